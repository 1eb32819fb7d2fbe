/*
 * Reports the ROM version as the raw Build.DISPLAY string, without parsing it.
 */
package app.platform.function.device.info;

import android.os.Build;

/**
 * 系统 ROM 信息
 */
public class RomInfo {

    // ROM 版本号：定制系统把它写在 Build.DISPLAY 里
    public static String getVersion() {
        return Build.DISPLAY;
    }
}
