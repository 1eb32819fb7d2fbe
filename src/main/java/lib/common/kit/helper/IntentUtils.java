/*
 * Intent helpers that resolve pages by class name. createIntent turns a name into an explicit
 * Intent, or into null when the class cannot be loaded. start silently skips a null intent, and
 * startActivity adds the default flags before launching from the application context.
 */
package lib.common.kit.helper;

import android.content.Context;
import android.content.Intent;

import core.app.runtime.global.AppGlobals;
import lib.base.framework.utils.AppUtils;
import lib.base.framework.utils.log.Logger;

/**
 * Intent 与拼接字符串的小工具
 */
public class IntentUtils {

    public static StringBuilder builder(String s) {
        return new StringBuilder(s);
    }

    /** 追加 value 并打印 */
    public static void appendAndLog(StringBuilder sb, boolean value, String tag) {
        // append changes the caller's builder, so the value stays in sb after logging.
        Logger.info(tag, sb.append(value).toString());
    }

    public static Intent newIntent(String action) {
        return new Intent(action);
    }

    /** 按类名建 Intent，类不存在时返回 null（目标见 AppActivities） */
    public static Intent createIntent(Context context, String className) {
        try {
            return new Intent(context, Class.forName(className));
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /** 从应用上下文打开类名对应的页面 */
    public static void start(String className) {
        Intent intent = createIntent(AppGlobals.application, className);
        if (intent != null) {
            startActivity(intent);
        }
    }

    public static void startActivity(Intent intent) {
        AppUtils.addDefaultFlags(intent);
        AppGlobals.application.startActivity(intent);
    }
}
