/*
 * Decides whether to show a full-screen ad when the user switches tabs, limited by a remaining
 * count and a minimum interval since the last counted close. tryShowAd checks those limits, then
 * either shows an ad already held in cachedAd or runs one AdBridgeLoader, which is built on first
 * use and kept until the observed page is destroyed. The loader's first callback holds and shows
 * the preloaded ad, and its second callback shows the second ad directly. The show listener counts
 * closes against pendingRequests and saves the new count. The lifecycle callbacks keep the resumed
 * flag that showAd reads, and drop the loader together with its activity on destroy.
 */
package com.galneto.cleaner.business.ui;

import android.app.Activity;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.galneto.cleaner.home.MainActivity;
import com.talrobex.ad.cache.AdBridgeLoader;

import lib.main.ad.data.AdData;
import lib.main.ad.data.FullScreenAd;
import lib.main.ad.listener.AdLoadCallback;
import shared.framework.base.sp.SpUtils;
import lib.base.framework.thread.ThreadUtils;
import lib.base.framework.utils.log.Logger;

import java.util.Calendar;

public class TabSwitchAdManager implements LifecycleObserver {

    /**
     * Lowered once for each closed first ad; tryShowAd does nothing while it is zero or below.
     */
    public int remainingCount = 0;//剩余次数
    /**
     * Holds an elapsedRealtime value, so it counts from device boot; it starts at 0, so the first
     * interval check measures from boot.
     */
    public long lastShowTime;//上次广告关闭的时间
    public long intervalMillis = 0L;//间隔毫秒数

    public boolean resumed;
    public AdBridgeLoader adLoader;
    //预加载广告缓存
    public FullScreenAd cachedAd;
    public TabSwitchListener listener;
    //待关闭的广告数
    public int pendingRequests = 0;

    /**
     * The instance is created once, when getInstance first loads this holder class, so every
     * caller shares one manager and its counters.
     */
    public static class SingletonHolder {
        public static final TabSwitchAdManager INSTANCE = new TabSwitchAdManager();
    }

    public static TabSwitchAdManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 设置监听器
     *
     * @param listener TabSwitchListener 实例
     */
    public void setListener(TabSwitchListener listener) {
        this.listener = listener;
    }

    /**
     * 展示广告
     *
     * @param ad       广告 数据模型
     * @param isCache  是否为缓存广告
     */
    public final void showAd(FullScreenAd ad, boolean isCache) {
        if (ad == null) {
            return;
        }
        // 缓存广告仅在页面resume时展示，否则继续持有
        if (isCache) {
            // A cached ad that arrives while the page is paused stays in cachedAd, and a later
            // tryShowAd shows it once the page has resumed.
            if (resumed) {
                // Each show adds one close to wait for; onAdClosed subtracts it again.
                pendingRequests++;
                adLoader.showInterstitial(ad);
                adLoader.readyToLoad = true;
            } else {
                cachedAd = ad;
            }
        } else {
            pendingRequests++;
            adLoader.showInterstitial(ad);
            adLoader.readyToLoad = true;
        }
    }

