/*
 * Tests the lock screen: turning the screen off while the main screen is up opens it, and it shows
 * the time, date, battery and boost progress. An upward swipe opens the main screen. screenOff()
 * sets up the main screen, whose receiver reacts to screen-off, and returns whatever activity that
 * broadcast started, or null. The other tests cover a missing ad slot and the settings switch that
 * turns the feature off.
 */
package com.galneto.cleaner.business.lockscreen.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.clean.app.R;
import com.galneto.cleaner.home.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import support.framework.feature.ad.AdSlotManager;
import support.framework.feature.ad.slot.AdSlot;

@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The main screen is up (its receiver opens the lock screen); the screen turns off. */
    private Intent screenOff() {
        Robolectric.buildActivity(MainActivity.class, MainActivity.newIntent()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // Intents started while the main screen set up are cleared, so the returned intent can
        // only come from the screen-off broadcast.
        shadowOf(app).clearNextStartedActivities();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        // The result is null when nothing was started, which the settings test uses to show that
        // the feature is off.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void screenOffOpensTheLockScreenAndASwipeOpensTheMainScreen() {
        Intent next = screenOff();
        assertEquals(LockScreenActivity.class.getName(), next.getComponent().getClassName());
        LockScreenActivity lock = Robolectric.buildActivity(LockScreenActivity.class, next).setup().get();
        assertTrue(((TextView) lock.findViewById(R.id.tv_time)).getText().toString().matches("\\d\\d:\\d\\d"));
        assertTrue(((TextView) lock.findViewById(R.id.tv_date)).getText().toString().contains("星期"));
        // The level is divided by the scale: 45 / 50 = 0.9, shown as 90%.
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 45).putExtra(BatteryManager.EXTRA_SCALE, 50));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("90%", lock.batteryProgress.progressText);
        assertEquals(0.9f, lock.batteryProgress.progress, 0.001f);
        assertTrue(lock.boostProgress.progressText.matches("\\d+%"));

        long t = SystemClock.uptimeMillis();
        // The gesture moves from y = 1500 to y = 1200 in 40 ms, a quick 300 px upward swipe, which
        // the lock screen treats as unlock.
        lock.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 500, 1500, 0));
        lock.onTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, 500, 1200, 0));
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutItsSlotTheLockScreenClosesAtOnceWithoutACrash() {
        // The slot map belongs to the shared AdSlotManager singleton, so removing the lock screen
        // slot here affects every later test until it is put back.
        Map<String, AdSlot> slots = AdSlotManager.getInstance().slots;
        AdSlot slot = slots.remove("lock_screen_key");
        try {
            LockScreenActivity lock = Robolectric.buildActivity(LockScreenActivity.class,
                    new Intent(app, LockScreenActivity.class)).setup().destroy().get();
            assertTrue(lock.isFinishing());
        } finally {
            // The slot is restored in finally so a failed assertion cannot leave the singleton
            // without it.
            if (slot != null) {
                slots.put("lock_screen_key", slot);
            }
        }
    }

    @Test
    public void theSettingTurnsTheLockScreenOffAndOn() {
        LockScreenSettingActivity setting = Robolectric.buildActivity(LockScreenSettingActivity.class,
                new Intent(app, LockScreenSettingActivity.class)).setup().get();
        // The first click turns the lock screen off, so screen-off starts nothing. The second
        // click turns it back on.
        setting.findViewById(R.id.ib_switcher).performClick();
        assertNull(screenOff());
        setting.findViewById(R.id.ib_switcher).performClick();
        assertEquals(LockScreenActivity.class.getName(), screenOff().getComponent().getClassName());
    }
}
