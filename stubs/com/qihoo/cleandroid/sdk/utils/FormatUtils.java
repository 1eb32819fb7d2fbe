// Stand-in for FormatUtils of the Qihoo clean SDK (com.qihoo.cleandroid.sdk), which can't be had here:
// the one member the app calls, byte counts to readable sizes.
package com.qihoo.cleandroid.sdk.utils;

import java.util.Locale;

public class FormatUtils {

    public static String formatTrashSize(long size) {
        String[] units = {"B", "KB", "MB", "GB", "TB"};
        double v = size;
        int i = 0;
        while (v >= 1024 && i < units.length - 1) {
            v /= 1024;
            i++;
        }
        return i == 0 ? size + units[0] : String.format(Locale.US, "%.2f%s", v, units[i]);
    }
}
