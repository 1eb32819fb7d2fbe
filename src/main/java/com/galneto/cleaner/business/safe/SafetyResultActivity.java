/*
 * Shows the result of the security scan. It observes the scan manager's result data to draw the
 * score, colors and the list of repair items built from the danger codes. It also lists four fixed
 * entries for other functions. A banner ad is shown in the page's container. An exit ad is loaded
 * at creation and shown when the user presses back. Repairs returned with request code 11 raise
 * the stored score, and the observer redraws the page from the new result.
 */
package com.galneto.cleaner.business.safe;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.clean.app.R;
import com.galneto.cleaner.business.clean.DeepClearActivity;
import com.galneto.cleaner.business.safe.adapter.AdAdapter;
import com.galneto.cleaner.business.safe.adapter.RepairAdapter;
import com.talrobex.ad.cache.AdBridgeLoader;
import com.talrobex.framework.adapter.BaseQuickAdapter;
import com.talrobex.framework.base.BaseFrameActivity;
import com.talrobex.framework.view.NaviBar;

import cleaner.safe.scan.AdvertisementLoadListener;
import cleaner.safe.scan.BackNavListener;
import cleaner.safe.scan.SafetyAdCacheListener;
import cleaner.safe.scan.SafetyAdBridgeListener;
import app.cleaner.core.business.safety.dialog.SafetyResult;
import shared.cleaner.core.business.safe.bean.ResultItem;
import app.safety.scan.model.ScanResult;
import app.safety.scan.task.VirusScanManager;
import lib.main.ad.data.AdData;
import lib.base.framework.thread.ThreadUtils;
import lib.base.framework.utils.AppUtils;
import lib.base.framework.utils.log.Logger;
import app.platform.function.device.info.RomInfo;
import lib.base.function.stat.EventTracker;
import core.ext.ui.bar.StatusBarUtils;

import java.util.ArrayList;
import java.util.Set;

public class SafetyResultActivity extends BaseFrameActivity implements BaseQuickAdapter.OnItemClickListener, SafetyResult.Callback {

    public FrameLayout adContainer;
    public AdBridgeLoader bannerAdLoader;
    public AdBridgeLoader exitAdLoader;
    /**
     * First exit ad, shown on back and then cleared, so a later back press can close the screen.
     */
    public AdData topAd;
    /**
     * Second exit ad, shown together with the first unless the first is a reward video.
     */
    public AdData secondAd;
    public AdData extraAd;
    public ConstraintLayout loadingHint;
    public ImageView loadingIcon;
    public ObjectAnimator loadingAnimator;
    public String statusText;
    public RecyclerView repairList;
    public RepairAdapter repairAdapter;
    public AdAdapter adAdapter;
    /**
     * Number of exit ads shown by onBackPressed.
     */
    public int adCount;
    public final Handler handler = new Handler();
    public boolean resumed = false;
    /**
     * While true, back presses are ignored.
     */
    public boolean busy = false;

    /**
     * Returns the count before the increment, as the postfix operator does.
     */
    public static int incrementAdCount(SafetyResultActivity activity) {
        return activity.adCount++;
    }

