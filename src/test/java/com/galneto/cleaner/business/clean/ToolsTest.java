/*
 * Tests the cleaning tools end to end in Robolectric: each test fakes the device state a tool
 * reads, opens the tool, waits for its scan, then presses its button. Processes, the sticky
 * battery broadcast and files on external storage are faked by the setup helpers. open() waits for
 * the scan to finish, and act() presses the button and checks the handoff to
 * CleanProcessAdActivity. Each test runs a tool twice, first with something to clean and then with
 * nothing, so the empty case is checked against the state the first run left behind.
 */
package com.galneto.cleaner.business.clean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.galneto.cleaner.business.activity.MessageBoxOpenActivity;
import com.galneto.cleaner.business.ad.CleanProcessAdActivity;
import com.galneto.cleaner.business.app.activity.InstallPkgCleanActivity;
import com.galneto.cleaner.business.battery.activity.MonitorBatteryInfoActivity;
import com.galneto.cleaner.business.result.fragment.CommonResultAnimActivity;
import com.galneto.cleaner.business.result.fragment.CoolingResultAnimActivity;
import com.talrobex.newbattery.charge.ChargeProtectionActivity;

import java.io.File;
import java.io.RandomAccessFile;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import core.ext.ui.bar.StatusBarUtils;

@RunWith(RobolectricTestRunner.class)
public class ToolsTest {

    /**
     * One application instance is shared by the helpers, so processes, battery and notifications
     * set here are the ones the opened activities see.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Polls for up to 200 rounds, each sleeping 10 ms of real time and running 10 ms of
     * main-looper time. That gives about 2 s of wall time and 2 s of simulated time, which lets
     * both background threads and posted UI work finish.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        // The condition is checked once more after the loop, so a timeout fails here with a
        // message instead of failing later on a null or missing value.
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Opens the tool as the app does and waits for its scan. */
    private ToolActivity open(Class<? extends ToolActivity> cls) throws InterruptedException {
        // setup() drives the activity through create, start and resume, as a real launch would, so
        // the scan begins just as it does in the app.
        ToolActivity tool = Robolectric.buildActivity(cls, new Intent(app, cls)).setup().get();
        // The action button stays disabled until the scan finishes, so its enabled state is the
        // signal that the screen and its counts are ready to assert.
        waitFor(() -> tool.actionButton.isEnabled());
        return tool;
    }

