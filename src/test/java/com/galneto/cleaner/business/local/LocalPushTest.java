/*
 * Tests the local push flow from the alarm the app sets to the notification it posts. fireAlarm
 * checks that the next scheduled alarm targets LocalPushReceiver and delivers it. The receiver
 * starts LocalPushService when the device is not charging, and the service posts the notification.
 * The tap on that notification opens the junk clean page, which cancels it. When the device is
 * charging, the push is skipped and the next alarm is set instead.
 */
package com.galneto.cleaner.business.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;

import com.galneto.cleaner.business.clean.TrashCleanActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LocalPushTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Notifications are read from the shadow by id 4371, which is the id the push service posts
     * under.
     */
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    /**
     * Only the status extra is set, so the push check is tested on charging state alone.
     */
    private void battery(int status) {
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_STATUS, status));
    }

    /** The alarm the app armed goes off: its broadcast reaches LocalPushReceiver. */
    private void fireAlarm() {
        // The earliest scheduled alarm is the app's push alarm, and its saved intent must name the
        // receiver before it is fired.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        assertEquals(LocalPushReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        alarms().fireAlarm(alarm);
        // Firing only queues the broadcast, so the main looper must run for the receiver to handle
        // it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aDuePushPostsTheNotificationAndItsTapOpensTheJunkCleanWhichCancelsIt() {
        battery(BatteryManager.BATTERY_STATUS_DISCHARGING);
        fireAlarm();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(LocalPushService.class.getName(), service.getComponent().getClassName());
        // The service is started by hand because Robolectric only records the start intent. The
        // start id is 1.
        Robolectric.buildService(LocalPushService.class, service).create().startCommand(0, 1);

        Notification notification = shadowOf(notifications).getNotification(4371);
        assertNotNull(notification);
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(TrashCleanActivity.class.getName(), tap.getComponent().getClassName());
        // The tap intent carries from_Local_push set to true, so the junk clean page can tell it
        // was opened from the push.
        assertTrue(tap.getBooleanExtra("from_Local_push", false));
        Robolectric.buildActivity(TrashCleanActivity.class, tap).setup();
        // Opening the page with the tap intent must cancel the push notification.
        assertNull(shadowOf(notifications).getNotification(4371));
    }

    @Test
    public void aPushWhileChargingIsSkippedAndTheNextAlarmIsSet() {
        battery(BatteryManager.BATTERY_STATUS_CHARGING);
        // Running an hour of main-looper time moves the simulated clock forward, so the app's
        // first alarm becomes due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(1));
        fireAlarm();
        // While charging, the receiver starts no service and no notification is posted.
        assertNull(shadowOf(app).getNextStartedService());
        assertNull(shadowOf(notifications).getNotification(4371));
        // re-armed six hours from now (the app's first alarm was one hour earlier)
        assertEquals(System.currentTimeMillis() + 6 * 3600 * 1000L, alarms().peekNextScheduledAlarm().triggerAtTime, 1000);
    }
}
