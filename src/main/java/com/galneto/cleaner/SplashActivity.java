/*
 * Runs the launch screen. After a 1000 ms delay it checks whether the app_start_splash ad position
 * is enabled, then plays a progress animation and loads up to two splash ads through one
 * AdBridgeLoader. It shows them in adContainer, then routes to the main screen or just finishes.
 * Leaving the page always goes through openNextActivity. The animation end, the ad-skip callback,
 * the 2000 ms show timeout and onResume all lead there. The shared flags pendingJump, isResumed
 * and settingWallpaper decide whether the jump happens now or waits for the next resume. Loaded
 * ads wait in firstSplashAd and secondSplashAd until the animation ends while resumed or onResume
 * picks them up. It also starts push setup, configures the privacy dialog and runs a one-time
 * detour to the system wallpaper settings.
 */
package com.galneto.cleaner;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.clean.app.R;
import com.galneto.cleaner.business.safe.SafeScanDetailsActivity;
import com.galneto.cleaner.business.ui.TalrobexBrowserActivity;
import com.galneto.cleaner.business.ui.view.SplashAnimatorView;
import com.galneto.cleaner.home.MainActivity;
import com.galneto.cleaner.home.fragment.SettingsFragment;
import com.galneto.cleaner.service.UmengInitHelperService;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.talrobex.ad.cache.AdBridgeLoader;
import com.talrobex.function.splash.BaseSplashActivity;
import com.qq.e.ads.splash.SplashAD;

import core.app.runtime.global.AppGlobals;
import lib.common.kit.helper.IntentUtils;
import core.ext.ui.bar.StatusBarUtils;
import lib.app.main.PrivacyPageHelper;
import lib.app.main.init.StartupHelper;
import lib.cleaner.main.theme.ThemeInitializer;
import lib.app.main.init.UmengHelper;
import lib.app.main.kit.task.service.ServiceStarter;
import lib.base.ad.ZoomTransition;
import lib.main.ad.cache.AdCacheManager;
import lib.base.ad.privacy.PrivacyManager;
import lib.main.ad.config.AdPositionConfig;
import lib.main.ad.data.AdData;
import core.cleaner.app.business.ad.AdManager;
import lib.main.ad.data.SplashAdData;
import lib.base.ad.zoom.SplashViewHelper;
import lib.base.ad.zoom.TTSplashHelper;
import lib.base.ad.state.ZoomStartRunnable;
import lib.base.ad.state.ZoomState;
import lib.main.ad.listener.AdLoadCallback;
import lib.main.ad.listener.SplashAdListener;
import shared.framework.base.sp.SpUtils;
import lib.base.framework.thread.ThreadUtils;
import lib.base.framework.utils.AppUtils;
import lib.base.framework.utils.log.Logger;
import lib.base.function.privacy.PrivacyDialog;
import lib.base.function.privacy.PrivacyPage;
import lib.base.function.stat.EventTracker;
import lib.base.function.push.ChannelHelper;
import lib.base.function.push.UmengPushHelper;
import lib.base.function.push.UmengPushRunnable;
import lib.base.function.push.config.UmengConfig;
import lib.base.function.wallpaper.WallpaperHelper;

public class SplashActivity extends BaseSplashActivity {
    public final PrivacyPageHelper privacyPageHelper = new PrivacyPageHelper();

    public ImageView splashBackground;

    public AdBridgeLoader adLoader;
    public ViewGroup adContainer;
    public AdData firstSplashAd;
    public AdData secondSplashAd;
    public SplashAnimatorView animatorView;
    public ConstraintLayout animatorViewGroup;
    /**
     * Set when a move to the next screen was wanted but could not happen yet, because the page was
     * not resumed or wallpaper settings were open; onResume then calls openNextActivity.
     */
    public boolean pendingJump = false;
    /**
     * True while the system wallpaper settings are expected in front; jumpActivity then only
     * records pendingJump, and onResume clears it again.
     */
    public boolean settingWallpaper = false;
    /**
     * Set once a splash ad renders, and passed on the later route to MainActivity as the
     * SHOULD_ZOOM_OUT extra.
     */
    public boolean shouldZoomOut;

