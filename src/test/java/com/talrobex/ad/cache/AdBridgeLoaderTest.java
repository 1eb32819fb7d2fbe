/*
 * Runs AdBridgeLoader as the screens run it: as a Runnable on another thread, with its fields set
 * by hand. It reports through loadListener and listener, whose calls are recorded in events in
 * order, while the ads delivered land in loaded and second. Results come back through the main
 * looper, so waitFor sleeps and advances that looper until a condition holds. The ad positions and
 * their kinds come from AdPlatform.fetchConfig. Tests that disable a position reload the config,
 * and restoreConfig puts the all-enabled config back after each test.
 */
package com.talrobex.ad.cache;

import static app.safety.scan.task.ScanTestSupport.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import ad.platform.AdPlatform;
import lib.base.framework.thread.ThreadUtils;
import lib.main.ad.cache.AdCacheManager;
import lib.main.ad.data.AdConfigManager;
import lib.main.ad.data.AdData;
import lib.main.ad.data.FullScreenAd;
import lib.main.ad.listener.AdLoadCallback;

@RunWith(RobolectricTestRunner.class)
public class AdBridgeLoaderTest {

    /**
     * Events are kept in arrival order, so assertions on the whole list also check the sequence,
     * such as loaded before shown.
     */
    private final List<String> events = new ArrayList<>();
    private AdData loaded, second;

    @After
    public void restoreConfig() {
        System.clearProperty("ad.disabled.positions");
        // The manager keeps the config it last loaded, so clearing the property takes effect only
        // after this reload.
        AdConfigManager.AdConfigHolder.manager.load(AdPlatform.fetchConfig());
    }

    /** A loader set up as the screens set theirs up, run as they run it. */
    private AdBridgeLoader loader(String position, Activity activity, ViewGroup container) {
        AdBridgeLoader loader = new AdBridgeLoader();
        loader.adPosition = position;
        loader.activity = activity;
        loader.context = activity;
        loader.adContainer = container;
        loader.loadListener = new AdLoadCallback<AdData>() {
            @Override
            public void onSuccess(AdData ad) {
                loaded = ad;
                events.add("loaded");
            }

            @Override
            public void onFail(int code, String msg) {
                // Only the code is recorded, which is what lets the disabled-position test expect
                // "fail -1".
                events.add("fail " + code);
            }
        };
        loader.listener = new AdBridgeLoader.AdShowListener() {
            @Override
            public void onAdShown(AdData ad) {
                events.add("shown");
            }

            @Override
            public void onAdClosed(AdData ad) {
                events.add("closed");
            }
        };
        return loader;
    }

    /**
     * Each round sleeps 20 ms so the worker thread can progress, then moves the looper clock 20 ms
     * to run posted and delayed work. Over 100 rounds, about two seconds, it fails with "timed
     * out" if the condition never holds.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    @Test
    public void feedAdIsShownInTheContainerAndClosed() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        // scan_banner is a feed position, so with autoShow left as set the loader adds the ad view
        // straight into the container.
        ThreadUtils.execute(loader("scan_banner", activity, container));
        waitFor(() -> events.contains("shown"));
        // Load and show each come exactly once, in that order.
        assertEquals("[loaded, shown]", events.toString());
        assertEquals(1, container.getChildCount());

        // The close control is found by its label inside the container. Closing reports closed and
        // takes the view back out.
        findText(container, "关闭").performClick();
        assertTrue(events.contains("closed"));
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void anAdDeliveredAfterItsPageIsGoneIsReleased() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdBridgeLoader loader = loader("scan_banner", activity, new FrameLayout(activity));
        // the load ends on its own thread; its delivery waits on the main looper while the page goes
        Thread load = new Thread(loader);
        load.start();
        // join makes sure the load has finished on its own thread. Its delivery still waits on the
        // main looper, which only runs at the idle after onDestroy.
        load.join();
        loader.onDestroy();
        shadowOf(Looper.getMainLooper()).idle();
        // Because the page was destroyed first, the late ad is dropped: no current ad and no
        // callbacks.
        assertNull(loader.currentAd);
        assertTrue(events.isEmpty());
    }

    @Test
    public void disabledPositionEndsInTheFailPath() throws Exception {
        System.setProperty("ad.disabled.positions", "scan_banner");
        // The reload must come after the property is set, because fetchConfig reads the property
        // only when it builds the config.
        AdConfigManager.AdConfigHolder.manager.load(AdPlatform.fetchConfig());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        ThreadUtils.execute(loader("scan_banner", activity, container));
        waitFor(() -> !events.isEmpty());
        // A disabled position gives exactly one fail callback with code -1, and nothing is added
        // to the container.
        assertEquals("[fail -1]", events.toString());
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void interstitialBringsASecondAdFromAnotherNetwork() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // An interstitial shows in its own dialog, so no container is needed.
        AdBridgeLoader loader = loader("safe_scan_result_exit_ad", activity, null);
        // With autoShow off, the load only reports the ad, and showAd below decides when it
        // appears.
        loader.autoShow = false;
        loader.secondLoadListener = new AdLoadCallback<AdData>() {
            @Override
            public void onSuccess(AdData ad) {
                second = ad;
            }

            @Override
            public void onFail(int code, String msg) {
            }
        };
        ThreadUtils.execute(loader);
        waitFor(() -> loaded != null && second != null);
        assertTrue(loaded instanceof FullScreenAd);
        assertTrue(second instanceof FullScreenAd);
        // The second listener gets an ad of the same full-screen kind, and the sdkId check shows
        // it came from a different network than the first.
        assertNotSame(loaded.sdkId, second.sdkId);

        loader.showAd(loaded);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(events.contains("shown"));
        // The interstitial's close control lives in the dialog's own window, so it is searched
        // from the decor view.
        findText(dialog.getWindow().getDecorView(), "关闭").performClick();
        assertTrue(events.contains("closed"));
    }

    @Test
    public void cachedAdIsServedBeforeANewLoad() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdData cached = AdCacheManager.create("splash", 1, "cached");
        // The ad is cached under the splash_cache_ad position with the "splash" key. The loader
        // below asks for app_start_splash but lists that key, which links the two.
        AdCacheManager.Holder.INSTANCE.cache("splash_cache_ad", cached, "splash");
        AdBridgeLoader loader = loader("app_start_splash", activity, new FrameLayout(activity));
        loader.adKeys = new String[]{"splash"};
        loader.autoShow = false;
        ThreadUtils.execute(loader);
        waitFor(() -> loaded != null);
        // The loader returns the very cached instance instead of making a new request, and keeps
        // it as its current ad.
        assertSame(cached, loaded);
        assertNotNull(loader.currentAd);
    }
}
