/*
 * Runs a security scan and shows its progress, then shows ads and opens the result screen. The
 * screen registers itself as a listener on the shared VirusScanManager and starts the scan. Scan
 * callbacks then update the item list, the progress text, the background level and the rotating
 * circle. Ads for the "safe_scan_ad" position load at the same time and are only held. When the
 * scan ends, showPendingAd shows them, and adCount counts open ads so that the result screen opens
 * once the last one closes. If the scan ends while the activity is paused, the end is recorded and
 * handled on the next resume.
 */
package com.galneto.cleaner.business.safe;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.IntRange;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.clean.app.R;
import com.galneto.cleaner.business.safe.adapter.ScanChildAdapter;
import com.galneto.cleaner.databinding.ActivitySafeScanDetailsBinding;
import com.talrobex.ad.cache.AdBridgeLoader;
import com.talrobex.framework.base.BaseFrameActivity;

import cleaner.safe.scan.SafetyScanCallback;
import cleaner.safe.scan.ScanCallback;
import app.cleaner.core.business.safety.dialog.PauseScanDialog;
import app.safety.scan.model.AdwareInfo;
import app.cleaner.business.safety.scan.model.ScanItem;
import app.safety.scan.task.VirusScanManager;
import lib.base.framework.utils.log.Logger;
import lib.main.ad.listener.AdLoadCallback;
import lib.main.ad.data.AdData;
import app.welnoto.WelnoToViews;
import lib.base.framework.thread.ThreadUtils;
import lib.base.function.stat.EventTracker;
import core.ext.ui.bar.StatusBarUtils;

public class SafeScanDetailsActivity extends BaseFrameActivity implements SafetyScanCallback, ScanCallback {

    /**
     * View binding inflated in onSafeCreate; every view access below depends on it being set
     * first.
     */
    public ActivitySafeScanDetailsBinding binding;
    /**
     * Last level passed to the background drawable, 0 until the first setBackgroundLevel call, so
     * that call always applies.
     */
    public int backgroundLevel;
    public ObjectAnimator rotateAnimator;
    public boolean paused = false;
    public boolean scanEnded = false;
    public PauseScanDialog pauseDialog;
    public final Handler handler = new Handler();
    public AdBridgeLoader adLoader;
    public AdData firstAd;
    public AdData secondAd;
    public ScanChildAdapter adapter;
    /**
     * Number of ads shown and not yet closed; when onAdClosed brings it to 0 or below without a
     * second ad to follow, the result screen opens.
     */
    public int adCount;
    /**
     * Highest progress shown so far; lower values reported later are ignored.
     */
    public float progress = 0;
    public boolean fromSplash;

    public VirusScanManager scanManager = VirusScanManager.getInstance();

    /**
     * Returns the count before the increment, as the postfix operator does.
     */
    public static int incrementAdCount(SafeScanDetailsActivity activity) {
        return activity.adCount++;
    }

    /**
     * The splash flag hides the navigation bar, blocks leaving with back, switches the tracked
     * events and is forwarded to the result screen.
     */
    public static Intent createSplashIntent(Context context) {
        Intent intent = new Intent(context, SafeScanDetailsActivity.class);
        intent.putExtra("extra_from_splash", true);
        return intent;
    }

    @Override
    public void onSafeCreate(Bundle savedInstanceState) {
        fullScreen = false;
        activity = this;
        binding = ActivitySafeScanDetailsBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        fromSplash = getIntent().getBooleanExtra("extra_from_splash", false);
        if (fromSplash) {
            EventTracker.getInstance().track("first", "safe_scan");
        } else {
            EventTracker.getInstance().track("safe", "scan_page_show");
        }

        // One full turn per second, linear, repeating without end; started in onScanStarted and
        // cancelled when the scan ends.
        rotateAnimator = ObjectAnimator.ofFloat(binding.scanBackgroundCircle, "rotation", 0f, 360f);
        rotateAnimator.setDuration(1000);
        rotateAnimator.setInterpolator(new LinearInterpolator());
        rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rotateAnimator.setRepeatMode(ValueAnimator.RESTART);
        // The listener is added before startScan so the scan's callbacks reach this screen.
        scanManager.listeners.add(this);
        scanManager.startScan(false);
        initRecyclerView();
        loadAds();
    }

    @Override
    public void onStateChanged(int state) {
        // The adapter marks the item for this state as scanning and returns its position, which is
        // scrolled into view.
        int position = adapter.setItemScanning(state);
        binding.scanChildList.scrollToPosition(position);
    }

    @Override
    public void onProgressUpdate(float progress) {
        // Keeps the displayed progress from moving backwards: after 40, a report of 35 changes
        // nothing, while 45 updates the text.
        if (this.progress < progress) {
            this.progress = progress;
            binding.scanProgressText.setText(getString(R.string.safe_scan_details_progress, progress));
        }
    }