    /**
     * Posted as the 2000 ms show timeout in showSplashAd and removed in onAdShown, so an ad that
     * never reports being shown still lets the page leave.
     */
    public final Runnable timeoutRunnable = this::jumpActivity;
    /**
     * Read in onDestroy: if the page was resumed at least once and this is still false, the shared
     * AdManager is released.
     */
    public boolean splashFinished = false;
    /**
     * True between onResume and onStop; callbacks check it to choose between jumping now and
     * setting pendingJump.
     */
    public boolean isResumed = false;
    // 当前页面是否onResume过
    public boolean hasBeenResumed = false;

    /**
     * Builds an explicit intent for this page on the application context, with
     * finish_without_route as a boolean extra.
     */
    public static Intent createIntent(boolean finishWithoutRoute) {
        Intent intent = new Intent(AppGlobals.appContext, SplashActivity.class);
        intent.putExtra("finish_without_route", finishWithoutRoute);
        return intent;
    }

    /**
     * Configures one AdBridgeLoader for app_start_splash and runs it through ThreadUtils. The
     * first ad and an optional second ad arrive through separate callbacks. autoShow and
     * autoShowSecond are false, so display is driven by the animation callback and onResume.
     */
    public final void loadSplashAd() {
        String pos = "app_start_splash";
        String[] adKeys = new String[]{"splash"};

        AdLoadCallback<AdData> firstLoadListener = new AdLoadCallback<AdData>() {
            @Override
            public void onSuccess(AdData ad) {
                Logger.info("fzp", "开屏广告加载成功, isFirst? true");
                firstSplashAd = ad;
                // Success and failure both dismiss the progress animation after 200 ms; on failure
                // firstSplashAd simply stays null.
                animatorView.dismissAfter(200L);
            }

            @Override
            public void onFail(int cause, String message) {
                Logger.error("fzp", "splash load failed, isFirst? true");
                animatorView.dismissAfter(200L);
            }
        };
        AdLoadCallback<AdData> secondLoadListener = new AdLoadCallback<AdData>() {
            @Override
            public void onSuccess(AdData ad) {
                Logger.info("fzp", "开屏广告加载成功, isFirst? false");
                // A second ad that arrives after destroy is put into the shared cache under
                // splash_cache_ad instead of being held by a dead activity; otherwise it waits
                // until the first ad is skipped.
                if (SplashActivity.this.destroyed) {
                    AdCacheManager.Holder.INSTANCE.cache("splash_cache_ad", ad, "splash");
                } else {
                    secondSplashAd = ad;
                }
            }

            @Override
            public void onFail(int cause, String message) {
            }
        };
        AdBridgeLoader loader = new AdBridgeLoader();
        loader.loadListener = firstLoadListener;
        loader.secondLoadListener = secondLoadListener;
        loader.activity = this;
        loader.context = this;
        loader.adPosition = pos;
        loader.adContainer = null;
        loader.autoShow = false;
        loader.autoRefresh = false;
        loader.autoShowSecond = false;
        loader.preloadEnabled = true;
        loader.listener = null;
        loader.scaleFactor = -1.0F;
        loader.statPrefix = null;
        loader.statKeyNormal = "splash_ad";
        loader.statKeyCache = "splash_ad";
        loader.adKeys = adKeys;
        loader.primaryFlag = true;
        loader.filter = null;
        loader.pendingAd = null;
        loader.extraInfo = null;
        loader.backgroundRes = 0;
        loader.premiumMode = false;
        loader.disablePopProbability = false;
        // Stored before it runs, so onDestroy and the show and click stats in showSplashAd can
        // reach it.
        adLoader = loader;
        Logger.info("fzp", "加载开屏广告, isFirst? true");
        ThreadUtils.execute(adLoader);
    }

