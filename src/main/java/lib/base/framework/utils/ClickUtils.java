/*
 * Keeps one timestamp shared by every caller, and every call stores its time whether or not it is
 * rejected, so taps 400 ms apart keep being rejected.
 */
package lib.base.framework.utils;

import android.os.SystemClock;

/**
 * 防止连续点击
 */
public class ClickUtils {

    private static long lastClickTime;

    /** 距上次点击不足 500ms 时返回 true */
    public static boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        boolean fast = lastClickTime != 0 && now - lastClickTime < 500;
        lastClickTime = now;
        return fast;
    }
}
