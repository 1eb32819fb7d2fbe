/*
 * Reports whether one-key boost was used recently by calling StatusBarUtils.wasUsedRecently with
 * the argument 5.
 */
package lib.main.app.business.boost.speed;

import core.ext.ui.bar.StatusBarUtils;

/**
 * 一键加速
 */
public class OneKeySpeed {

    /** 十分钟内用过加速 */
    public static boolean isRecentlyBoosted() {
        return StatusBarUtils.wasUsedRecently(5);
    }
}