    /**
     * Null returns at once. Any other ad hides the animation group, but only SplashAdData is
     * shown. isFirst tells the listener which slot to clear and whether to report show and click
     * stats.
     */
    public final void showSplashAd(AdData ad, boolean isFirst) {
        if (ad == null) return;
        animatorViewGroup.setVisibility(View.GONE);
        if (ad instanceof SplashAdData) {
            SplashAdData adData = ((SplashAdData) ad);
            adData.setListener(new SplashAdListener() {
                @Override
                public void onAdRendered(SplashAdData ad, View view) {
                    SplashActivity activity = SplashActivity.this;
                    // Rendering marks the route for zoom-out and records the ad and its view in
                    // the shared ZoomTransition state.
                    activity.shouldZoomOut = true;
                    ZoomTransition zoomTransition = ZoomTransition.Holder.INSTANCE;
                    View decorView = activity.getWindow().getDecorView();
                    ZoomState state = zoomTransition.state;
                    state.ad = ad;
                    state.adView = view;
                    int source = ad.sdkId;
                    // Each SDK source fills its own helper: source 1 stores the raw ad, the view's
                    // screen location and the decor size, then prepares it. Source 2 also stores
                    // the view's own size. Source 4 only casts the raw ad.
                    if (source == 1) {
                        TTSplashHelper ttHelper = TTSplashHelper.getInstance();
                        ttHelper.splashAd = (TTSplashAd) ad.rawAd;
                        ttHelper.splashView = view;
                        view.getLocationOnScreen(ttHelper.location);
                        ttHelper.decorWidth = decorView.getWidth();
                        ttHelper.decorHeight = decorView.getHeight();
                        ttHelper.prepare(AppGlobals.appContext);
                    } else if (source == 2) {
                        SplashViewHelper viewHelper = SplashViewHelper.Holder.INSTANCE;
                        viewHelper.splashAd = (SplashAD) ad.rawAd;
                        viewHelper.splashView = view;
                        view.getLocationOnScreen(viewHelper.location);
                        viewHelper.viewWidth = view.getWidth();
                        viewHelper.viewHeight = view.getHeight();
                        viewHelper.decorWidth = decorView.getWidth();
                        viewHelper.decorHeight = decorView.getHeight();
                    } else if (source == 4) {
                        KsSplashScreenAd ksAd = (KsSplashScreenAd) ad.rawAd;
                    }
                    ImageView background = SplashActivity.this.splashBackground;
                    ZoomState zoomState = zoomTransition.state;
                    AdData zoomAd = zoomState.ad;
                    // For source 1 a ZoomStartRunnable with the splash background is posted onto
                    // the ad view's queue. For source 2 a non-null zoom-out bitmap is copied onto
                    // splashBackground.
                    if (zoomAd != null) {
                        int zoomSource = zoomAd.sdkId;
                        if (zoomSource == 1) {
                            View adView = zoomState.adView;
                            if (adView != null) {
                                adView.post(new ZoomStartRunnable(zoomState, background));
                            }
                        } else if (zoomSource == 2) {
                            Bitmap zoomOutBitmap = ((SplashAD) zoomAd.rawAd).getZoomOutBitmap();
                            if (zoomOutBitmap != null) {
                                background.setImageBitmap(zoomOutBitmap);
                            }
                        }
                    }
                }

                @Override
                public void onAdShown(SplashAdData ad) {
                    // Once shown, the 2000 ms timeout is cancelled, so the page no longer leaves
                    // on its own timer.
                    ThreadUtils.mainHandler.removeCallbacks(timeoutRunnable);
                    if (isFirst) {
                        if (adLoader != null) {
                            adLoader.statAdShow(ad);
                        }
                    }
                    if (isFirst) {
                        // Clearing the slot keeps onResume from showing the same ad again when the
                        // user returns.
                        firstSplashAd = null;
                    } else {
                        secondSplashAd = null;
                    }
                }

                @Override
                public void onAdClicked(SplashAdData ad) {
                    if (isFirst) {
                        if (adLoader != null) {
                            adLoader.statAdClick(ad);
                        }
                    }
                    // A click on the first ad while a second is loaded sets pendingJump.
                    if (isFirst && secondSplashAd != null) {
                        // The next onResume then calls openNextActivity, after first showing any
                        // ad still held in a slot.
                        pendingJump = true;
                    }
                }

                @Override
                public void onAdSkipped(SplashAdData ad) {
                    IntentUtils.appendAndLog(IntentUtils.builder("splash skip, isFirst? "), isFirst, "fzp");
                    // Skipping the first ad goes straight to a loaded second ad. Otherwise the
                    // page jumps now if resumed, or leaves pendingJump for onResume.
                    if (isFirst && secondSplashAd != null) {
                        Logger.info("fzp", "need show second splash ad");
                        showSplashAd(secondSplashAd, false);
                    } else {
                        pendingJump = true;
                        if (isResumed) {
                            jumpActivity();
                        }
                    }
                }
            });
            // Earlier ad views are removed so the new ad gets an empty container.
            adContainer.removeAllViews();
            // 2秒内未展示开屏广告则跳转
            ThreadUtils.mainHandler.postDelayed(timeoutRunnable, 2000L);

            // adContainer is assigned only inside the delayed task in setupAdContainer;
            // loadSplashAd runs at the end of that task, so no ad can reach this point before it.
            adData.show(this, adContainer);
        }
    }