    @Override
    public void onSafeCreate(Bundle savedInstanceState) {
        fullScreen = false;
        activity = this;
        setContentView(R.layout.activity_safety_result);
        EventTracker.getInstance().track("safe", "result_show");

        ((NaviBar)findViewById(R.id.navi_bar)).setListener(new BackNavListener(this));
        if (getIntent().getBooleanExtra("extra_from_splash", false)) {
            EventTracker.getInstance().track("first", "safe_result");
        }

        loadingHint = findViewById(R.id.ctl_load_ad_hint);
        loadingIcon = findViewById(R.id.iv_loading);

        repairList = findViewById(R.id.safety_repair_list_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        repairList.setLayoutManager(linearLayoutManager);
        // Each result posted to resultData, including the stored result reposted by
        // onActivityResult, reruns showIssues for as long as this activity's lifecycle keeps the
        // observer active.
        VirusScanManager.getInstance().resultData.observe(this, this::showIssues);

        repairAdapter = new RepairAdapter(R.layout.item_safety_repair, this);
        repairList.setAdapter(repairAdapter);

        // Entry order matters: index 1 is the deep-clean entry, whose highlight onResume reads and
        // refreshes by position.
        ArrayList<ResultItem> list = new ArrayList<>();
        list.add(
                new ResultItem(
                getString(R.string.common_result_cooling_title),
                getString(R.string.common_result_cooling_content),
                R.drawable.monitor_item_one_key_cooling,
                getString(R.string.common_result_cooling_btn))
        );
        ResultItem item = new ResultItem(
                getString(R.string.function_deep_speed),
                getString(R.string.common_result_deep_boost_desc),
                R.drawable.monitor_item_super_clean,
                getString(R.string.fast_clean_click_clean));
        // Highlighted while DeepClearActivity reports that a deep clean is needed.
        item.highlight = DeepClearActivity.isDeepCleanNeeded();
        list.add(item);

        list.add(
                new ResultItem(
                getString(R.string.function_boost_phone),
                getString(R.string.common_result_boost_desc),
                R.drawable.result_entry_icon_phone_boost,
                getString(R.string.common_result_boost_btn))
        );
        list.add(
                new ResultItem(
                getString(R.string.home_function_whole_clean),
                getString(R.string.common_result_trash_clean_desc),
                R.drawable.result_entry_icon_trash_clean,
                getString(R.string.common_result_trash_clean_btn))
        );

        adAdapter = new AdAdapter(R.layout.functions_item_of_result_page, list, this);
        RecyclerView recyclerView = findViewById(R.id.safety_optimize_list_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adAdapter);

        adContainer = findViewById(R.id.ad_container);
        if (TextUtils.isEmpty("safe_scan_result_banner")) {
            throw new IllegalArgumentException("AdBridgeLoader pos can not be null");
        }
        // The banner loader has the ad container, shows automatically and refreshes; it is
        // registered only as a lifecycle observer.
        AdBridgeLoader bannerLoader = new AdBridgeLoader();
        bannerLoader.loadListener = null;
        bannerLoader.secondLoadListener = null;
        bannerLoader.activity = this;
        bannerLoader.context = this;
        bannerLoader.adPosition = "safe_scan_result_banner";
        bannerLoader.adContainer = adContainer;
        bannerLoader.autoShow = true;
        bannerLoader.autoRefresh = true;
        bannerLoader.autoShowSecond = false;
        bannerLoader.preloadEnabled = true;
        bannerLoader.listener = null;
        bannerLoader.scaleFactor = -1.0F;
        bannerLoader.statPrefix = null;
        bannerLoader.statKeyNormal = null;
        bannerLoader.statKeyCache = null;
        bannerLoader.adKeys = null;
        bannerLoader.primaryFlag = true;
        bannerLoader.filter = null;
        bannerLoader.pendingAd = null;
        bannerLoader.extraInfo = null;
        bannerLoader.backgroundRes = 0;
        bannerLoader.premiumMode = false;
        bannerLoader.disablePopProbability = false;
        Logger.debug("devlog", "加载首页广告: " + bannerLoader.randomId);
        getLifecycle().addObserver(bannerLoader);

        // The exit loader's load and show listeners are built around this activity.
        SafetyAdCacheListener exitCallback = new SafetyAdCacheListener(this);
        AdvertisementLoadListener listener = new AdvertisementLoadListener(this);
        SafetyAdBridgeListener showListener = new SafetyAdBridgeListener(this);

        if (TextUtils.isEmpty("safe_scan_result_exit_ad")) {
            throw new IllegalArgumentException("AdBridgeLoader pos can not be null");
        }
        // The exit loader only loads, with autoShow false and no container. It is kept in
        // exitAdLoader so onBackPressed can show its ads, and it runs through ThreadUtils like the
        // scan screen's loader.
        AdBridgeLoader exitLoader = new AdBridgeLoader();
        exitLoader.loadListener = exitCallback;
        exitLoader.secondLoadListener = listener;
        exitLoader.activity = this;
        exitLoader.context = this;
        exitLoader.adPosition = "safe_scan_result_exit_ad";
        exitLoader.adContainer = null;
        exitLoader.autoShow = false;
        exitLoader.autoRefresh = false;
        exitLoader.autoShowSecond = false;
        exitLoader.preloadEnabled = true;
        exitLoader.listener = showListener;
        exitLoader.scaleFactor = -1.0F;
        exitLoader.statPrefix = null;
        exitLoader.statKeyNormal = null;
        exitLoader.statKeyCache = null;
        exitLoader.adKeys = null;
        exitLoader.primaryFlag = true;
        exitLoader.filter = null;
        exitLoader.pendingAd = null;
        exitLoader.extraInfo = null;
        exitLoader.backgroundRes = 0;
        exitLoader.premiumMode = false;
        exitLoader.disablePopProbability = false;
        exitAdLoader = exitLoader;
        ThreadUtils.execute(exitLoader);
        getLifecycle().addObserver(exitLoader);
    }

    /**
     * Text and colors follow the score. The tips text is the safe one only at exactly 100. The
     * colors use danger up to 50, normal from 51 to 99 and safe at 100, so a score above 100 shows
     * the danger tips and keeps the previous background.
     */
    public void updateScore(int score) {
        TextView scoreView = findViewById(R.id.scores);
        scoreView.setText(getString(R.string.safety_home_score, score));
        String tips = score == 100 ?
                getString(R.string.safety_home_content_safe) :
                getString(R.string.safety_home_content_danger);
        TextView tipsView = findViewById(R.id.scores_explain);
        tipsView.setText(tips);
        ConstraintLayout bgLayout = findViewById(R.id.safety_background);
        if (score <= 50) {
            StatusBarUtils.setStatusBarColor(this, R.color.safety_color_danger);
            bgLayout.setBackgroundResource(R.drawable.safety_danger_bg);
        } else if (score < 100) {
            StatusBarUtils.setStatusBarColor(this, R.color.safety_color_normal);
            bgLayout.setBackgroundResource(R.drawable.safety_normal_bg);
        } else if (score == 100) {
            StatusBarUtils.setStatusBarColor(this, R.color.safety_color_safe);
            bgLayout.setBackgroundResource(R.drawable.safety_safe_bg);
        }
    }

    /**
     * Rebuilds the repair list from the set of danger codes, in the fixed order 6, 1, 2, 3, 4, 5.
     * Each code present adds one item and tracks one show event. The new list replaces the old
     * one, so an empty set leaves the list empty.
     */
    public void showIssues(ScanResult result) {
        ArrayList<ResultItem> list = new ArrayList<>();
        updateScore(result.score);

        Set<Integer> dangers = result.dangers;
        if (dangers.contains(6)) {
            EventTracker.getInstance().track("safe", "virus_show");
            // The title is formatted with the number of adware apps in the result.
            list.add(new ResultItem(
                    getString(R.string.safety_live_adware_installed_title, result.getAdwareCount()),
                    getString(R.string.safety_live_adware_installed_content),
                    R.drawable.adware_software_installed_icon,
                    getString(R.string.safety_button_uninstall)
            ));
        }
        if (dangers.contains(1)) {
            EventTracker.getInstance().track("safe", "wifi_speed_show");
            list.add(new ResultItem(
                    getString(R.string.safety_wifi_accelerate_title),
                    getString(R.string.safety_wifi_accelerate_content),
                    R.drawable.wifi_accelerate_icon,
                    getString(R.string.safety_button_accelerate)
            ));
        }
        if (dangers.contains(2)) {
            EventTracker.getInstance().track("safe", "wifi_safe_monitor_show");
            list.add(new ResultItem(
                    getString(R.string.safety_wifi_secure_title),
                    getString(R.string.safety_wifi_secure_content),
                    R.drawable.wifi_safety_monitor_icon,
                    getString(R.string.safety_button_monitor)
            ));
        }
        if (dangers.contains(3)) {
            EventTracker.getInstance().track("safe", "wifi_crack_show");
            list.add(new ResultItem(
                    getString(R.string.safety_anti_wifi_title),
                    getString(R.string.safety_anti_wifi_content),
                    R.drawable.wifi_anti_link_icon,
                    getString(R.string.safety_button_repair)
            ));
        }
        if (dangers.contains(4)) {
            EventTracker.getInstance().track("safe", "clipboard_show");
            list.add(new ResultItem(
                    getString(R.string.safety_shear_plate_title),
                    getString(R.string.safety_shear_plate_content),
                    R.drawable.shear_plate_icon,
                    getString(R.string.safety_button_repair)
            ));
        }
        if (dangers.contains(5)) {
            EventTracker.getInstance().track("safe", "permission_show");
            list.add(new ResultItem(
                    getString(R.string.safety_live_safety_title),
                    getString(R.string.safety_live_safety_content),
                    R.drawable.live_safety_scure_icon,
                    getString(R.string.safety_button_repair)
            ));
        }

        repairAdapter.setNewData(list);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int i) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 11 with returned data is handled, and a fix type of 0 means nothing
        // was repaired.
        if (requestCode == 11 && data != null) {
            int fixed = data.getIntExtra("key_of_fix_type", 0);
            if (fixed != 0) {
                // each fixed item adds its share to the score
                int score = 0;
                if ((fixed & FlawRepairActivity.FLAW_SCREEN_LOCK) == FlawRepairActivity.FLAW_SCREEN_LOCK) {
                    Logger.debug("SafetyResultActivity","fixed 1000");
                    score += 10;
                }
                if ((fixed & FlawRepairActivity.FLAW_POWER) == FlawRepairActivity.FLAW_POWER) {
                    Logger.debug("SafetyResultActivity","fixed 0100");
                    score += 9;
                }
                if ((fixed & FlawRepairActivity.FLAW_ADB) == FlawRepairActivity.FLAW_ADB) {
                    Logger.debug("SafetyResultActivity","fixed 0001");
                    score += 8;
                }
                Logger.debug("SafetyResultActivity","score: " + score);
                if (score > 0) {
                    if (AppUtils.isCustomRom()) {
                        TextUtils.isEmpty(RomInfo.getVersion());
                    }
                    AppUtils.isCustomRom();
                    boolean notification = AppUtils.hasNotificationPermission();
                    boolean overlay = AppUtils.hasOverlayPermission();
                    boolean usage = AppUtils.hasUsagePermission();
                    // With all three permissions granted, the score goes through notifyDangerFixed.
                    // Otherwise it is added to the stored result directly and reposted, which
                    // reruns showIssues through the observer. A null stored result drops the
                    // score.
                    if (notification && overlay && usage) {
                        EventTracker.getInstance().track("safe", "permission_done");
                        VirusScanManager.getInstance().notifyDangerFixed(5, score);
                    } else {
                        VirusScanManager manager = VirusScanManager.getInstance();
                        ScanResult result = manager.currentResult;
                        if (result != null) {
                            result.addScore(score);
                            manager.resultData.postValue(manager.currentResult);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The first back press with a loaded exit ad shows the ad or ads instead of closing the
        // screen. Clearing topAd makes a later press take the closing path. That path posts a
        // danger count of 1 to the scan manager and finishes.
        if (busy) {
            return;
        }
        boolean adShowing = false;
        if (topAd != null) {
            adShowing = true;
            adCount++;
            exitAdLoader.showAd(topAd);
            if (!"reward_video".equals(topAd.adType) && secondAd != null) {
                adCount++;
                exitAdLoader.showAd(secondAd);
            }
            topAd = null;
        }

        if (!adShowing) {
            VirusScanManager.getInstance().postDangerCount(1);
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes any callbacks still posted on this screen's handler once it is destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the deep-clean entry at index 1 when the user returns, and notifies the
        // adapter only when its highlight actually changed.
        ResultItem item = adAdapter.getItem(1);
        if (item != null) {
            boolean active = DeepClearActivity.isDeepCleanNeeded();
            if (item.highlight != active) {
                item.highlight = active;
                adAdapter.notifyItemChanged(1);
            }
        }
    }

}
