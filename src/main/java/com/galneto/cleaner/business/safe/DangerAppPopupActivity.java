/*
 * A transparent popup that names an installed app and offers to uninstall it, while loading a
 * banner and up to two post ads each time it is shown. refreshPopup resets the per-popup state,
 * reloads the ads according to the manager's flags, reads the target package from the intent, and
 * lowers that package's remaining popup count. A package-removed receiver and onResume share
 * resumed, removedWhileAway and removedPackage to switch to the removed view and run closeTask one
 * second later. closePage plays the loaded post ads and leaves finishing to the post-ad listener.
 * The static lastShowTime holds popups at least 10 seconds apart.
 */
package com.galneto.cleaner.business.safe;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.FrameLayout;

import com.clean.cleaner.R;
import com.galneto.cleaner.databinding.ActivityDangerAppPopupBinding;
import com.talrobex.ad.cache.AdBridgeLoader;
import com.talrobex.framework.base.BaseFrameActivity;

import core.app.runtime.global.AppGlobals;

import lib.main.ad.listener.AdLoadCallback;
import lib.main.ad.data.AdData;
import app.welnoto.WelnoToViews;
import support.framework.feature.ad.AdSlotManager;
import lib.base.function.page.AppListPage;
import lib.base.function.stat.EventTracker;
import shared.framework.base.sp.SpUtils;
import lib.base.framework.thread.ThreadUtils;
import lib.base.framework.utils.log.Logger;
import app.safety.scan.task.DangerAppPopupManager;

import java.util.Locale;

/**
 * 危险应用弹窗
 */
public class DangerAppPopupActivity extends BaseFrameActivity implements AppListPage {

    public ActivityDangerAppPopupBinding binding;

    /**
     * Both loaders are destroyed and replaced on every refreshPopup and destroyed again in
     * onDestroy.
     */
    public AdBridgeLoader bannerLoader;
    public AdBridgeLoader postAdLoader;

    // 目标包名
    public String targetPackage;
    /**
     * Set for every removed package, not only the target; onResume compares it with targetPackage
     * after a deferred removal.
     */
    public String removedPackage;

    /**
     * Set by any package removal, even one that is not the target; onAdShown uses it to brand a
     * style-0 post ad.
     */
    public boolean packageRemoved;

    /**
     * Chooses the event category, "out_ad" or "danger_tankuang_ad", for the danger_show,
     * danger_click and danger_done events.
     */
    public boolean fromOutAd;

    // 可见标志位
    public boolean resumed = false;
    /**
     * Records that the target was removed while the page was paused, so onResume can show the
     * removed view.
     */
    public boolean removedWhileAway = false;
    /**
     * Set by closePage and cleared by refreshPopup; onNewIntent for the same package finishes only
     * when this is true.
     */
    public boolean closed = false;
    /**
     * Raised once for each post ad shown and lowered on each close; the page finishes when a close
     * brings it to zero.
     */
    public int pendingPostAdCount = 0;

    /**
     * Guards unregisterReceiver, because the early-exit path in initActivity never registers the
     * receiver.
     */
    private boolean receiverRegistered = false;

    //首次加载成功的后置广告
    public AdData firstPostAd;
    //二次加载成功的后置广告
    public AdData secondPostAd;

    /**
     * Static elapsedRealtime time in ms of the last refreshPopup, shared by every instance of this
     * activity.
     */
    public static long lastShowTime;
    /**
     * A single Runnable instance, so removeCallbacks can cancel the exact task that postDelayed
     * queued.
     */
    public final Runnable closeTask = this::closePage;

    @Override
    public boolean isTransparentPage() {
        return true;
    }

    @Override
    public void initActivity(Bundle bundle) {
        destroyed = false;
        activity = this;
        // With lastShowTime at 50000 and a current time of 55000, the gap is 5000 < 10000, so the
        // page finishes before any view or receiver is set up.
        if (!(SystemClock.elapsedRealtime() - lastShowTime >= 10000L)) {
            Logger.debug("DangerAppPopupManager", "未超过最低间隔时间");
            finish();
            return;
        }

        binding = ActivityDangerAppPopupBinding.bind(getLayoutInflater().inflate(R.layout.activity_danger_app_popup, null, false));
        setContentView(binding.getRoot());

        bindViews();

        refreshPopup();

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addDataScheme("package");
        // The receiver only observes removals from here on, and refreshPopup has already run by
        // this point.
        registerReceiver(packageRemovedReceiver, filter);
        receiverRegistered = true;
    }