    /**
     * 判断是否展示广告
     *
     * @param activity 调用此方法的Activity实例
     */
    public void tryShowAd(Activity activity) {
        // Runs before the checks below, which read remainingCount and intervalMillis.
        TabSwitchAdConfig.load(this);
        //次数和间隔时间有效性校验
        boolean configIsValid = remainingCount > 0 && intervalMillis >= 0;
        if (!configIsValid) {
            Logger.debug("tab_switch_key", "config not valid");
            return;
        }

        //广告展示间隔毫秒数有效性校验
        if (SystemClock.elapsedRealtime() - lastShowTime < intervalMillis) {
            // Example: with intervalMillis 60000 and the last close at 100000 ms, a call at 130000
            // ms gives 30000 < 60000 and is rejected, while a call at 160000 ms passes.
            Logger.debug("tab_switch_key", "time not valid");
            return;
        }

        // 请求广告之前强制设置pendings为0
        pendingRequests = 0;
        // A held ad is shown without a new request, so the loader does not run on this call.
        if (cachedAd != null) {
            showAd(cachedAd, true);
            return;
        }

        // The loader is built once for each page lifetime, and later calls reuse it until
        // onPageDestroy clears it.
        if (adLoader == null) {
            AdLoadCallback<AdData> firstAdLoadCallback = new AdLoadCallback<AdData>() {
                @Override
                public void onFail(int code, String message) {
                    Logger.info("tab_switch_key", "前置加载失败");
                }

                @Override
                public void onSuccess(AdData adData) {
                    if (adData instanceof FullScreenAd) {
                        cachedAd = (FullScreenAd) adData;
                        //持有预加载的广告数据
                        Logger.info("tab_switch_key", "前置加载成功，加载第二个广告");
                        showAd(cachedAd, true);
                    }
                }
            };
            AdLoadCallback<AdData> secondAdLoadCallback = new AdLoadCallback<AdData>() {


                @Override
                public void onFail(int code, String message) {
                    Logger.info("tab_switch_key", "TabSwitchAdTrigger 第二个广告加载失败");
                }

                @Override
                public void onSuccess(AdData adData) {
                    if (!(adData instanceof FullScreenAd)) {
                        return;
                    }
                    showAd((FullScreenAd) adData, false);
                }
            };
            AdBridgeLoader.AdShowListener adShowListener=new AdBridgeLoader.AdShowListener() {


                @Override
                public void onAdShown(AdData adData) {
                    // A source of 0 marks the first, preloaded ad; any other value is the second
                    // ad.
                    if (adData.source != 0) {
                        Logger.info("tab_switch_key", "TabSwitchAdTrigger 第二个广告show");
                        return;
                    }
                    Logger.info("tab_switch_key", "TabSwitchAdTrigger 第一个广告show");
                    if (listener != null) {
                        MainActivity mainActivity = (MainActivity) listener;
                    }
                }

                @Override
                public void onAdClosed(AdData adData) {
                    adData.release();
                    //判断当前广告是否为第一个广告，否则为第二个广告
                    if (adData.source == 0) {
                        // Only closing the first ad uses up a count and restarts the interval. A
                        // second ad's close only settles pendingRequests.
                        cachedAd = null;
                        remainingCount--;  // 剩余次数减1

                        //剩余次数与当天日期合并存储
                        int totalTimes = remainingCount * 1000;

                        // The count sits above the thousands digit and the day of year (1 to 366)
                        // fills the lower three digits: 3 remaining on day 45 is stored as 3045,
                        // so the saved count carries the day it was saved.
                        int day = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
                        totalTimes += day;

                        SpUtils.putInt("tab_switch_key",totalTimes, "sp_mm_ad_times");
                        lastShowTime = SystemClock.elapsedRealtime();
                    }

                    // Reaching 0 means every ad shown since the reset in tryShowAd has closed.
                    pendingRequests--;
                    if (pendingRequests == 0 && listener != null) {
                        MainActivity mainActivity = (MainActivity) listener;
                    }
                }
            };

            if (TextUtils.isEmpty("home_pop_chaping")) {
                throw new IllegalArgumentException("AdBridgeLoader pos can not be null");
            }
            AdBridgeLoader loader = new AdBridgeLoader();
            loader.loadListener = firstAdLoadCallback;//前置广告加载回调
            loader.secondLoadListener = secondAdLoadCallback;//广告加载结果回调
            loader.activity = activity;
            loader.context = activity;
            loader.adPosition = "home_pop_chaping";
            loader.adContainer = null;
            loader.autoRefresh = false;
            loader.autoShow = false;
            loader.autoShowSecond = false;
            loader.preloadEnabled = true;
            loader.listener = adShowListener;//广告展示页面关闭回调
            loader.scaleFactor = -1.0F;
            loader.statPrefix = null;
            loader.statKeyNormal = "tab_ad";
            loader.statKeyCache = "tab_ad";
            loader.adKeys = null;
            loader.primaryFlag = true;
            loader.filter = null;
            loader.pendingAd = null;
            loader.extraInfo = null;
            loader.backgroundRes = 0;
            loader.premiumMode = false;
            loader.disablePopProbability = false;
            adLoader = loader;
        }
        Logger.debug("tab_switch_key", "start request ad");
        // Runs the configured loader through ThreadUtils each time the checks pass.
        ThreadUtils.execute(adLoader);
    }


    /**
     * 监听页面销毁
     */
    @OnLifecycleEvent(value = Lifecycle.Event.ON_DESTROY)
    public void onPageDestroy() {
        // Releases a held ad that was never shown, since the page it would appear over is gone.
        if (cachedAd != null) {
            cachedAd.release();
            cachedAd = null;
        }
        // 加载器持有这个页面，页面重建后重新创建
        adLoader = null;
    }

    /**
     * 监听页面resume
     */
    @OnLifecycleEvent(value = Lifecycle.Event.ON_RESUME)
    public void onPageResume() {
        // showAd reads this to decide whether a cached ad may be shown now or must be held.
        resumed = true;
    }

    /**
     * 监听页面stop
     */
    @OnLifecycleEvent(value = Lifecycle.Event.ON_STOP)
    public void onPageStop() {
        resumed = false;
    }

    public interface TabSwitchListener {

    }
}