    @Override
    public void onAfterCreate(Bundle savedInstanceState) {
        // The base creation step runs first, then the theme is initialised and a splash_show event
        // is tracked.
        super.onAfterCreate(savedInstanceState);
        ThemeInitializer.init();
        EventTracker.getInstance().track("splash_ad", "splash_show");
    }

    @Override
    public void initPush() {
        // Stores the helper's channel in ChannelHelper. Push is started both through a worker
        // runnable and directly, except when Build.MODEL equals the listed model string.
        StartupHelper.prepare();

        UmengHelper instance = UmengHelper.getInstance(AppGlobals.appContext);
        if (instance != null) {
            instance.getChannel();
            ChannelHelper.setChannel(instance.getChannel());
            instance.getConfig();

            if (!TextUtils.equals(Build.MODEL, "SM-W2019")) {
                Logger.info("UmengPush", "初始化UmengPush");
                UmengConfig config = instance.getConfig();
                ThreadUtils.execute(new UmengPushRunnable(config));
                UmengPushHelper.initPush(instance.getConfig());
            }
        }

        // Started even when the helper returned null.
        ServiceStarter.start(new Intent(AppGlobals.appContext, UmengInitHelperService.class));
    }

    /**
     * Preloads into the same splash_cache_ad key that loadSplashAd's second callback uses for ads
     * arriving after destroy.
     */
    public static void cacheSplashAd() {
        AdCacheManager.getInstance().preload("splash_cache_ad", "splash");
    }

    /**
     * The base inflation runs first. findViewById returns null for an id missing from the layout,
     * and setTextColor would then throw. Clearing the background resource leaves splashBackground
     * showing only what is set on it later, such as a zoom-out bitmap.
     */
    @Override
    public void setContentView(int resId) {
        super.setContentView(resId);
        TextView textView = findViewById(R.id.splash_loading_text);
        textView.setTextColor(Color.WHITE);
        splashBackground = findViewById(R.id.splash_bg);
        splashBackground.setBackgroundResource(0);
        animatorView = findViewById(R.id.splash_animator_view);
        animatorViewGroup = findViewById(R.id.animator_view_group);
    }

