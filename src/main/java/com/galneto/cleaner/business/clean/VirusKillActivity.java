/*
 * Shows a virus scan with live progress and then routes to a result page or an ad. onSafeCreate
 * binds the layout, registers this activity with the shared VirusScanManager, sets up two looping
 * animations, starts an ad loader on a worker thread, and then starts the scan. Progress callbacks
 * show the current app and switch the screen to the danger look once the manager's danger list
 * grows. When the scan ends, a loaded ad is shown if there is one, otherwise the result page
 * opens. While paused, that step waits for onResume. Back opens a pause dialog and stops the scan,
 * and onFinish then either quits or restarts it.
 */
package com.galneto.cleaner.business.clean;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.clean.cleaner.R;
import com.galneto.cleaner.business.adware.AdWareActivity;
import com.galneto.cleaner.business.result.fragment.CommonResultAnimActivity;
import com.galneto.cleaner.databinding.ActivityVirusScanBinding;
import com.talrobex.ad.cache.AdBridgeLoader;
import com.talrobex.framework.base.BaseFrameActivity;

import core.app.runtime.global.AppGlobals;

import core.cleaner.app.business.virus.AdLoadListener;
import core.cleaner.app.business.virus.AdSecondLoadListener;
import core.cleaner.app.business.virus.AdShowListener;
import app.cleaner.core.business.safety.dialog.PauseScanDialog;
import app.safety.scan.task.VirusScanManager;
import cleaner.safe.scan.ScanCallback;
import cleaner.safe.scan.ProgressListener;
import app.safety.scan.model.AdwareInfo;
import core.ext.ui.bar.StatusBarUtils;
import lib.main.ad.data.AdData;
import lib.base.framework.thread.ThreadUtils;
import lib.base.framework.utils.AppUtils;
import lib.base.function.stat.EventTracker;

import java.util.ArrayList;

public class VirusKillActivity extends BaseFrameActivity  implements ProgressListener, ScanCallback {

    /**
     * Counts ads shown through tryShowAd; incrementAdRequests also raises it.
     */
    public int adRequestCount;

    public VirusScanManager scanner;

    public ActivityVirusScanBinding binding;

    public ObjectAnimator scanLineAnimator;
    public ValueAnimator rotateAnimator;

    /**
     * Largest danger-app count seen so far. It only grows, and a value of 0 at the end leads
     * openResultPage to the safe result page.
     */
    public int dangerCount = 0;

    public final Handler handler = new Handler();
    /**
     * paused is true between onPause and onResume. pendingFinish records a scan that ended in that
     * window, so onResume can finish the flow.
     */
    public boolean paused = false;
    public boolean pendingFinish = false;

    public AdBridgeLoader adLoader;
    /**
     * tryShowAd shows these; while rewardAd is null, no ad is shown and the result page opens
     * directly.
     */
    public AdData rewardAd, secondAd;

    /**
     * A post-increment, so it returns the count before raising it: a count of 2 returns 2 and
     * leaves 3.
     */
    public static int incrementAdRequests(VirusKillActivity activity) {
        return activity.adRequestCount++;
    }

    public static Intent getStartIntent() {
        return new Intent(AppGlobals.application, VirusKillActivity.class);
    }

    @Override
    public void onScanDone() {
        // end() jumps both animators to their final values. While paused, the navigation is
        // deferred by setting pendingFinish instead.
        rotateAnimator.end();
        scanLineAnimator.end();
        EventTracker.getInstance().track("virus", "scan_done");
        if (paused) {
            pendingFinish = true;
            return;
        }
        if (!tryShowAd()) {
            openResultPage();
        }
    }