    @Override
    public void onCountChanged(int score) {
        Logger.debug("details", "updateScore:" + score);
        // Maps the score to a background level, for example 30 to 1, 75 to 2 and 100 to 3; a score
        // above 100 leaves the level unchanged.
        if (score <= 50) {
            setBackgroundLevel(1);
        } else if (score < 100) {
            setBackgroundLevel(2);
        } else if (score == 100) {
            setBackgroundLevel(3);
        }
    }

    /**
     * Finishing after starting the result screen removes the scan screen from the back stack.
     */
    public final void goToResult() {
        Intent intent = new Intent(this, SafetyResultActivity.class);
        intent.putExtra("extra_from_splash", fromSplash);
        startActivity(intent);
        finish();
    }

    /**
     * Builds a loader that only loads and preloads, with autoShow false and no container. The two
     * load callbacks store the first and second ad for showPendingAd. The loader runs through
     * ThreadUtils and follows this activity's lifecycle.
     */
    public final void loadAds() {
        AdLoadCallback<AdData> callback = new AdLoadCallback<AdData>() {

            @Override
            public void onFail(int code, String msg) {
                Logger.debug("Safe_ScanDetail", "load ad failed");
            }

            @Override
            public void onSuccess(AdData adData) {
                Logger.debug("Safe_ScanDetail", "load ad succeed");
                firstAd = adData;
            }
        };
        AdLoadCallback<AdData> secondCallback = new AdLoadCallback<AdData>() {
            @Override
            public void onFail(int code, String msg) {
                Logger.debug("Safe_ScanDetail", "load second ad failed");
            }

            @Override
            public void onSuccess(AdData adData) {
                secondAd = adData;
                Logger.debug("Safe_ScanDetail", "load second ad succeed");
            }
        };
        AdBridgeLoader.AdShowListener showListener = new AdBridgeLoader.AdShowListener() {

            @Override
            public void onAdClicked(AdData adData) {
                EventTracker.getInstance().track(
                        "safe_ad",
                        String.format("scan_done_%s_click_%s",
                                adData.adType,
                                WelnoToViews.sourceLabelFor(adData.sdkId, adData.platform)
                        ));
            }

            @Override
            public void onAdClosed(AdData adData) {
                // Trace for a reward video followed by a second ad: the count drops from 1 to 0,
                // but the first branch is taken, so the result screen does not open yet. After 200
                // ms the second ad is shown and the count goes back to 1. When that ad closes it
                // equals secondAd, so the else branch brings the count to 0 and calls goToResult.
                adData.release();
                adCount--;
                Logger.debug("Safe_ScanDetail", "closedAD: " + adCount);
                // a closed reward video is followed by the second ad, if one was loaded and is not
                // the ad that closed
                if ("reward_video".equals(adData.adType) && secondAd != null && adData != secondAd) {
                    handler.postDelayed(() -> {
                        adCount++;
                        Logger.debug("Safe_ScanDetail", "show ad22: " + adCount);
                        adLoader.showAd(secondAd);
                    }, 200);
                } else if (adCount <= 0) {
                    Logger.debug("Safe_ScanDetail", "closedADgoToResult" );
                    goToResult();
                }
            }

            @Override
            public void onAdShown(AdData adData) {
                EventTracker.getInstance().track(
                        "safe_ad",
                        String.format("scan_done_%s_show_%s",
                                adData.adType,
                                WelnoToViews.sourceLabelFor(adData.sdkId, adData.platform)
                        ));
                // Sets the hint text only when the ad's showState is 0.
                if (adData.showState == 0) {
                    adData.setHint(
                            getString(R.string.safe_scan_ad_hint),
                            ""
                    );
                }
                // After a reward video is shown, the loader is asked to preload another ad for
                // this position.
                if ("reward_video".equals(adData.adType)) {
                    adLoader.preloadAd(adData);
                }
            }
        };
        if (TextUtils.isEmpty("safe_scan_ad")) {
            throw new IllegalArgumentException("AdBridgeLoader pos can not be null");
        }
        AdBridgeLoader loader = new AdBridgeLoader();
        loader.loadListener = callback;
        loader.secondLoadListener = secondCallback;
        loader.activity = this;
        loader.context = this;
        loader.adPosition = "safe_scan_ad";
        loader.adContainer = null;
        loader.autoShow = false;
        loader.autoRefresh = false;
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
        adLoader = loader;
        ThreadUtils.execute(loader);
        getLifecycle().addObserver(loader);
    }

    @Override
    public void onResultReady(ScanItem item) {
        adapter.updateScanResult(item);
    }

    @Override
    public void onItemFound(AdwareInfo item) {
        adapter.setAppDetail(2, item.appName);
    }

    @Override
    public void onScanStarted() {
        rotateAnimator.start();
    }

