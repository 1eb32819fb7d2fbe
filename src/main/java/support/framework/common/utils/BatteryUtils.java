/*
 * Reads battery state from the sticky ACTION_BATTERY_CHANGED broadcast, fetched again on every
 * call. Registering a null receiver registers nothing; it only returns the last broadcast intent.
 */
package support.framework.common.utils;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import core.app.runtime.global.AppGlobals;

/**
 * 电池状态，读自系统的电量粘性广播
 */
public class BatteryUtils {

    private static Intent batteryIntent() {
        // The result can be null, and both readers fall back to a default when it is.
        return AppGlobals.application.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    public static boolean isCharging() {
        Intent intent = batteryIntent();
        int status = intent == null ? -1 : intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        // A full battery counts as charging too, and a missing intent or status gives -1, which
        // counts as not charging.
        return status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
    }

    /** 电池温度，单位摄氏度 */
    public static float getTemperature() {
        Intent intent = batteryIntent();
        // EXTRA_TEMPERATURE is in tenths of a degree, so 312 becomes 31.2; a missing intent or
        // extra gives 0.
        return intent == null ? 0 : intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10F;
    }
}