    // 缺少必需的视图时抛出异常
    private static <T extends View> T requireView(View root, int id) {
        T view = root.findViewById(id);
        if (view == null) {
            String resourceName = root.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        return view;
    }

    @Override
    public void onSafeCreate(Bundle savedInstanceState) {
        // fullScreen and activity are not declared here, so they come from BaseFrameActivity and
        // are set before any layout work.
        fullScreen = false;
        activity = this;
        View root = getLayoutInflater().inflate(R.layout.activity_virus_scan, null, false);
        // Each required view is looked up by id, so a layout missing any of them fails at once
        // with a NullPointerException naming the id.
        ActivityVirusScanBinding binding = new ActivityVirusScanBinding((ConstraintLayout) root,
                requireView(root, R.id.iv_danger_app_scanning),
                requireView(root, R.id.iv_fake_app_scanning),
                requireView(root, R.id.iv_virus_app_scanning),
                requireView(root, R.id.iv_virus_scan_back_light),
                requireView(root, R.id.iv_virus_scan_background),
                requireView(root, R.id.navi_bar),
                requireView(root, R.id.tv_danger_app),
                requireView(root, R.id.tv_danger_app_count),
                requireView(root, R.id.tv_fake_app),
                requireView(root, R.id.tv_virus_app),
                requireView(root, R.id.tv_virus_scan),
                requireView(root, R.id.tv_virus_scan_package_name),
                requireView(root, R.id.tv_virus_scanning));
        setContentView(binding.getRoot());
        this.binding = binding;

        scanner = VirusScanManager.getInstance();
        scanner.appListeners.add(this);
        // Level 3 is the starting background state; updateScanProgress drops it to level 1 when
        // the first danger app appears.
        binding.getRoot().getBackground().setLevel(3);
        StatusBarUtils.setStatusBarColor(this, R.color.safety_color_safe);
        // 扫描线移动动画
        float toY = AppUtils.dp2px(this, 260);
        // Moves the back light from 0 down to 260dp in pixels and back within each 1000 ms cycle,
        // repeating forever.
        scanLineAnimator = ObjectAnimator.ofFloat(binding.ivVirusScanBackLight, View.TRANSLATION_Y, 0, toY, 0);
        scanLineAnimator.setRepeatCount(ValueAnimator.INFINITE);
        scanLineAnimator.setInterpolator(new LinearInterpolator());
        scanLineAnimator.setDuration(1000);
        scanLineAnimator.setRepeatMode(ObjectAnimator.RESTART);

        // 底透背景旋转动画
        rotateAnimator = ValueAnimator.ofFloat(0f, 360f);
        rotateAnimator.setDuration(1000);
        rotateAnimator.setInterpolator(new LinearInterpolator());
        rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rotateAnimator.setRepeatMode(ValueAnimator.RESTART);
        // All three scanning icons share one value, so they turn together, one full turn per
        // second.
        rotateAnimator.addUpdateListener(animation -> {
            float rotation = (float) animation.getAnimatedValue();
            binding.ivVirusAppScanning.setRotation(rotation);
            binding.ivDangerAppScanning.setRotation(rotation);
            binding.ivFakeAppScanning.setRotation(rotation);
        });

        // The count text stays hidden until the first danger app appears, with the scanning icon
        // shown in its place.
        binding.tvDangerAppCount.setVisibility(View.INVISIBLE);
        binding.ivDangerAppScanning.setVisibility(View.VISIBLE);

        // 创建广告加载器
        AdLoadListener loadListener = new AdLoadListener(this);
        AdSecondLoadListener secondLoadListener = new AdSecondLoadListener(this);
        AdShowListener showListener = new AdShowListener(this);
        if (TextUtils.isEmpty("virus_scan_ad")) {
            throw new IllegalArgumentException("AdBridgeLoader pos can not be null");
        }
        // Has no container and does not auto-show, so ads appear only through tryShowAd. The load,
        // second-load and show listeners get this activity. The loader runs through
        // ThreadUtils.execute and also observes the lifecycle.
        AdBridgeLoader loader = new AdBridgeLoader();
        loader.loadListener = loadListener;
        loader.secondLoadListener = secondLoadListener;
        loader.activity = this;
        loader.context = this;
        loader.adPosition = "virus_scan_ad";
        loader.adContainer = null;
        loader.autoRefresh = false;
        loader.autoShow = false;
        loader.autoShowSecond = false;
        loader.preloadEnabled = true;
        loader.listener = showListener;
        loader.scaleFactor = -1.0F;
        loader.statPrefix = null;
        loader.statKeyNormal = null;
        loader.statKeyCache = null;
        loader.adKeys = null;
        loader.primaryFlag = true;
        loader.filter = null;
        loader.pendingAd = null;
        loader.extraInfo = null;
        loader.backgroundRes = 0;
        loader.premiumMode = false;
        loader.disablePopProbability = false;
        this.adLoader = loader;
        ThreadUtils.execute(loader);
        getLifecycle().addObserver(loader);
        // Started last, after this activity is in appListeners, so progress from the start of the
        // scan reaches it.
        scanner.runVirusScan();
    }

    public final void openResultPage() {
        // With no danger apps, the result page opens with page type 18. Otherwise the user goes to
        // AdWareActivity. In both cases this screen finishes.
        if (dangerCount==0) {
            Bundle args = new Bundle();
            args.putInt("extra_page_type", 18);
            args.putString("extra_stat_prefix", "clean_done");
            Intent intent = new Intent(this, CommonResultAnimActivity.class);
            intent.putExtras(args);
            startActivity(intent);
            EventTracker.getInstance().track("virus", "safe_result_show");
        } else {
            startActivity(AdWareActivity.getStartIntent(this));
        }
        finish();
    }

    @Override
    public void startAnimations() {
        rotateAnimator.start();
        scanLineAnimator.start();
    }

    public final boolean tryShowAd() {
        // Each ad shown adds one to adRequestCount. A second ad follows only when the first is not
        // of type "reward_video" and secondAd is set. Returning true tells callers not to open the
        // result page themselves.
        if (rewardAd == null) return false;
        adRequestCount++;
        adLoader.showAd(rewardAd);
        if (!"reward_video".equals(rewardAd.adType) && secondAd != null) {
            adRequestCount++;
            adLoader.showAd(secondAd);
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // The dialog reports the user's choice back through onFinish. The scan subscription is
        // disposed only if it is still live, so the scan stops while the dialog is open.
        PauseScanDialog dialog = new PauseScanDialog(this);
        dialog.setOnShowListener(dialogInterface -> EventTracker.getInstance().track("virus", "scan_pause_show"));
        dialog.setCallback(this);
        dialog.show();
        if (!scanner.onlyVirusDisposable.isDisposed()) {
            scanner.onlyVirusDisposable.dispose();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes this activity from the shared manager's listener list so the manager no longer
        // reports to it. The looping animators are cancelled as well.
        scanner.appListeners.remove(this);
        rotateAnimator.cancel();
        scanLineAnimator.cancel();
    }

    @Override
    public void onFinish(boolean quit) {
        // Quitting marks the scanner as not running, stops and unregisters, then finishes without
        // a result page. Continuing calls runVirusScan again, since onBackPressed had disposed the
        // scan.
        if (quit) {
            EventTracker.getInstance().track("virus", "scan_pause_quit");
            scanner.running = false;
            if (!scanner.onlyVirusDisposable.isDisposed()) {
                scanner.onlyVirusDisposable.dispose();
            }
            scanner.appListeners.remove(this);
            finish();
        } else {
            EventTracker.getInstance().track("virus", "scan_pause_continue");
            scanner.runVirusScan();
        }
    }

    @Override
    public void onPause() {
        // Set before super.onPause so a scan ending during the pause is deferred.
        paused = true;
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        paused = false;
        // The flag is cleared first so a later resume does not show the ad or result page a second
        // time.
        if (pendingFinish) {
            pendingFinish = false;
            scanLineAnimator.cancel();
            if (!tryShowAd()) {
                openResultPage();
            }
        }
    }

    @Override
    public void updateScanProgress(AdwareInfo curPkg) {
        binding.tvVirusScan.setText(curPkg.appName);
        binding.tvVirusScanPackageName.setText(curPkg.packageName);
        // The size comes from a copy of dangerApps. The screen updates only when that size rises:
        // going from 0 to 2 shows "2" once, and a later size of 2 changes nothing.
        int size = new ArrayList<>(scanner.dangerApps).size();
        if (size>dangerCount) {
            dangerCount = size;
            binding.getRoot().getBackground().setLevel(1);
            StatusBarUtils.setStatusBarColor(this, R.color.safety_color_danger);
            binding.tvDangerAppCount.setVisibility(View.VISIBLE);
            binding.ivDangerAppScanning.setVisibility(View.INVISIBLE);
            binding.tvDangerAppCount.setText(getString(R.string.scan_result, dangerCount));
        }
    }


}
