/*
 * Handles the broadcast that starts a local push. Nothing is sent while the device is charging.
 * Otherwise LocalPushService is asked to do the sending, and if starting that service throws,
 * PushHelper's background path sends instead.
 */
package com.galneto.cleaner.business.local;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import core.app.runtime.global.AppGlobals;

import support.cleaner.app.business.push.PushHelper;
import support.framework.common.utils.BatteryUtils;
import lib.base.framework.utils.log.Logger;

/**
 * 本地消息通知启动器
 */

public class LocalPushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Runs before the charging check, so it happens on every broadcast, including the ones
        // that are skipped.
        PushHelper.prepare();
        if (BatteryUtils.isCharging()) {
            Logger.info("local_push", "当前正在充电,略过");
            return;
        }
        try {
            // 尝试让service替我们发送
            Logger.info("local_push", "尝试走Service");
            // Any exception from startService, such as a background-start restriction on newer
            // Android versions, lands in the catch block below.
            AppGlobals.context.startService(LocalPushService.createStartIntent());
        } catch (Exception e) {
            // 在启动service时出现异常的情况下, 走本地线程发送
            Logger.log(Logger.Level.INFO, "local_push", "normal start", e);
            Logger.info("local_push", "Service开启失败 那就走后台线程");
            PushHelper.startBackground();
        }
    }
}