    @Override
    public void setupAdContainer(ViewGroup adContainer) {
        // Everything below is delayed by 1000 ms on the main handler.
        ThreadUtils.mainHandler.postDelayed(() -> {
            SplashActivity.this.adContainer = adContainer;
            AdPositionConfig cfg = AdManager.getInstance().getPositionConfig("app_start_splash");
            // Without an enabled config no ad is loaded; only the timeout animation runs, clamped
            // by scheduleTimeout.
            if (cfg == null || !cfg.isEnabled()) {
                Logger.info("fzp", "未配置开屏广告");
                scheduleTimeout(2000L);
                return;
            }
            long timeout = AdManager.getInstance().getSplashTimeout();

            // A non-positive timeout falls back to 5000 ms, so 0 gives 5000 and 3000 stays 3000.
            // At the end, no first ad means jump, or pendingJump if not resumed. A loaded ad is
            // shown only when resumed; otherwise onResume shows it.
            animatorView.startAnimation(timeout <= 0L ? 5000L : timeout, view -> {
                AdData firstAd = firstSplashAd;
                if (firstAd == null) {
                    pendingJump = true;
                    if (isResumed) {
                        jumpRunnable.run();
                    }
                } else if (isResumed) {
                    // 进度条播放完，开屏已加载好
                    showSplashAd(firstAd, true);
                }
                return null;
            });
            splashView.setShouldStealEvent(false);
            // Loading starts after the animation so the load callbacks can dismiss it through
            // animatorView.
            loadSplashAd();
        }, 1000L);
    }

    @Override
    public void scheduleTimeout(long timeout) {
        // Clamps to at least 2000 ms: 500 becomes 2000, 3000 stays 3000.
        long finalTimeout = Math.max(timeout, 2000L);
        animatorView.startAnimation(finalTimeout, view -> {
            if (isResumed) {
                jumpRunnable.run();
            } else {
                pendingJump = true;
            }
            return null;
        });
    }

    @Override
    public boolean isAdEnabled() {
        // Always true; whether an ad actually loads is decided per position in setupAdContainer.
        return true;
    }