    public final void initRecyclerView() {
        if (fromSplash) {
            binding.naviBar.setVisibility(View.INVISIBLE);
        }
        // Starts in the level-3 colors until onCountChanged reports a score.
        setBackgroundLevel(3);

        // Turning off change animations stops items from cross-fading each time the adapter
        // updates them during the scan.
        adapter = new ScanChildAdapter();
        LinearLayoutManager manager = new LinearLayoutManager(this);
        RecyclerView.ItemAnimator itemAnimator = binding.scanChildList.getItemAnimator();
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator)
                    .setSupportsChangeAnimations(false);
        }
        binding.scanChildList.setLayoutManager(manager);
        binding.scanChildList.setAdapter(adapter);
    }

    /**
     * Returns false when no first ad has loaded, and the callers then open the result screen
     * directly. A non-reward first ad is shown together with the second ad, for a count of 2. A
     * reward video is shown alone, and onAdClosed shows the second ad after it.
     */
    public final boolean showPendingAd() {
        if (firstAd == null) {
            return false;
        }
        adCount++;
        Logger.debug("Safe_ScanDetail", "show ad1: " + adCount);
        adLoader.showAd(firstAd);
        if (!"reward_video".equals(firstAd.adType)) {
            if (secondAd != null) {
                adCount++;
                Logger.debug("Safe_ScanDetail","show ad2: " + adCount);
                adLoader.showAd(secondAd);
            }
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // From the splash flow, back only shows a toast and the scan keeps running. Otherwise the
        // pause dialog opens, and the scan is stopped by disposing its subscription and clearing
        // the running flag. The dialog's answer then arrives in onFinish.
        if (fromSplash) {
            StatusBarUtils.showToast(R.string.safety_scan_back_tips);
        } else {
            pauseDialog = new PauseScanDialog(this);
            pauseDialog.setCallback(this);
            pauseDialog.setOnShowListener(dialog -> EventTracker.getInstance().track("safe", "scan_pause_show"));
            pauseDialog.show();
            VirusScanManager manager = scanManager;
            if (!manager.scanDisposable.isDisposed()) {
                Logger.debug("BaseScanTask", "cancelScan");
                manager.scanDisposable.dispose();
            }
            manager.running = false;
        }
    }

    @Override
    public void onFinish(boolean quit) {
        // Quitting cancels the scan, unregisters this screen and closes it without showing the
        // result; continuing reruns the scan tasks.
        if (quit) {
            scanManager.cancelScan();
            scanManager.listeners.remove(this);
            EventTracker.getInstance().track("safe", "scan_pause_quit");
            finish();
        } else {
            EventTracker.getInstance().track("safe", "scan_pause_continue");
            scanManager.runScanTasks();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops a pending delayed show of the second ad and stops receiving scan callbacks after
        // the screen is gone.
        handler.removeCallbacksAndMessages(null);
        scanManager.listeners.remove(this);
    }

    @Override
    public void onPause() {
        // Read by onScanEnded to defer the ads until the screen is visible again.
        paused = true;
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        paused = false;
        Logger.debug("Safe_ScanDetail", "isEnded:" +scanEnded );
        // Handles a scan end that arrived while the activity was paused, in the same way
        // onScanEnded does; the flag is cleared first so the end is handled only once.
        if (scanEnded) {
            scanEnded = false;
            Logger.debug("Safe_ScanDetail", "onResume: show ad" );
            rotateAnimator.cancel();
            if (!showPendingAd()) {
                goToResult();
            }
        }
    }

    /**
     * Skips repeated levels. A new level is set on the background drawable and sets the status bar
     * color, so both always change together.
     */
    public void setBackgroundLevel(@IntRange(from = 1, to = 3) int level) {

        Logger.debug("abcde", "updateBackground: " + level + " : " + backgroundLevel);

        if (backgroundLevel == level) {
            return;
        }
        backgroundLevel = level;
        binding.contentLayout.getBackground().setLevel(level);

        updateStatusBarColor(level);
    }

    public final void updateStatusBarColor(int level) {
        Logger.debug("abcde", "updateStatusBarColor: " + level);
        // Level 3 uses the safe color, level 1 the danger color, and any other level the normal
        // color.
        if (level == 3) {
            StatusBarUtils.setStatusBarColor(this, R.color.safety_color_safe);
        } else if (level == 1) {
            StatusBarUtils.setStatusBarColor(this, R.color.safety_color_danger);
        } else {
            StatusBarUtils.setStatusBarColor(this, R.color.safety_color_normal);
        }
    }

    @Override
    public void onScanEnded(boolean stop) {
        if (fromSplash) {
            EventTracker.getInstance().track("first", "safe_done");
        }
        // while the activity is paused, the ads are shown on the next resume; stop closes at once
        if (paused && !stop) {
            scanEnded = true;
        } else {
            if (stop) {
                finish();
            } else {
                // The circle stops before the ads or the result screen take over.
                rotateAnimator.cancel();
                if (!showPendingAd()) {
                    goToResult();
                }
            }
        }
    }
}
