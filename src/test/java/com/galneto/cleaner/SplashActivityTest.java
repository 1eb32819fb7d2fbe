/*
 * Drives the splash activity from the launcher intent through the privacy dialog and the splash ad
 * to the hand-off to later screens. Results are read from the shadow application's queues of
 * started activities and services. With the choreographer paused, the main looper's clock moves in
 * 50 ms steps, so animations and timed steps run only as the test advances time. After each test
 * the disabled-positions property is cleared and the ad config reloaded, so one test's disabled
 * splash slot doesn't carry into the next. Tests that skip the dialog mark privacy as accepted
 * first.
 */
package com.galneto.cleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.clean.app.R;
import com.galneto.cleaner.business.safe.SafeScanDetailsActivity;
import com.galneto.cleaner.business.ui.TalrobexBrowserActivity;
import com.galneto.cleaner.home.MainActivity;
import com.galneto.cleaner.home.fragment.SettingsFragment;
import com.galneto.cleaner.service.UmengInitHelperService;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import ad.platform.AdPlatform;
import app.safety.scan.task.ScanTestSupport;
import lib.base.ad.privacy.PrivacyManager;
import lib.base.function.push.UmengPushHelper;
import lib.main.ad.data.AdConfigManager;
import shared.framework.base.sp.SpUtils;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    @ClassRule
    public static final ExternalResource SERVER = ScanTestSupport.server(null);

    @Before
    public void animationsFollowTheClock() {
        // With the choreographer paused, frames follow the looper clock instead of running at
        // once.
        ShadowChoreographer.setPaused(true);
    }

    @After
    public void restoreAdConfig() {
        System.clearProperty("ad.disabled.positions");
        // Reloading after the property is cleared restores the config the server gives, for the
        // tests that follow.
        AdConfigManager.AdConfigHolder.manager.load(AdPlatform.fetchConfig());
    }

    private static ShadowApplication app() {
        return shadowOf(RuntimeEnvironment.getApplication());
    }

    private static SplashActivity launch(Intent intent) {
        return Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
    }

    private static Intent launcher() {
        return RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
    }

    private static void accepted(boolean wentToScan) {
        PrivacyManager.getInstance().onPrivacyAccepted();
        // Stores the given boolean under the key that the first-start test checks once the scan
        // route has been taken.
        SpUtils.putBoolean("sp_splash_go_clean", wentToScan, null);
    }

    /** Moves the clock in frame-sized steps, so animations run on it as on a device. */
    private static void advance(long ms) {
        // Example: advance(1100) idles 22 steps of 50 ms, and a value that isn't a multiple of 50
        // rounds up to the next step.
        for (long t = 0; t < ms; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 600 rounds of 10 ms real sleep for background work plus 100 ms of clock, about 6 s
        // real and 60 s simulated, before failing.
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            advance(100);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Lets the page hand over its ad container, then lets the background ad load land without moving the clock. */
    private static void waitForLoad(SplashActivity splash) throws InterruptedException {
        // Moves the clock past the point where the page hands over its ad container.
        advance(1100);
        for (int i = 0; i < 500 && splash.firstSplashAd == null; i++) {
            Thread.sleep(10);
            // idle() runs only what is due now and leaves the clock where it is while the ad load
            // finishes off the main thread, with about 5 s of real waiting at most.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(splash.firstSplashAd);
    }

    private static boolean showsSplashAd(SplashActivity splash) {
        ViewGroup container = splash.findViewById(R.id.splash_ad_container);
        // The ad must be added to the container and also carry its label text, so an empty
        // container or a different view fails.
        return container.getChildCount() > 0 && hasText(container, "广告 · splash");
    }

    private static boolean hasText(View view, String prefix) {
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(prefix)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), prefix)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void firstStartAsksPrivacyThenShowsSplashAdAndOpensMainWithScan() throws Exception {
        SplashActivity splash = launch(launcher());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Ten seconds with the dialog open start nothing and don't finish the page, so everything
        // waits on the user's answer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertNull(app().getNextStartedActivity());
        assertNull(app().getNextStartedService());
        assertFalse(splash.isFinishing());

        dialog.findViewById(R.id.privacy_agree).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertTrue(PrivacyManager.getInstance().isAccepted());
        // Agreeing opens the browser activity with the privacy policy URL and starts the init
        // helper service, which leaves a device token in preferences.
        Intent policy = app().getNextStartedActivity();
        assertEquals(TalrobexBrowserActivity.class.getName(), policy.getComponent().getClassName());
        assertEquals(SettingsFragment.privacyPolicyUrl, policy.getStringExtra("ARG_URL"));
        assertEquals(UmengInitHelperService.class.getName(), app().getNextStartedService().getComponent().getClassName());
        assertFalse(SpUtils.getString(UmengPushHelper.KEY_DEVICE_TOKEN).isEmpty());

        waitForLoad(splash);
        waitFor(() -> showsSplashAd(splash));
        // While the splash ad shows, no new activity has been started yet.
        assertNull(app().peekNextStartedActivity());
        waitFor(splash::isFinishing);
        // Two activities come out of the finished splash: the scan-details intent is handed back
        // first, then main on the home tab.
        Intent top = app().getNextStartedActivity();
        assertEquals(SafeScanDetailsActivity.class.getName(), top.getComponent().getClassName());
        Intent main = app().getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("tab_home", main.getStringExtra("cur_tab_tag"));
        assertTrue(SpUtils.getBoolean("sp_splash_go_clean", false));
    }

    @Test
    public void disagreeingClosesTheSplash() {
        SplashActivity splash = launch(launcher());
        // One second lets the dialog settle before the disagree button is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ShadowDialog.getLatestDialog().findViewById(R.id.privacy_disagree).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());
        assertFalse(PrivacyManager.getInstance().isAccepted());
        // Disagreeing opens only the user agreement page; the second assertNull shows that nothing
        // else was started.
        Intent agreement = app().getNextStartedActivity();
        assertEquals(SettingsFragment.userAgreementUrl, agreement.getStringExtra("ARG_URL"));
        assertNull(app().getNextStartedActivity());
    }

    @Test
    public void laterStartSkipsDialogAndOpensMainAloneWithZoomOut() throws Exception {
        accepted(true);
        SplashActivity splash = launch(launcher());
        // With privacy already accepted, no dialog is ever shown.
        assertNull(ShadowDialog.getLatestDialog());
        waitForLoad(splash);
        waitFor(() -> showsSplashAd(splash));
        waitFor(splash::isFinishing);
        Intent main = app().getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // Only main comes out, carrying the zoom-out flag, and nothing follows it.
        assertTrue(main.getBooleanExtra("SHOULD_ZOOM_OUT", false));
        assertNull(app().getNextStartedActivity());
    }

    @Test
    public void finishWithoutRouteClosesWithoutOpeningAnything() throws Exception {
        accepted(true);
        // The intent from createIntent(true) makes the splash finish without starting any
        // activity.
        SplashActivity splash = launch(SplashActivity.createIntent(true));
        waitFor(splash::isFinishing);
        assertNull(app().getNextStartedActivity());
    }

    @Test
    public void disabledSplashPositionMovesOnAfterTimeout() throws Exception {
        System.setProperty("ad.disabled.positions", "app_start_splash");
        AdConfigManager.AdConfigHolder.manager.load(AdPlatform.fetchConfig());
        accepted(true);
        SplashActivity splash = launch(launcher());
        // With the splash slot disabled no ad arrives, and the page moves on by its own timer: it
        // is still open at 2800 ms and finished by 3200 ms.
        advance(2800);
        assertFalse(splash.isFinishing());
        advance(400);
        assertTrue(splash.isFinishing());
        assertFalse(showsSplashAd(splash));
        Intent main = app().getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // Main gets the zoom-out extra set to false here; because the getter's default is true, a
        // missing extra would fail this check.
        assertFalse(main.getBooleanExtra("SHOULD_ZOOM_OUT", true));
    }
}