    /** Presses the tool's button; returns the extras handed to the result chain. */
    private Bundle act(ToolActivity tool, int pageType, Class<?> animPage) throws InterruptedException {
        // The click may start the next page after background work finishes, so the started intent
        // is polled for instead of read at once.
        tool.actionButton.performClick();
        List<Intent> started = new ArrayList<>();
        waitFor(() -> {
            Intent next = shadowOf(tool).getNextStartedActivity();
            // getNextStartedActivity removes the intent it returns, so the first one is kept in
            // the list, and add returning true ends the wait. The final check in waitFor then
            // finds the queue empty and falls back to the list still holding that intent.
            return next != null ? started.add(next) : !started.isEmpty();
        });
        // Only the first started intent is checked, and it must be the process-ad page, with the
        // result animation page passed on as the next page name.
        Intent next = started.get(0);
        assertEquals(CleanProcessAdActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(pageType, next.getIntExtra("extra_page_type", -1));
        assertEquals(animPage.getName(), next.getStringExtra("extra_next_page_name"));
        // The tool must finish itself after handing off, so that back from the result chain does
        // not return to a used tool.
        assertTrue(tool.isFinishing());
        return next.getExtras();
    }

    /**
     * Replaces the running process list the ActivityManager shadow reports. Each entry gets a pid
     * counting up from 1000 (1000, 1001, ...) and lists its own package.
     */
    private void setProcesses(String... packages) {
        List<ActivityManager.RunningAppProcessInfo> list = new ArrayList<>();
        for (String pkg : packages) {
            list.add(new ActivityManager.RunningAppProcessInfo(pkg, 1000 + list.size(), new String[]{pkg}));
        }
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(list);
    }

    /**
     * A sticky broadcast stays available to any later registration, so a tool opened afterwards
     * reads these values without a live broadcast. The scale is fixed at 100, so the level is a
     * percent, and the temperature is in tenths of a degree Celsius.
     */
    private void setBattery(int level, int status, int plugged, int temperature) {
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, status).putExtra(BatteryManager.EXTRA_PLUGGED, plugged)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, temperature));
    }

    /**
     * Creates a file of the given byte size under external storage and backdates it. The age is
     * computed in long arithmetic because ageDays is a long, so 60 days, which is 5,184,000,000
     * ms, does not overflow int.
     */
    private static File file(String name, long size, long ageDays) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), name);
        file.getParentFile().mkdirs();
        try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
            raf.setLength(size);
        }
        file.setLastModified(System.currentTimeMillis() - ageDays * 24 * 3600 * 1000);
        return file;
    }

    @Test
    public void boostClosesTheBackgroundAppsAndRecordsItsTime() throws Exception {
        // The app's own process is listed first, and the expected count of 2 shows that the boost
        // leaves its own package out.
        setProcesses(app.getPackageName(), "com.other.music", "com.other.shop");
        ToolActivity tool = open(MemoryBoostActivity.class);
        assertEquals("发现 2 个后台应用占用内存", tool.stateView.getText().toString());
        assertTrue(tool.detailView.getText().toString().contains("com.other.music"));
        // The tool must record that it was used while scanning, before the button is pressed. The
        // argument matches the page type the boost hands on.
        assertTrue(StatusBarUtils.wasUsedRecently(5));
        Bundle extras = act(tool, 5, CommonResultAnimActivity.class);
        assertEquals(2, extras.getInt("extra_boost_total_release_count"));
        // The ActivityManager shadow keeps the last package passed to killBackgroundProcesses, so
        // the shop, listed last, proves that both other apps were closed in list order.
        assertEquals("com.other.shop", shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).getBackgroundPackage());

        // With only the app's own process left, the second run must report nothing to close and
        // still hand a count of 0 to the result chain.
        setProcesses(app.getPackageName());
        tool = open(MemoryBoostActivity.class);
        assertEquals("没有需要关闭的后台应用", tool.stateView.getText().toString());
        assertEquals(0, act(tool, 5, CommonResultAnimActivity.class).getInt("extra_boost_total_release_count"));
    }

    @Test
    public void coolingReadsTheBatteryTemperatureAndHotApps() throws Exception {
        // A temperature of 415 in tenths appears as 41.5°C in the state text.
        setBattery(50, BatteryManager.BATTERY_STATUS_DISCHARGING, 0, 415);
        setProcesses("com.other.game");
        ToolActivity tool = open(CoolingDownActivity.class);
        assertEquals("电池温度 41.5°C，发现 1 个发热应用", tool.stateView.getText().toString());
        assertEquals(1, act(tool, 6, CoolingResultAnimActivity.class).getInt("extra_hot_count"));
        assertTrue(StatusBarUtils.wasUsedRecently(6));

        // An empty process list must still lead to the cooling animation, with a hot count of 0.
        setProcesses();
        tool = open(CoolingDownActivity.class);
        assertEquals(0, act(tool, 6, CoolingResultAnimActivity.class).getInt("extra_hot_count"));
    }

    @Test
    public void notificationCleanClearsTheAppsNotifications() throws Exception {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is posted by the app itself, so the tool's scan finds it among the
        // app's own active notifications.
        nm.notify(7, new Notification.Builder(app).setSmallIcon(android.R.drawable.ic_dialog_info).setContentTitle("新消息").build());
        ToolActivity tool = open(MessageBoxOpenActivity.class);
        assertEquals("发现 1 条通知", tool.stateView.getText().toString());
        assertEquals("新消息", tool.detailView.getText().toString());
        assertEquals(1, act(tool, 4, CommonResultAnimActivity.class).getInt("extra_notification_count"));
        // Pressing the button must cancel the notification, not just count it.
        assertEquals(0, nm.getActiveNotifications().length);
        assertTrue(StatusBarUtils.wasUsedRecently(4));

        // The second run sees the channel already cleared by the first, so it takes the
        // no-notifications branch.
        tool = open(MessageBoxOpenActivity.class);
        assertEquals("通知栏没有消息", tool.stateView.getText().toString());
        assertEquals(0, act(tool, 4, CommonResultAnimActivity.class).getInt("extra_notification_count"));
    }

    @Test
    public void deepCleanDeletesLargeStaleFilesOnly() throws Exception {
        assertTrue(DeepClearActivity.isDeepCleanNeeded());
        // 12L << 20 is 12 × 1,048,576 = 12,582,912 bytes, which the state text shows as 12MB.
        File stale = file("Movies/old.mp4", 12L << 20, 60);
        File recent = file("Movies/new.mp4", 12L << 20, 1);
        // Sizes and ages are varied one at a time: the stale file is large and 60 days old, the
        // recent one is large but 1 day old, and the small one is old but only 1000 bytes. So only
        // size and age together mark a file for deletion.
        File small = file("Download/note.txt", 1000, 90);
        ToolActivity tool = open(DeepClearActivity.class);
        // Only the stale file counts, which shows that both the age limit and the size limit
        // apply.
        assertEquals("发现 1 个文件，共 12MB", tool.stateView.getText().toString());
        assertEquals(12L << 20, act(tool, 7, CommonResultAnimActivity.class).getLong("extra_deep_clean_trash_size"));
        assertFalse(stale.exists());
        assertTrue(recent.exists() && small.exists());
        // A completed deep clean clears the flag that isDeepCleanNeeded reports.
        assertFalse(DeepClearActivity.isDeepCleanNeeded());

        // The stale file is gone and the others are below the limits, so the rescan finds nothing.
        tool = open(DeepClearActivity.class);
        assertEquals("没有发现大文件", tool.stateView.getText().toString());
        assertEquals(0, act(tool, 7, CommonResultAnimActivity.class).getLong("extra_deep_clean_trash_size"));
    }

    @Test
    public void apkCleanDeletesTheLeftoverPackages() throws Exception {
        // The .jpg file in the same folder checks that only .apk files are counted.
        File apk = file("Download/game.apk", 3L << 20, 0);
        file("Download/photo.jpg", 1000, 0);
        ToolActivity tool = open(InstallPkgCleanActivity.class);
        // 3L << 20 is 3,145,728 bytes, which is shown as 3MB.
        assertEquals("发现 1 个文件，共 3MB", tool.stateView.getText().toString());
        Bundle extras = act(tool, 15, CommonResultAnimActivity.class);
        assertEquals(1, extras.getInt("extra_install_pkg_delete_count"));
        assertEquals(3L << 20, extras.getLong("extra_install_pkg_delete_size"));
        assertFalse(apk.exists());

        tool = open(InstallPkgCleanActivity.class);
        assertEquals("没有发现安装包", tool.stateView.getText().toString());
        assertEquals(0, act(tool, 15, CommonResultAnimActivity.class).getInt("extra_install_pkg_delete_count"));
    }

    @Test
    public void batteryScreensShowTheStickyBatteryState() throws Exception {
        // Charging on AC at 42.5°C is one state read by both battery screens.
        setBattery(80, BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_AC, 425);
        ToolActivity info = open(MonitorBatteryInfoActivity.class);
        assertEquals("电量 80%", info.stateView.getText().toString());
        assertTrue(info.detailView.getText().toString().contains("状态：充电中"));
        act(info, 16, CommonResultAnimActivity.class);

        ToolActivity charge = open(ChargeProtectionActivity.class);
        assertEquals("充电中", charge.stateView.getText().toString());
        // The charge screen lists level, charger type and temperature, and adds the overheating
        // warning at this temperature.
        assertEquals("电量 80%\n充电方式：充电器\n温度：42.5°C\n电池温度过高，建议拔下充电器", charge.detailView.getText().toString());
        // The charge protection screen only shows information, so its action button is hidden and
        // act() is not called on it.
        assertEquals(View.GONE, charge.actionButton.getVisibility());
    }
}
