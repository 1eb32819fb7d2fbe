/*
 * Turns screen-off and power-connected broadcasts into an app-internal broadcast that asks for the
 * lock screen page, unless the lock screen setting is off. Each call to register adds a new
 * receiver instance, so two calls deliver each event twice.
 */
package com.galneto.cleaner.business.lockscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import core.app.runtime.global.AppGlobals;
import shared.framework.base.sp.SpUtils;

/**
 * 灭屏或接上电源时，锁屏开关（lockscreen_manual_lockscreen_state，默认开）开着就发出打开锁屏页的广播，
 * 由 MainActivity 的接收器打开锁屏页
 */
public class LockScreenTrigger extends BroadcastReceiver {

    /** 应用启动时注册（这两个广播只发给代码里注册的接收器） */
    public static void register(Context context) {
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_POWER_CONNECTED);
        context.registerReceiver(new LockScreenTrigger(), filter);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (SpUtils.getBoolean("lockscreen_manual_lockscreen_state", true)) {
            // The action is AppGlobals.application's string form followed by a suffix, so the
            // receiving side must build the same string.
            Intent open = new Intent(AppGlobals.application + "open_charge_pop_activity_action");
            // setPackage limits delivery to this app.
            open.setPackage(context.getPackageName());
            context.sendBroadcast(open);
        }
    }
}
