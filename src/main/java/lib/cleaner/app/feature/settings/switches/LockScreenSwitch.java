/*
 * Reads the lock screen switch from shared preferences and treats a missing value as on.
 */
package lib.cleaner.app.feature.settings.switches;

import shared.framework.base.sp.SpUtils;

/**
 * 锁屏加速开关（在锁屏设置页里切换，默认开）；开着时工具箱不再显示它的入口
 */
public class LockScreenSwitch {

    public static boolean isOn() {
        return SpUtils.getBoolean("lockscreen_manual_lockscreen_state", true);
    }
}
