/*
 * Arms a one-shot alarm that broadcasts to LocalPushReceiver six hours from now. As a link in the
 * push chain, it re-arms the alarm and passes the verdict through unchanged.
 */
package support.cleaner.app.business.push.task;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.galneto.cleaner.business.local.LocalPushReceiver;

import core.app.runtime.global.AppGlobals;

/**
 * 定下一次检查推送的闹钟（到点发给 LocalPushReceiver）
 */
public class PushScheduler extends PushTask {
    /**
     * 6 × 3600 × 1000 = 21,600,000 ms.
     */
    public static final long INTERVAL = 6 * 3600 * 1000L;

    @Override
    public boolean handle(boolean allowed) {
        scheduleNext();
        // Rescheduling happens whether or not the push is allowed, so the checks keep recurring.
        return allowed;
    }

    public static void scheduleNext() {
        Context context = AppGlobals.application;
        Intent intent = new Intent(context, LocalPushReceiver.class);
        // With request code 0 and FLAG_UPDATE_CURRENT, every call yields the same PendingIntent,
        // so setting the alarm again replaces the earlier alarm rather than adding another.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // An RTC alarm does not wake the device, and set is inexact, so the broadcast may arrive
        // later than six hours.
        alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + INTERVAL, pendingIntent);
    }
}
