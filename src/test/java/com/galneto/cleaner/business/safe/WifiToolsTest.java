/*
 * Runs the three Wi-Fi tools (speed-up, safety check and bodyguard) on a simulated Wi-Fi
 * connection. Running one to its end saves its time, gives its points back and drops its danger
 * from the shared ScanResult. Leaving early saves nothing. The choreographer is paused, so
 * animations advance only through idle, which steps the main looper in 10 ms slices. runTool
 * builds an activity and lets it run for a given time. networkScan drives NetworkScanTask to
 * completion to get the ScanItem the manager would see, first to build the starting result and at
 * the end to check that the saved times stop the scan from reporting.
 */
package com.galneto.cleaner.business.safe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;


import com.clean.app.R;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import app.cleaner.business.safety.scan.model.ScanItem;
import app.safety.scan.model.ScanResult;
import app.cleaner.business.safety.scan.model.ScanStatus;
import app.safety.scan.task.NetworkScanTask;
import app.safety.scan.task.VirusScanManager;
import io.reactivex.Observable;
import shared.cleaner.core.business.safe.dialog.ExitDialog;
import shared.cleaner.core.business.safe.support.AnimateItem;
import shared.framework.base.sp.SpUtils;

@RunWith(RobolectricTestRunner.class)
public class WifiToolsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void onWifi() {
        // frames only as the clock moves (the rows, the sweep and the ripples never stop on their own)
        ShadowChoreographer.setPaused(true);
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected TYPE_WIFI network, so both the tools and the network scan see Wi-Fi.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    // in frame-sized steps: a paused choreographer runs one round of layout per step
    private static void idle(long ms) {
        // idle(8000) takes 800 steps of 10 ms. Any positive ms below 10 still takes one step, and
        // idle(0) takes none.
        for (long t = 0; t < ms; t += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    /**
     * Reads from the "wifi_protection" store with 0 as the default, so 0 means the tool never
     * saved a time.
     */
    private static long savedTime(String key) {
        return SpUtils.getLong(key, 0, "wifi_protection");
    }

    /** The Wi-Fi part of a safety scan, as the manager runs it: its finished item. */
    private static ScanItem networkScan() {
        NetworkScanTask task = new NetworkScanTask();
        task.immediate = true;
        // toList().blockingGet() collects every ScanStatus the task emits and blocks until it
        // completes. The last status carries the finished item.
        List<ScanStatus> statuses = Observable.wrap(task).toList().blockingGet();
        return statuses.get(statuses.size() - 1).item;
    }

    private static <T extends Activity> T runTool(Class<T> cls, Intent intent, long ms) {
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        idle(ms);
        return activity;
    }

    @Test
    public void eachToolRunToItsEndSavesItsTimeGivesItsPointsBackAndDropsItsDanger() {
        ScanItem scanned = networkScan();
        assertEquals(new HashSet<>(Arrays.asList(1, 2, 3)), scanned.results);
        ScanResult result = new ScanResult();
        result.addResults(scanned.results);
        result.score = 100 - scanned.deduction;
        // The tools change this same object through the manager, so result reflects each tool's
        // effect without being reloaded.
        VirusScanManager.getInstance().currentResult = result;

        // 8000 ms lets the speed-up run to its end; each tool below gets its own duration.
        runTool(WifiSpeedUpActivity.class, WifiSpeedUpActivity.createIntent(context), 8000);
        assertTrue(savedTime("wifi_speedup_last_protection_time") > 0);
        assertEquals(85, result.getScore());
        assertEquals(new HashSet<>(Arrays.asList(2, 3)), result.dangers);

        runTool(WifiSafetyCheckActivity.class, WifiSafetyCheckActivity.createIntent(context), 9000);
        assertTrue(savedTime("wifi_safety_check_last_protection_time") > 0);
        // The safety check gives back 8 points, 85 → 93, and the bodyguard then gives back 7, 93 →
        // 100.
        assertEquals(93, result.getScore());
        assertEquals(new HashSet<>(Arrays.asList(3)), result.dangers);

        runTool(WifiBodyguardActivity.class, WifiBodyguardActivity.createIntent(context), 6000);
        assertTrue(savedTime("wifi_bodyguard_last_protection_time") > 0);
        assertEquals(100, result.getScore());
        assertTrue(result.dangers.isEmpty());

        // A scan after the tools no longer reports their dangers
        ScanItem again = networkScan();
        assertTrue(again.results.isEmpty());
        assertEquals(0, again.deduction);
    }

    @Test
    public void backBeforeTheEndAsksAndCloseLeavesWithoutSaving() {
        // After 2000 ms the check is still running, so back asks through ExitDialog instead of
        // leaving.
        WifiSafetyCheckActivity activity = runTool(WifiSafetyCheckActivity.class, WifiSafetyCheckActivity.createIntent(context), 2000);
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ExitDialog && dialog.isShowing());
        assertFalse(activity.isFinishing());

        dialog.findViewById(R.id.btn_exit_right).performClick(); // 残忍关闭
        assertTrue(activity.isFinishing());
        // Idles well past when the check would have ended, showing the closed activity never
        // reaches the point where it saves.
        idle(10000);
        assertEquals(0, savedTime("wifi_safety_check_last_protection_time"));
    }

    @Test
    public void rowsWaitWhileTheDialogShowsAndContinueRunsThemToTheEnd() {
        // Stopped at 2000 ms, before the end, so back shows the dialog and pauses the rows.
        WifiBodyguardActivity activity = runTool(WifiBodyguardActivity.class, WifiBodyguardActivity.createIntent(context), 2000);
        activity.onBackPressed();
        // the waiting row's icon stands still
        AnimateItem waiting = activity.adapter.mData.get(activity.adapter.mCurrentIndex);
        assertFalse(waiting.animator.isRunning());
        // Ten seconds with the dialog up save nothing, since the rows wait instead of running on.
        idle(10000);
        assertEquals(0, savedTime("wifi_bodyguard_last_protection_time"));

        ShadowDialog.getLatestDialog().findViewById(R.id.btn_exit_right).performClick(); // 继续检测
        idle(10);
        // restarted with this bind's end listener only
        assertEquals(1, waiting.animator.getListeners().size());
        // Five more seconds after continuing are enough for the remaining rows to finish and save
        // the time.
        idle(5000);
        assertTrue(savedTime("wifi_bodyguard_last_protection_time") > 0);
    }
}
