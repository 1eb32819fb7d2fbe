/*
 * Turns timestamps into local calendar-day gaps and byte counts into short text, with the decimal
 * point fixed by one locale.
 */
package core.sdk.framework.utils;

import java.util.Locale;
import java.util.TimeZone;

import core.ext.ui.bar.StatusBarUtils;

/**
 * 日期与大小格式化
 */
public class CommonUtils {

    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    /** 距 time 过了几个自然日（本地时区） */
    public static long daysSince(long time) {
        return localDay(System.currentTimeMillis()) - localDay(time);
    }

    private static long localDay(long t) {
        // Shifts UTC millis by the zone offset in effect at t, then counts whole days: at UTC+8,
        // 23:00 and 01:00 the next local morning fall on different days, so daysSince gives 1
        // though only two hours passed.
        return (t + TimeZone.getDefault().getOffset(t)) / 86400000L;
    }

    /** 以 GB 为单位的数值，不带单位 */
    public static String toGigabyteString(long size, boolean decimal) {
        return format(size / 1073741824.0, decimal);
    }

    /** 带单位的大小，例如 12.5MB */
    public static String toSizeString(long size, boolean decimal) {
        double value = size;
        int unit = 0;
        while (value >= 1024 && unit < UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        // Plain bytes never get a decimal: 500 gives "500B", while 12,800,000 divides twice to
        // about 12.2 and gives "12.2MB" with decimal set.
        return format(value, decimal && unit > 0) + UNITS[unit];
    }

    private static String format(double value, boolean decimal) {
        return decimal ? String.format(Locale.CHINA, "%.1f", value) : String.valueOf((long) value);
    }

    /** 锁屏页刷新时记下时间 */
    public static void onLockScreenRefresh() {
        StatusBarUtils.recordTime("last_lock_screen_refresh_time");
    }
}
