/*
 * Robolectric tests for VirusScanManager and its scan tasks against the served config. They cover
 * a full scan's score, dangers and repairs; cancelled and failed scans, each of which must leave
 * the manager able to start again; a standalone danger-app scan with its progress listener; and
 * the scoring rules of the network and flaw tasks run on their own. The manager is a process-wide
 * singleton, so setUp and tearDown cancel any scan and reset its listeners, and Recorder captures
 * callbacks from whichever thread delivers them.
 */
package app.safety.scan.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.provider.Settings;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import app.cleaner.business.safety.scan.model.ScanItem;
import app.cleaner.business.safety.scan.model.ScanStatus;
import app.safety.scan.model.AdwareInfo;
import cleaner.safe.scan.ProgressListener;
import cleaner.safe.scan.SafetyScanCallback;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.schedulers.Schedulers;
import shared.framework.base.sp.SpUtils;

@RunWith(RobolectricTestRunner.class)
public class VirusScanManagerTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final VirusScanManager manager = VirusScanManager.getInstance();
    private final Recorder recorder = new Recorder();

    @ClassRule
    public static final ExternalResource SERVER = ScanTestSupport.server(null);

    @Before
    public void setUp() {
        ScanTestSupport.awaitServedBlackList();
        // the managers outlive Robolectric's application of one test
        manager.listeners.clear();
        // Cancels any scan left over from an earlier test before the recorder is added, so that
        // scan's end event cannot reach this test's recorder.
        manager.cancelScan();
        manager.listeners.add(recorder);
        // The full-scan test waits for this queue to contain the danger app, so it must start out
        // empty.
        DangerAppPopupManager.InstanceHolder.INSTANCE.pendingPackages.clear();
    }

    @After
    public void tearDown() {
        // Stops a scan still running after a failed assertion, so it cannot report to the next
        // test.
        manager.cancelScan();
        manager.listeners.clear();
    }

    @Test
    public void fullScanFindsDangersAndRepairsGivePointsBack() {
        ScanTestSupport.signSelf();
        ScanTestSupport.installLauncherApp(ScanTestSupport.DANGER_APP, "极速贷");
        ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("sms", "验证码 1234"));
        ScanTestSupport.network(true);
        // Marks one of the three Wi-Fi tools as just used, so the network task deducts 15 instead
        // of the 21 it takes when none has been used (see networkAndFlawTaskRules).
        SpUtils.putLong("wifi_speedup_last_protection_time", System.currentTimeMillis(), "wifi_protection");

        manager.startScan(true);
        ScanTestSupport.await("scan end", () -> recorder.finished);

        assertEquals(100f, recorder.progress, 0.01f);
        // Wi-Fi safety check 8 and bodyguard 7, the danger app 20, no screen lock 10 and the
        // power flag 9, the clipboard 15
        assertEquals(31, recorder.score);
        assertEquals(31, manager.getScore());
        assertEquals(Set.of(2, 3, 4, 5, 6), manager.currentResult.dangers);
        assertEquals(1, manager.currentResult.getAdwareCount());
        // the finished danger-app task hands its finds to the popup queue
        ScanTestSupport.await("popup queue", () -> DangerAppPopupManager.InstanceHolder.INSTANCE.pendingPackages.contains(ScanTestSupport.DANGER_APP));

        // Fixing danger 5 gives back 19 points and removing the danger app gives back its 20, so
        // 31 + 19 + 20 = 70; dangers 5 and 6 drop out, leaving 2 to 4.
        manager.notifyDangerFixed(5, 19);
        manager.notifyDangerFixed(1, 6);   // not a danger of this scan: no points
        manager.removeDangerApp(ScanTestSupport.DANGER_APP);
        assertEquals(70, manager.getScore());
        assertEquals(Set.of(2, 3, 4), manager.currentResult.dangers);
        assertEquals(0, manager.currentResult.getAdwareCount());
    }

    @Test
    public void quitScanLetsTheNextOneStart() {
        ScanTestSupport.signSelf();
        manager.startScan(true);
        // startScan sets starting before any task runs, so the cancel below reaches a scan that is
        // still starting up.
        assertTrue(manager.starting);
        manager.cancelScan();
        ScanTestSupport.await("quit", () -> recorder.paused);
        // The cancelled end must be delivered on the main looper.
        assertTrue(recorder.pausedOnMain);
        assertFalse(manager.starting);

        ScanTestSupport.network(false);
        manager.startScan(true);
        ScanTestSupport.await("scan end", () -> recorder.finished);
        // offline the network task gives its share as progress only
        assertEquals(100f, recorder.progress, 0.01f);
    }

    @Test
    public void standaloneDangerAppScan() {
        ScanTestSupport.signSelf();
        ScanTestSupport.installLauncherApp(ScanTestSupport.DANGER_APP, "极速贷");
        List<String> events = new ArrayList<>();
        // Records the callbacks in order, so the test can check that start came first and that the
        // danger app was reported.
        manager.appListeners.add(new ProgressListener() {
            public void startAnimations() { events.add("start"); }
            public void updateScanProgress(AdwareInfo app) { events.add(app.packageName); }
            public void onScanDone() { events.add("done"); }
        });
        manager.runVirusScan();
        ScanTestSupport.await("virus scan end", () -> events.contains("done"));
        // Removed before the assertions so that a failure cannot leave the listener attached for
        // later tests.
        manager.appListeners.clear();
        assertEquals("start", events.get(0));
        assertTrue(events.contains(ScanTestSupport.DANGER_APP));
        assertTrue(manager.dangerData.getValue().contains(ScanTestSupport.app(ScanTestSupport.DANGER_APP, "")));
    }

    @Test
    public void networkAndFlawTaskRules() {
        ScanTestSupport.network(false);
        // Offline, the network task emits a single status in state 1, carrying only its 15% share
        // of progress.
        List<ScanStatus> offline = run(new NetworkScanTask());
        assertEquals(1, offline.size());
        assertEquals(1, offline.get(0).state);
        assertEquals(15f, offline.get(0).progress, 0f);

        ScanTestSupport.network(true);   // none of the three Wi-Fi tools used in the last hour
        ScanItem network = last(run(new NetworkScanTask()));
        assertEquals(21, network.deduction);
        assertEquals(3, network.riskCount);
        assertEquals(Set.of(1, 2, 3), network.results);

        // With the screen lock secured and the high-power flag set, neither of the full scan's
        // flaw deductions applies, and the one risk left costs 8.
        shadowOf((KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE)).setIsKeyguardSecure(true);
        SpUtils.putBoolean("high_power_consumption", true);
        Settings.Global.putInt(context.getContentResolver(), Settings.Global.ADB_ENABLED, 1);
        ScanItem flaw = last(run(new FlawScanTask()));
        assertEquals(8, flaw.deduction);
        assertEquals(1, flaw.riskCount);
        assertEquals(Set.of(5), flaw.results);
    }

    // chained as the managers chain a task, through operators that need its onSubscribe first
    private static List<ScanStatus> run(BaseScanTask task) {
        task.immediate = true;
        // toList waits for the task to complete, so a task that never completes would block here,
        // and blockingGet rethrows a task's error.
        return Observable.wrap(task).observeOn(Schedulers.single()).toList().blockingGet();
    }

    /** A task that fails, as a task does on an unexpected error. */
    public static class FailingTask extends BaseScanTask {
        @Override
        public void runScan(Observer<? super ScanStatus> observer, boolean isTick) {
            // Fails on every call, whether from a tick or not.
            observer.onError(new IllegalStateException("scan failed"));
        }
    }

    @Test
    public void aFailedScanLetsTheNextOneStart() {
        ScanTestSupport.signSelf();
        // Puts a failing task at key 1; the finally block restores NetworkScanTask so later tests
        // run the real task.
        VirusScanManager.taskClasses.put(1, FailingTask.class);
        try {
            manager.startScan(true);
            // Both flags being cleared shows that the manager recovered from the error without a
            // cancel.
            ScanTestSupport.await("failed scan", () -> !manager.starting && !manager.running);
        } finally {
            VirusScanManager.taskClasses.put(1, NetworkScanTask.class);
        }
        // This scan must now run to its end, which proves the failure left nothing blocked.
        manager.startScan(true);
        ScanTestSupport.await("scan end", () -> recorder.finished);
    }

    private static ScanItem last(List<ScanStatus> statuses) {
        // A task's last status must be state 3, which carries the task's ScanItem.
        ScanStatus end = statuses.get(statuses.size() - 1);
        assertEquals(3, end.state);
        return end.item;
    }

    /**
     * The fields are volatile because callbacks may arrive on other threads while await polls them
     * from the test thread.
     */
    static class Recorder implements SafetyScanCallback {
        volatile float progress;
        volatile int score;
        volatile boolean finished, paused, pausedOnMain;

        public void onStateChanged(int newState) { }
        public void onCountChanged(int count) { score = count; }
        public void onItemFound(AdwareInfo adwareInfo) { }
        public void onResultReady(ScanItem scanItem) { }
        public void onProgressUpdate(float p) { progress = p; }
        public void onScanStarted() { }
        public void onScanEnded(boolean cancelled) {
            // Overwritten on every end, so a finished scan after a cancel resets it to false.
            pausedOnMain = cancelled && Looper.myLooper() == Looper.getMainLooper();
            // The |= keeps each flag set once it has happened, across later callbacks.
            paused |= cancelled;
            finished |= !cancelled;
        }
    }
}
