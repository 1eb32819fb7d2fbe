/*
 * Turns a toolbox target class name into an Intent. It returns null for a null target and for a
 * class that cannot be loaded.
 */
package lib.cleaner.app.feature.page.route;

import android.content.Intent;

import core.app.runtime.global.AppGlobals;
import lib.common.kit.helper.IntentUtils;

/**
 * 工具箱条目的跳转：target 为页面类名，页面不存在时返回 null
 */
public class IntentFactory {

    public static Intent create(String target) {
        return target == null ? null : IntentUtils.createIntent(AppGlobals.application, target);
    }
}