    /**
     * Two persisted flags drive a one-time wallpaper detour. Once the set flag is true and
     * StatusBarUtils reports support, set_suc is tracked a single time, guarded by the success
     * flag. While the set flag is false and a wallpaper is pending, the system settings open and
     * the flag is stored.
     */
    @Override
    public void handleWallpaper() {
        // 是否已经设置完成
        if (SpUtils.getBoolean("is_already_set_wall_paper_key", false) && StatusBarUtils.isSupported(AppGlobals.appContext)) {
            if (!SpUtils.getBoolean("is_already_set_wall_paper_success_key", false)) {
                // 已设置
                EventTracker.getInstance().track("wallpaper", "set_suc");
                SpUtils.putBoolean("is_already_set_wall_paper_success_key", true, null);
            }
        }
        if (!SpUtils.getBoolean("is_already_set_wall_paper_key", false)) {
            if (WallpaperHelper.getInstance().wallpaperPending) {
                // Marked first, so any jump during the settings visit is deferred until onResume.
                settingWallpaper = true;
                Logger.info("xfhy999", "跳转系统设置壁纸");
                WallpaperHelper.openWallpaperSettings(this);
                SpUtils.putBoolean("is_already_set_wall_paper_key", true, null);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Base teardown runs first, then the loader is destroyed.
        Logger.info("xfhy_spash", "开屏页 onDestroy");
        super.onDestroy();
        if (adLoader != null) {
            adLoader.onDestroy();
            Logger.info("xfhy_spash", "开屏页 onDestroy  mAdData destroy  ");
        }

        if (hasBeenResumed && !splashFinished) {
            AdManager.Holder.INSTANCE.release();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both flags are set before any ad is shown, since the listener callbacks check isResumed.
        hasBeenResumed = true;
        isResumed = true;

        // Shows an ad that loaded while the page was in the background, or whose animation ended
        // before resume; the first slot wins.
        if (firstSplashAd != null) {
            showSplashAd(firstSplashAd, true);
        } else if (secondSplashAd != null) {
            showSplashAd(secondSplashAd, false);
        }
        // Returning from wallpaper settings ends the deferral here, so a pendingJump set meanwhile
        // is acted on just below.
        settingWallpaper = false;
        Logger.info("fzp", IntentUtils.builder("onResume, mNeedJump: ").append(pendingJump).toString());
        if (pendingJump) {
            openNextActivity();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // After this, callbacks defer through pendingJump instead of jumping.
        isResumed = false;
        Logger.info("xfhy999", "onStop");
        // Only while this page is still the top activity and a wallpaper is pending is
        // settingWallpaper set, so jumps wait until the user comes back.
        if (AppUtils.getTopActivity() instanceof SplashActivity) {
            if (WallpaperHelper.getInstance().wallpaperPending) {
                settingWallpaper = true;
                Logger.info("xfhy999", "onStop  mSetWallPapering设置为true");
            }
        }
    }

    /**
     * Called by the timeout runnable and the skip path. While wallpaper settings are in progress
     * the jump is only recorded in pendingJump and replayed by onResume.
     */
    @Override
    public void jumpActivity() {
        if (settingWallpaper) { // 正在设置wallpaper
            Logger.info("xfhy999", "jumpActivity mSetWallPapering   不跳转 ");
            pendingJump = true;

        } else {
            openNextActivity();
        }
    }

    @Override
    public void goToMain() {
        // Saves the current time under last_interstitial_splash_epoch before routing.
        SpUtils.putLong("last_interstitial_splash_epoch", System.currentTimeMillis(), null);
        // When the flag is false, the main screen opens on the home tab with the scan details page
        // stacked over it, and the flag is stored. Later runs reuse the launch intent, retargeted
        // to MainActivity with SHOULD_ZOOM_OUT.
        boolean wentToScanBefore = SpUtils.getBoolean("sp_splash_go_clean", false);
        if (!wentToScanBefore) {
            Intent[] intents = new Intent[]{MainActivity.newIntentWithTab("tab_home"), SafeScanDetailsActivity.createSplashIntent(this)};
            startActivities(intents);
            SpUtils.putBoolean("sp_splash_go_clean", true, null);
        } else {
            Intent intent = getIntent().setClass(getApplicationContext(), MainActivity.class);
            intent.putExtra("SHOULD_ZOOM_OUT", shouldZoomOut);
            startActivity(intent);
        }
    }

    public final void openNextActivity() {
        Logger.info("fzp", " openNextActivity ");
        // Late callbacks and timers can still call in after destroy, and this return stops them
        // from routing.
        if (destroyed) {
            return;
        }
        if (finishWithoutRoute) {
            finish();
            return;
        }
        // Any throwable from goToMain is logged and the page still finishes, so a failing route
        // does not keep it open.
        try {
            goToMain();
        } catch (Throwable throwable) {
            Logger.exception("splash_page", throwable);
        }
        finish();
    }

    @Override
    public void configurePrivacyDialog(PrivacyDialog.Builder builder) {
        builder.themeId(1);
        builder.icon(R.drawable.icon_privacy_launcher);
        builder.title(R.string.splash_privacy_welcome);
        builder.message(R.string.splash_privacy_tip);
        builder.onAgreeClick(p -> {
            startActivity(TalrobexBrowserActivity.newIntent(SettingsFragment.privacyPolicyUrl));
            // Of the two dialog handlers here, only onAgreeClick notifies PrivacyManager.
            PrivacyManager.getInstance().onPrivacyAccepted();
            return null;
        });
        builder.pages(getPrivacyPages());
        builder.onDisagreeClick(p -> {
            startActivity(TalrobexBrowserActivity.newIntent(SettingsFragment.userAgreementUrl));
            return null;
        });
    }

    public final PrivacyPage[] getPrivacyPages() {
        // Delegates to the helper field created with the activity.
        return privacyPageHelper.getPages();
    }
}