    public final void closePage() {
        closed = true;
        // Cancels a pending timed close, so a button press and the timer do not both run
        // closePage.
        ThreadUtils.mainHandler.removeCallbacks(closeTask);

        boolean shown = false;
        boolean isRewardVideo = false;
        if (firstPostAd != null) {
            isRewardVideo = "reward_video".equals(firstPostAd.adType);
            postAdLoader.showAd(firstPostAd);
            shown = true;
        }
        // A reward-video first ad suppresses the second. With no first ad, isRewardVideo stays
        // false and the second ad can still play alone.
        if (!isRewardVideo) {
            if (secondPostAd != null) {
                postAdLoader.showAd(secondPostAd);
                shown = true;
            }
        }
        if (shown) {
            EventTracker.getInstance().track("danger_tankuang_ad", "close_page_show");
        }
        // When an ad was shown, only the function views are hidden and the page stays open;
        // otherwise it finishes at once.
        if (shown) {
            binding.functionGroup.setVisibility(View.GONE);
        } else {
            finish();
        }
    }

    public final BroadcastReceiver packageRemovedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || intent.getAction() == null || intent.getData() == null) {
                return;
            }
            if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
                // For a data URI of "package:com.example", getSchemeSpecificPart yields
                // "com.example".
                String removedPkg = intent.getData().getSchemeSpecificPart();
                packageRemoved = true;
                // Logged for any removed package, before the target check below.
                EventTracker.getInstance().track(fromOutAd ? "out_ad" : "danger_tankuang_ad", "danger_done");
                removedPackage = removedPkg;
                if (!TextUtils.equals(targetPackage, removedPkg)) {
                    return;
                }
                // 目标应用已卸载，需要提示用户已卸载
                if (resumed) {
                    binding.contentGroup.setVisibility(View.GONE);
                    binding.removedGroup.setVisibility(View.VISIBLE);
                    // The removed view stays on screen for 1000 ms before closePage runs.
                    ThreadUtils.mainHandler.postDelayed(closeTask, 1000L);
                } else {
                    // Paused: the view switch waits for onResume, which also checks removedPackage
                    // against targetPackage.
                    removedWhileAway = true;
                }
            }
        }
    };

    @Override
    public void finish() {
        Logger.info("DangerAppPopupActivityAd", "页面关闭");
        super.finish();
    }

    /**
     * Loads the banner into adContainer with autoShow on; the load callbacks only log, while show
     * and click events are tracked under the ad type and source label.
     */
    public final void loadBannerAd() {
        FrameLayout adContainer = binding.adContainer;
        AdLoadCallback<AdData> adLoadCallback = new AdLoadCallback<AdData>() {
            @Override
            public void onFail(int code, String msg) {
                Logger.debug("DangerAppPopupActivityAd", "banner加载失败 " + msg);
            }

            @Override
            public void onSuccess(AdData adData) {
                Logger.debug("DangerAppPopupActivityAd", "banner加载成功");
            }
        };
        AdBridgeLoader.AdShowListener bannerShowListener = new AdBridgeLoader.AdShowListener() {
            @Override
            public void onAdClicked(AdData adData) {
                EventTracker.getInstance().track("danger_tankuang_ad", String.format(Locale.getDefault(), "%s_click_%s", adData.adType, WelnoToViews.sourceLabelFor(adData.sdkId, adData.platform)));
            }

            @Override
            public void onAdShown(AdData adData) {
                EventTracker.getInstance().track("danger_tankuang_ad", String.format(Locale.getDefault(), "%s_show_%s", adData.adType, WelnoToViews.sourceLabelFor(adData.sdkId, adData.platform)));
            }
        };
        // The position is a non-empty constant, so this check never throws.
        if (TextUtils.isEmpty("general_banner_ad")) {
            throw new IllegalArgumentException("AdBridgeLoader pos can not be null");
        }
        AdBridgeLoader loader = new AdBridgeLoader();
        loader.loadListener = adLoadCallback;
        loader.secondLoadListener = null;
        loader.activity = this;
        loader.context = this;
        loader.adPosition = "general_banner_ad";
        loader.adContainer = adContainer;
        loader.autoRefresh = false;
        loader.autoShow = true;
        loader.autoShowSecond = false;
        loader.preloadEnabled = true;
        loader.listener = bannerShowListener;
        loader.scaleFactor = -1.0F;
        loader.statPrefix = null;
        loader.statKeyNormal = null;
        loader.statKeyCache = null;
        loader.adKeys = null;
        loader.primaryFlag = false;
        loader.filter = null;
        loader.pendingAd = null;
        loader.extraInfo = null;
        loader.backgroundRes = 0;
        loader.premiumMode = false;
        loader.disablePopProbability = false;
        bannerLoader = loader;
        ThreadUtils.execute(loader);
    }

    /**
     * Preloads the post-ad position without showing anything. The first and second load callbacks
     * store their ads, which closePage or onAdSkipped later play.
     */
    public final void loadPostAds() {
        AdLoadCallback<AdData> adLoadCallback1 = new AdLoadCallback<AdData>() {
            @Override
            public void onFail(int code, String msg) {
                Logger.debug("DangerAppPopupActivityAd", "第一个后置加载失败 " + msg);
            }

            @Override
            public void onSuccess(AdData adData) {
                Logger.debug("DangerAppPopupActivityAd", "第一个后置加载成功");
                firstPostAd = adData;
            }
        };
        AdLoadCallback<AdData> adLoadCallback2 = new AdLoadCallback<AdData>() {
            @Override
            public void onFail(int code, String msg) {
                Logger.debug("DangerAppPopupActivityAd", "第二个后置加载失败 " + msg);
            }

            @Override
            public void onSuccess(AdData adData) {
                Logger.debug("DangerAppPopupActivityAd", "第二个后置加载成功");
                secondPostAd = adData;
            }
        };
        AdBridgeLoader.AdShowListener postAdShowListener = new AdBridgeLoader.AdShowListener() {
            @Override
            public void onAdClicked(AdData adData) {
                EventTracker.getInstance().track("danger_tankuang_ad", String.format(Locale.getDefault(), "%s_click_%s", adData.adType, WelnoToViews.sourceLabelFor(adData.sdkId, adData.platform)));
            }

            @Override
            public void onAdClosed(AdData adData) {
                // Each closed ad is released before the count drops. For example, two shown ads
                // give 2, the first close leaves 1, and the second close reaches 0 and finishes
                // the page.
                adData.release();
                if (--pendingPostAdCount == 0) {
                    finish();
                }
            }

            @Override
            public void onAdSkipped(AdData adData) {
                // Skipping a style-0 ad moves on to the second post ad if one has loaded.
                if (adData.style == 0) {
                    if (secondPostAd != null) {
                        postAdLoader.showAd(secondPostAd);
                    }
                }
            }

            @Override
            public void onAdShown(AdData adData) {
                EventTracker.getInstance().track("danger_tankuang_ad", String.format(Locale.getDefault(), "%s_show_%s", adData.adType, WelnoToViews.sourceLabelFor(adData.sdkId, adData.platform)));
                // 应用已卸载时，改为在广告上展示本应用信息
                if (adData.style == 0 && packageRemoved) {
                    // The logo argument is -1 and the name is "" when AdSlotManager hides them;
                    // the description always comes from the string resource.
                    binding.descText.setVisibility(View.GONE);
                    binding.appLogo.setVisibility(View.GONE);
                    int logoResId = AdSlotManager.getInstance().showAppLogo ? R.mipmap.ic_launcher : -1;
                    String appName = AdSlotManager.getInstance().showAppName ? AppGlobals.appInfo.appName : "";
                    adData.setBrandInfo(DangerAppPopupActivity.this, logoResId, appName, getString(R.string.danger_app_popup_ad_desc));
                }
                pendingPostAdCount++;
            }

            @Override
            public void onAdEnded(AdData ad) {
                // The end of an ad finishes the page directly, whatever pendingPostAdCount holds.
                finish();
            }
        };

        if (TextUtils.isEmpty("general_post_ad")) {
            throw new IllegalArgumentException("AdBridgeLoader pos can not be null");
        }
        AdBridgeLoader loader = new AdBridgeLoader();
        loader.loadListener = adLoadCallback1;
        loader.secondLoadListener = adLoadCallback2;
        loader.activity = this;
        loader.context = this;
        loader.adPosition = "general_post_ad";
        loader.adContainer = null;
        loader.autoRefresh = false;
        // autoShow is off and there is no container, so these ads only play when showAd is called
        // explicitly.
        loader.autoShow = false;
        loader.autoShowSecond = false;
        loader.preloadEnabled = true;
        loader.listener = postAdShowListener;
        loader.scaleFactor = -1.0F;
        loader.statPrefix = null;
        loader.statKeyNormal = null;
        loader.statKeyCache = null;
        loader.adKeys = null;
        loader.primaryFlag = false;
        loader.filter = null;
        loader.pendingAd = null;
        loader.extraInfo = null;
        loader.backgroundRes = 0;
        loader.premiumMode = false;
        loader.disablePopProbability = false;
        postAdLoader = loader;
        ThreadUtils.execute(loader);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the pending timed close before the receiver and loaders are torn down, so
        // closePage cannot run after destroy.
        ThreadUtils.mainHandler.removeCallbacks(closeTask);
        if (receiverRegistered) {
            unregisterReceiver(packageRemovedReceiver);
            receiverRegistered = false;
        }
        if (bannerLoader != null) {
            bannerLoader.onDestroy();
        }
        if (postAdLoader != null) {
            postAdLoader.onDestroy();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        // The flag is cleared first; the removed view appears only when the recorded removal is
        // the current target.
        if (removedWhileAway) {
            removedWhileAway = false;
            if (TextUtils.equals(removedPackage, targetPackage)) {
                // 目标应用已卸载，需要提示用户已卸载
                binding.contentGroup.setVisibility(View.GONE);
                binding.removedGroup.setVisibility(View.VISIBLE);
                ThreadUtils.mainHandler.postDelayed(closeTask, 1000L);
            }
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // This local variable shadows the field and holds the package from the new intent.
        String targetPackage = intent.getStringExtra(KEY_OF_PACKAGE_NAME);
        if (TextUtils.equals(targetPackage, this.targetPackage)) {
            // 相同危险应用，直接放弃本次弹窗
            Logger.debug("DangerAppPopupManager", "相同包名，放弃");
            // For a repeat of the same package, a popup already closed for its ads is finished; an
            // open one is left as it is, and the new intent is not adopted.
            if (closed) {
                finish();
            }
            return;
        }
        // refreshPopup reads its extras from getIntent, so the new intent must be set before the
        // refresh.
        setIntent(intent); // 绑定一下最新的Intent
        refreshPopup();
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }

    public final void bindViews() {
        // Whether the app name and logo appear depends on the AdSlotManager flags, read at bind
        // time.
        if (AdSlotManager.getInstance().showAppName) {
            binding.descText.setText(AppGlobals.appInfo.appName);
            binding.descText.setVisibility(View.VISIBLE);
        } else {
            binding.descText.setVisibility(View.GONE);
        }
        if (AdSlotManager.getInstance().showAppLogo) {
            binding.appLogo.setVisibility(View.VISIBLE);
            binding.appLogo.setImageResource(R.mipmap.ic_launcher);
        } else {
            binding.appLogo.setVisibility(View.GONE);
        }

        Spannable spannable = new SpannableString(getString(R.string.danger_app_popup_title));
        // Characters 2 to 5 are colored. The title string must be at least 6 characters long, or
        // setSpan throws.
        spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#FF2700")), 2, 6, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        binding.removedText.setText(spannable);

        binding.closeButton.setOnClickListener(v -> closePage());
        binding.uninstallButton.setOnClickListener(v -> {
            // Opens the system uninstall screen for the target; the result arrives later through
            // packageRemovedReceiver.
            if (!TextUtils.isEmpty(targetPackage)) {
                EventTracker.getInstance().track(fromOutAd ? "out_ad" : "danger_tankuang_ad", "danger_click");
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_DELETE);
                intent.setData(Uri.parse("package:" + targetPackage));
                startActivity(intent);
            }
        });
    }

    private static final String KEY_OF_PACKAGE_NAME = "key_of_package_name";
    private static final String KEY_OF_FROM_OUT_AD = "key_of_from_out_ad";

    public static Intent createIntent(String packageName, boolean fromOutAd) {
        Intent intent = new Intent(AppGlobals.context, DangerAppPopupActivity.class);
        intent.putExtra(KEY_OF_PACKAGE_NAME, packageName);
        intent.putExtra(KEY_OF_FROM_OUT_AD, fromOutAd);
        return intent;
    }

    public final void refreshPopup() {
        // Per-popup state is reset and lastShowTime restarts, so a same-instance refresh from
        // onNewIntent also restarts the 10 s interval.
        packageRemoved = false;
        closed = false;
        binding.contentGroup.setVisibility(View.VISIBLE);
        binding.removedGroup.setVisibility(View.GONE);
        lastShowTime = SystemClock.elapsedRealtime();
        // The previous popup's loaders and post ads are released before new ones load.
        if (bannerLoader != null) {
            bannerLoader.onDestroy();
        }
        if (postAdLoader != null) {
            postAdLoader.onDestroy();
        }
        // Cleared so closePage cannot replay ads from the previous popup.
        firstPostAd = secondPostAd = null;
        if (DangerAppPopupManager.InstanceHolder.INSTANCE.hasBanner) {
            loadBannerAd();
        }
        if (DangerAppPopupManager.InstanceHolder.INSTANCE.hasPost) {
            loadPostAds();
        }
        removedWhileAway = false;
        sendBroadcast(new Intent("task_to_back_action"));
        Intent intent = getIntent();
        // The target is read after the ads have started loading; an empty target finishes the
        // page.
        targetPackage = intent.getStringExtra(KEY_OF_PACKAGE_NAME);
        fromOutAd = intent.getBooleanExtra(KEY_OF_FROM_OUT_AD, false);
        EventTracker.getInstance().track(fromOutAd ? "out_ad" : "danger_tankuang_ad", "danger_show");
        if (TextUtils.isEmpty(targetPackage)) {
            finish();
            return;
        }

        // 该应用剩余弹窗次数减一
        DangerAppPopupManager manager = DangerAppPopupManager.InstanceHolder.INSTANCE;
        String packageName = targetPackage;
        // Only an existing non-null entry is decremented and saved. Packages missing from
        // leftCounts are left alone.
        if (!manager.leftCounts.isEmpty() && !TextUtils.isEmpty(packageName) && manager.leftCounts.containsKey(packageName)) {
            // A count of 3 becomes 2 and is saved off the main thread. There is no lower bound, so
            // 0 becomes -1.
            Integer count = manager.leftCounts.get(packageName);
            if (count != null) {
                int remaining = count;
                manager.leftCounts.put(packageName, remaining - 1);
                manager.saveCacheAsync();
            }
        }

        // Wall-clock time in ms is stored both in the manager field and in SpUtils under
        // danger_app_last_popup_time.
        SpUtils.putLong("danger_app_last_popup_time", manager.lastPopupTime = System.currentTimeMillis(), null);

        PackageManager packageManager = getPackageManager();
        ApplicationInfo applicationInfo;
        try {
            applicationInfo = packageManager.getApplicationInfo(targetPackage, PackageManager.GET_META_DATA);
            binding.appNameText.setText(applicationInfo.loadLabel(packageManager));
            binding.appIcon.setImageDrawable(applicationInfo.loadIcon(packageManager));
            // On success the method returns here; NameNotFoundException falls through to finish,
            // as when the package is already gone.
            return;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        finish();
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public boolean useDefaultStatusBar() {
        return false;
    }

}
