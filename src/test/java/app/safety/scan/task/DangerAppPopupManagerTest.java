/*
 * Robolectric tests for DangerAppPopupManager, run against a config server started once for the
 * class. The first test checks that a danger app found before the popup config arrives still gets
 * the served popup count. The second checks that an installed danger app is queued, popped up
 * after a background scan, held back by the app being in front, the served interval and a per-app
 * count, and shown as removed once uninstalled. setUp waits for the served black list and the
 * manager's timer, then resets the singleton and the process-wide state that every test shares.
 */
package app.safety.scan.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.TimeUnit;

import com.clean.app.R;
import com.galneto.cleaner.business.safe.DangerAppPopupActivity;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import lib.base.framework.utils.AppUtils;

/** Popup config and black list served: an installed danger app is queued and offered for uninstall. */
@RunWith(RobolectricTestRunner.class)
public class DangerAppPopupManagerTest {

    private static final String PKG = ScanTestSupport.DANGER_APP;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A process-wide singleton that all tests share, which is why setUp clears its queue, counts
     * and last popup time.
     */
    private final DangerAppPopupManager manager = DangerAppPopupManager.InstanceHolder.INSTANCE;
    /**
     * Replaces the computation scheduler so that a test can fire background timers by advancing
     * time by hand.
     */
    private final TestScheduler scheduler = new TestScheduler();

    @ClassRule
    public static final ExternalResource SERVER = ScanTestSupport.server(null);

    @Before
    public void setUp() throws Exception {
        ScanTestSupport.awaitServedBlackList();
        // Waits until the manager has its config, has started and owns a scan timer, so the tests
        // that dispose and reschedule that timer have one to dispose.
        ScanTestSupport.await("popup timer", () -> manager.configReady && manager.started && manager.scanDisposable != null);
        // process-wide state that outlives Robolectric's application of one test
        Field started = AppUtils.class.getDeclaredField("startedCount");
        started.setAccessible(true);
        started.setInt(null, 0);
        DangerAppPopupActivity.lastShowTime = 0;
        manager.pendingPackages.clear();
        manager.leftCounts.clear();
        manager.lastPopupTime = 0;
        boolean registered = false;
        // Registers a PackageChangeReceiver only if none is there yet, so each package broadcast
        // reaches the manager once.
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            registered |= w.broadcastReceiver instanceof PackageChangeReceiver;
        }
        if (!registered) {
            IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
            filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
            filter.addDataScheme("package");
            app.registerReceiver(new PackageChangeReceiver(manager), filter);
        }
        ScanTestSupport.signSelf();
        // Installed after the waits above, so only timers created during the test itself run on
        // the manual scheduler.
        RxJavaPlugins.setComputationSchedulerHandler(s -> scheduler);
    }

    @After
    public void tearDown() {
        // Restores the real schedulers so later test classes are unaffected.
        RxJavaPlugins.reset();
    }

    @Test
    public void aDangerAppFoundBeforeThePopupConfigGetsTheServedCount() {
        int served = manager.maxPopTime;
        // Simulates a scan that runs before the config arrives, with the popup limit still at 0.
        manager.configReady = false;
        manager.maxPopTime = 0;
        manager.addDangerApp(PKG);

        manager.maxPopTime = served;
        manager.configReady = true;
        // With the served config back, the repeated find must replace the stored count with the
        // served value of 2 rather than keep the earlier 0.
        manager.addDangerApp(PKG);   // the next scan finds it again
        assertEquals(2, (int) manager.leftCounts.get(PKG));
    }

    @Test
    public void installedDangerAppPopsUpAndItsRemovalShows() {
        ScanTestSupport.installLauncherApp(PKG, "极速贷");
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + PKG)));
        ScanTestSupport.await("queued install", () -> manager.pendingPackages.contains(PKG));
        assertEquals(2, (int) manager.leftCounts.get(PKG));   // served max_pop_time

        // the next background scan, one served scan interval later, offers it
        manager.scanDisposable.dispose();
        // The old timer was built before setUp swapped in the manual scheduler; rescheduling puts
        // the new one on it, so advanceTimeBy can fire it.
        manager.scheduleBackgroundTimer();
        scheduler.advanceTimeBy(300, TimeUnit.SECONDS);
        Intent popup = shadowOf(app).getNextStartedActivity();
        assertEquals(DangerAppPopupActivity.class.getName(), popup.getComponent().getClassName());
        assertEquals(PKG, popup.getStringExtra("key_of_package_name"));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        ActivityController<DangerAppPopupActivity> controller = Robolectric.buildActivity(DangerAppPopupActivity.class, popup).setup();
        DangerAppPopupActivity activity = controller.get();
        assertEquals("极速贷", ((TextView) activity.findViewById(R.id.tv_app_name)).getText().toString());
        // Showing the popup used up one of the two offers: 2 becomes 1.
        assertEquals(1, (int) manager.leftCounts.get(PKG));

        // The popup activity is resumed, so the app counts as being in front and nothing shows.
        assertFalse("app in front", manager.tryShowPopup(false));
        controller.pause().stop();
        assertFalse("served interval", manager.tryShowPopup(false));
        // Backdating the last popup by 1801 s clears the interval that the previous call still
        // hit.
        manager.lastPopupTime -= 1801 * 1000L;
        assertTrue(manager.tryShowPopup(false));
        // With no offers left for the only queued app, nothing can be shown.
        manager.leftCounts.put(PKG, 0);
        assertFalse("per-app limit", manager.tryShowPopup(false));

        // The activity is running again before the removal broadcast, whose effect the checks
        // below read from its views.
        controller.start().resume();
        shadowOf(app.getPackageManager()).removePackage(PKG);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + PKG)));
        // Runs the main-thread work that the broadcast queued, so the views are updated before the
        // assertions.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, activity.findViewById(R.id.content_group).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_removed).getVisibility());
        assertFalse(manager.pendingPackages.contains(PKG));
    }
}
