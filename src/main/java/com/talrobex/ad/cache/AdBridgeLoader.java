/*
 * Loads one ad for a configured ad position, hands it to the page and shows it, with an optional
 * second ad kept beside it. run() works on a worker thread under the instance lock. It applies
 * network, filter, config, removal and probability gates, then takes an ad from the keyed cache,
 * from pendingAd, or from a fresh load. notifyAdLoaded posts the result to the main thread, where
 * onFirstAdLoaded stores it as currentAd and showAd picks a type-specific show method. Each show
 * method installs a listener that reports stats, forwards events to AdShowListener and resets
 * readyToLoad, the flag that keeps loads from overlapping. Lifecycle callbacks register the
 * removal receiver, refresh on resume and release both held ads on destroy.
 */
package com.talrobex.ad.cache;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.ColorRes;
import androidx.annotation.MainThread;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import core.app.runtime.global.AppGlobals;
import core.ext.ui.bar.StatusBarUtils;
import lib.main.ad.cache.AdCacheManager;
import lib.main.ad.config.AdPositionConfig;
import lib.main.ad.data.AdConfigManager;
import lib.main.ad.data.AdData;
import lib.main.ad.data.AdObject;
import lib.main.ad.data.AdSwitchConfig;
import lib.main.ad.data.FullScreenAd;
import lib.main.ad.data.FullScreenVideoAdData;
import lib.main.ad.data.RewardVideoAdData;
import lib.main.ad.data.SplashAdData;
import lib.main.ad.data.StreamAdData;
import lib.main.ad.filter.AdFilterManager;
import lib.main.ad.impl.FeedAdImpl;
import lib.main.ad.impl.StreamAdImpl;
import lib.main.ad.listener.AdListener;
import lib.main.ad.listener.AdLoadCallback;
import lib.main.ad.listener.FeedAdListener;
import lib.main.ad.listener.FullScreenAdListener;
import lib.main.ad.listener.RewardAdListener;
import lib.main.ad.listener.SplashAdListener;
import lib.main.ad.listener.StreamAdListener;
import lib.main.ad.premium.AdPremiumManager;
import lib.main.ad.sdk.AdSdkManager;
import app.welnoto.WelnoToViews;
import lib.main.ad.util.AdUtils;
import lib.main.common.system.network.NetworkUtils;
import lib.base.framework.thread.ThreadUtils;
import lib.base.framework.utils.log.Logger;

import java.util.Locale;
import java.util.Random;

/**
 * 广告加载、展示相关逻辑
 */
public class AdBridgeLoader implements LifecycleObserver, Runnable {

    /**
     * 创建时间，共同决定此类实例的唯一性。
     */
    public final long createTime = System.currentTimeMillis() % 10000L;
    /**
     * 上下文，建议传入 Activity，从而传递给三方广告
     */
    public Context context;
    /**
     * 广告容器
     */
    public ViewGroup adContainer;
    /**
     * 广告展示监听
     */
    public AdShowListener listener;
    /**
     * 广告加载监听
     */
    public AdLoadCallback<AdData> loadListener;
    /**
     * 广告2加载监听
     */
    public AdLoadCallback<AdData> secondLoadListener;
    /**
     * 广告位ID
     */
    public String adPosition;
    /**
     * 广告请求随机 ID
     */
    public final String randomId;
    /**
     * 广告位 key
     */
    public String[] adKeys;
    /**
     * 广告缓存过滤规则
     */
    public AdCacheManager.AdCacheFilter filter;
    /**
     * 广告加载完毕后是否默认展示广告
     */
    public boolean autoShow = true;

    /**
     * 是否已销毁
     */
    public boolean destroyed = false;
    /**
     * 当前加载完毕的广告
     */
    public AdData currentAd;



    /**
     * 行为统计 KEY
     */
    public String statKeyNormal;
    /**
     * 缓存广告位点击展示统计 KEY
     */
    public String statKeyCache;

    /**
     * 统计前缀
     */
    public String statPrefix;

    public String extraInfo;
    /**
     * 是否需要刷新广告
     */
    public boolean refreshPending;

    /**
     * 第二个广告是否在加载完毕后展示，默认不展示
     */
    public boolean autoShowSecond = false;
    /**
     * 当前加载的第二个广告
     */
    public AdData secondAd;

    /**
     * Read in notifyAdLoaded: when true, a first ad that is a FullScreenAd or SplashAdData also
     * starts preloadAd for a second ad. Other first-ad types never start a preload.
     */
    public boolean preloadEnabled = true;
    /**
     * Background resource that only showFeedAd applies to the rendered feed view. The value 0
     * leaves the view's own background untouched.
     */
    @ColorRes
    public int backgroundRes;
    /**
     * When set, run() rewrites adPosition itself before the config lookup. Premium manager mode 1
     * appends "_premium" once; any other mode strips it. For example, "home" becomes
     * "home_premium" in mode 1 and goes back to "home" on a later run in another mode.
     */
    public boolean premiumMode;

    /**
     * 是否执行自动刷新功能，默认刷新，如果业务需要固定广告也不刷新可以设置为 false
     */
    public boolean autoRefresh = true;

    /**
     * 是否可加载广告，如果已加载成功则该状态为false，展示后为true
     */
    public volatile boolean readyToLoad = true;
    /**
     * 广告缩放比例
     */
    public float scaleFactor = -1.0F;
    /**
     * 预先设置的广告
     */
    public AdData pendingAd;
    /**
     * 是否为主广告
     */
    public boolean primaryFlag = true;
    /**
     * 是否跳过弹出概率判断
     */
    public boolean disablePopProbability = false;
    /**
     * 展示广告使用的 Activity
     */
    public Activity activity;

    /**
     * 移除广告广播
     */
    public final BroadcastReceiver removeAdReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Every loader with a registered receiver gets the same broadcast. Each one checks
            // shouldRemoveAd against its own adPosition, so only shielded positions clear their
            // container.
            log("AdBridgeLoader", "try rm ad " + adPosition);
            if (shouldRemoveAd()) {
                log("AdBridgeLoader", "suc try rm ad " + adPosition);
                adContainer.removeAllViews();
            }
        }
    };

    /**
     * Builds randomId from four separate decimal digits; for example, draws 3, 0, 7, 1 give
     * "3071". Because it is a string, leading zeros are kept and the id is always four characters.
     * It keys this loader's cache lookups, is the base of the "-2" second-ad id, and prefixes
     * every log line.
     */
    public AdBridgeLoader() {
        StringBuilder sb = new StringBuilder();
        Random r = new Random();
        for (int i = 0; i < 4; i++) {
            sb.append(r.nextInt(10));
        }
        randomId = sb.toString();
    }

    /**
     * The event name is "<adType>_ad_download_<adIndex>", and a non-empty mFrom is put in front
     * with "_". For example, adType "feed", index 2 and mFrom "home" give
     * "home_feed_ad_download_2", reported under the "hierarchy" key. adIndex must be an integer
     * type for the %d slot.
     */
    public static void statAdDownload(String mFrom, AdData adData) {
        String eventName = String.format(Locale.getDefault(), "%s_ad_download_%d",
                adData.adType, adData.adIndex);
        boolean isEmpty = TextUtils.isEmpty(mFrom);
        if (!isEmpty) {
            eventName = mFrom + "_" + eventName;
        }
        AdSdkManager.instance.adConfig.reportEvent("hierarchy", eventName);
    }

    /**
     * Named the same way as statAdDownload, with "refresh" in place of "download". Feed and stream
     * onAdShown call it only when takeRefreshFlag reports that a replacement load came before this
     * show.
     */
    public static void statAdRefresh(String mFrom, AdData adData) {
        String eventName = String.format(Locale.getDefault(), "%s_ad_refresh_%d",
                adData.adType, adData.adIndex);
        boolean isEmpty = TextUtils.isEmpty(mFrom);
        if (!isEmpty) {
            eventName = mFrom + "_" + eventName;
        }
        AdSdkManager.instance.adConfig.reportEvent("hierarchy", eventName);
    }

    /**
     * 尝试判断是否有广告位配置信息
     * @param posId 广告位 ID
     * @return 是否有配置，广告位是否已启用
     */
    public static boolean hasAdConfig(String posId) {
        // The result is true only when the position exists, is enabled and has a first slot. A
        // missing or disabled position returns false before the slot is looked at.
        AdPositionConfig ps = AdConfigManager.AdConfigHolder.manager.findPosition(posId);
        if (ps == null || !ps.isEnabled()) {
            return false;
        }
        return ps.getFirstSlot() != null;
    }

    /**
     * 广告行为统计方法 调用方处保证参数值的有效性
     * @param key      广告行为统计KEY
     * @param behavior 广告行为统计值
     */
    public final void reportStat(String key, String behavior) {
        // An empty key or behavior drops the event without a report. This is what happens when a
        // caller never set statKeyCache or statKeyNormal.
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(behavior)) {
            return;
        }
        AdSdkManager.instance.adConfig.reportEvent(key, behavior);
    }

    /**
     * 广告点击行为统计上报
     * @param adData 广告数据
     */
    public void statAdClick(AdData adData) {
        // The click format comes from WelnoToViews and is filled with two arguments: adType first,
        // then the source label for sdkId and platform. Ads whose source is 1 to 4 report under
        // statKeyCache; all others report under statKeyNormal.
        String actionFormat = WelnoToViews.clickEventName(adData);
        String actionValueWithoutFrom = String.format(Locale.getDefault(), actionFormat,
                // type
                adData.adType,
                WelnoToViews.sourceLabelFor(adData.sdkId, adData.platform));
        // 流程：如果不存在来源，直接使用值；否则使用"_"连接来源和值
        String actionValue = TextUtils.isEmpty(statPrefix) ? actionValueWithoutFrom : statPrefix + "_" + actionValueWithoutFrom;
        // 上报统计
        reportStat(isLocalCachedAd(adData) ? statKeyCache : statKeyNormal, actionValue);
    }

    /**
     * 广告渲染失败上报
     * @param adData    广告数据
     * @param errorCode 错误码
     */
    public void statRenderFail(AdData adData, int errorCode) {
        // 100: gromore
        String actionValue = adData.sdkId == 100 ?
                String.format(Locale.getDefault(), "%s_%s_cache_render_fail_%d_gm", adData.adType, WelnoToViews.sourceName(AdUtils.sourceOf(adData.platform)), errorCode) :
                
                String.format(Locale.getDefault(), adData.bidding ? "%s_%s_cache_render_fail_%d_bidding" : "%s_%s_cache_render_fail_%d", adData.adType, WelnoToViews.sourceName(adData.sdkId), errorCode);
       
        // actionValue has three forms. For sdkId 100 the source name comes from the platform and
        // the value ends in "_gm". Otherwise the name comes from sdkId, and "_bidding" is appended
        // for bidding ads. Example: adType "stream", error code 5, not bidding gives
        // "stream_<name>_cache_render_fail_5". Unlike click and show, statPrefix is not put in
        // front.
        reportStat(isLocalCachedAd(adData) ? statKeyCache : statKeyNormal, actionValue);
    }

    /**
     * 统计广告展示
     * @param ad 广告数据
     */
    public void statAdShow(AdData ad) {
        // Built the same way as statAdClick but with the show event format. The source label again
        // comes from sdkId and platform. Cached second ads report under statKeyCache.
        Logger.print("AdBridgeLoader", "statOnAdShow: sdk = " + ad.sdkId + ", platform = " + ad.platform);
        // 处理行为统计
        String action = String.format(Locale.getDefault(), WelnoToViews.showEventName(ad), ad.adType, WelnoToViews.sourceLabelFor(ad.sdkId, ad.platform));
        // 流程：如果不存在来源，直接使用值；否则使用"_"连接来源和值
        String actionValue = TextUtils.isEmpty(statPrefix) ? action : statPrefix + "_" + action;
        // 上报统计
        reportStat(isLocalCachedAd(ad) ? statKeyCache : statKeyNormal, actionValue);
    }

    /**
     * 直接点击，点击广告后上报替换广告
     * @param currentAd 当前点击的广告
     */
    public void loadReplacementAd(final AdData currentAd) {
        // All checks run on a worker thread, in this order: the clicked ad must support reload,
        // the global config and the position must be enabled, and the loader must not be
        // destroyed. Any failed check logs and stops with no callback.
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                if (!currentAd.canReload()) {
                    log("ad_log", "replace ad err current ad not support click reload");
                    return;
                }
                AdConfigManager manager = AdConfigManager.AdConfigHolder.manager;

                if (!manager.isEnabled()) {
                    log("ad_log", "replace ad but not enable");
                    return;
                }
                AdPositionConfig adPositionConfig = manager.findPosition(adPosition);
                if (adPositionConfig == null) {
                    log("ad_log", "replace ad err current ad config");
                    return;
                }
                if (!adPositionConfig.isEnabled()) {
                    log("ad_log", "replace ad err current ad config");
                    return;
                }
                if (destroyed) {
                    log("ad_log", "replace ad err current ad page finish");
                    return;
                }
                // Once every check passes, the download event is reported and refreshPending is
                // set. The next feed or stream onAdShown then consumes it through takeRefreshFlag
                // and reports a refresh.
                statAdDownload(statPrefix, currentAd);
                refreshPending = true;

                // Slots are scanned in configured order, and the first slot type with a cached ad
                // for this randomId and filter wins. That entry is marked used and delivered
                // through notifyAdLoaded, which also posts it to the main thread.
                for (AdPositionConfig.AdSlotConfig adSlotConfig : adPositionConfig.getSlots()) {
                    AdData adFromCache = AdCacheManager.holder.manager.findAd(
                            randomId,
                            filter,
                            adSlotConfig.getType(),
                            false);
                    if (adFromCache != null) {
                        AdCacheManager.holder.manager.markUsed(randomId, adSlotConfig.getType());
                        log("ad_log", "replace ad ok find cached ad");
                        notifyAdLoaded(adFromCache);
                        return;
                    }
                }
                // 没有缓存数据，尝试加载广告
                log("ad_log", "replace ad ok load ad");
                // No slot had a cached ad, so this loader's run() is queued on another worker.
                // run() applies its own gates there, including destroyed and readyToLoad.
                ThreadUtils.execute(AdBridgeLoader.this);
            }
        });
    }

    /**
     * 是否需要刷新广告
     * @return 返回值
     */
    public boolean takeRefreshFlag() {
        // Read-and-clear: one set of refreshPending yields exactly one true. A single replacement
        // load therefore produces at most one refresh event, however many shows follow it.
        if (refreshPending) {
            refreshPending = false;
            return true;
        }
        return false;
    }

    /**
     * 获取缓存广告
     * @return 广告
     */
    @Nullable
    public final AdData getCachedAd() {
        // A null or empty adKeys skips the cache entirely. run() then falls through to pendingAd
        // and then to real loading.
        if (adKeys == null || adKeys.length == 0) {
            return null;
        }
        return AdCacheManager.instance().findCached(randomId, adKeys);
    }

    /**
     * 分发广告加载结果
     * @param adData 广告
     */
    public final void notifyAdLoaded(final AdData adData) {
        // The result is posted through ThreadUtils.runOnMain, so this may be called from any
        // worker. A null result becomes notifyLoadFail(-1, ""), which lets callers pass lookup
        // results straight in.
        ThreadUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                if (adData == null) {
                    AdBridgeLoader.this.notifyLoadFail(-1, "");
                } else {
                    AdBridgeLoader.this.onFirstAdLoaded(adData);
                }
            }
        });
        // The preload starts from the calling thread without waiting for the main-thread delivery
        // above. A null adData fails both instanceof checks, so a failed load never preloads.
        if (preloadEnabled && (adData instanceof FullScreenAd || adData instanceof SplashAdData)) {
            preloadAd(adData);
        }
    }

    /**
     * Main-thread delivery for the second ad. A null result becomes notifySecondLoadFail, which,
     * unlike notifyLoadFail, leaves readyToLoad unchanged.
     */
    public final void notifySecondAdLoaded(final AdData adData) {
        ThreadUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                if (adData == null) {
                    AdBridgeLoader.this.notifySecondLoadFail(-1, "");
                } else {
                    AdBridgeLoader.this.onSecondAdLoaded(adData);
                }
            }
        });
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Equality needs the exact same class, the same createTime and an equal adPosition, with
        // null matching null. randomId is not compared, so two loaders for one position whose
        // creation times agree modulo 10000 ms compare equal.
        if (o == null || AdBridgeLoader.class != o.getClass()) return false;
        AdBridgeLoader that = (AdBridgeLoader) o;
        if (createTime != that.createTime) {
            return false;
        } else {
            return adPosition != null ? adPosition.equals(that.adPosition) : that.adPosition == null;
        }
    }

    /**
     * 获取上下文
     * @return 上下文
     */
    public Context getContext() {
        return context;
    }

    @Override
    public int hashCode() {
        // Consistent with equals. For example, createTime 1234 with a null position gives 1234 ×
        // 31 = 38254, and a non-null position adds its hashCode. createTime is below 10000, so the
        // product stays well inside int range.
        int result = (int) createTime * 31;
        result = result + (adPosition != null ? adPosition.hashCode() : 0);
        return result;
    }

    /**
     * 检测是否符合需要丢弃广告的情况
     * @return 是否丢弃
     */
    public final boolean shouldDropLoad() {
        // A true result means a failure was already posted to the main thread, so run() only
        // returns. When NetworkUtils.connected is false the method returns false at once and the
        // load carries on.
        if (!NetworkUtils.connected) {
            return false;
        }
        // Positions fall into three kinds: lock, outer, and inner (everything else). In each kind
        // the load is dropped only when that kind's switch counts as on and
        // NetworkUtils.isAvailable() is false.
        if (AdSdkManager.instance.adConfig.isLockAd(adPosition)) {
            AdSwitchConfig switchConfig = AdConfigManager.AdConfigHolder.manager.switchConfig;
            // 配置不存在时放行
            if (switchConfig == null || !switchConfig.lockAdEnabled) {
                return false;
            } else if (!NetworkUtils.isAvailable()) {
                log("AdBridgeLoader", "drop load lock ad cause enable match ad but fail");
                ThreadUtils.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        AdBridgeLoader.this.notifyLoadFail(-1, "");
                    }
                });
                return true;
            }
        } else if (AdSdkManager.instance.adConfig.isOuterAd(adPosition)) {
            // For outer positions a missing switch config counts as on, so the availability check
            // still runs. For lock and inner positions a missing config returns false without
            // checking.
            AdSwitchConfig switchConfig = AdConfigManager.AdConfigHolder.manager.switchConfig;
            // 配置不存在时按启用处理
            if (switchConfig != null && !switchConfig.outerAdEnabled) {
                return false;
            } else if (!NetworkUtils.isAvailable()) {
                log("AdBridgeLoader", "drop load outer ad cause enable match ad but fail");
                ThreadUtils.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        AdBridgeLoader.this.notifyLoadFail(-1, "");
                    }
                });
                return true;
            }
        } else {
            AdSwitchConfig switchConfig = AdConfigManager.AdConfigHolder.manager.switchConfig;
            // 配置不存在时放行
            if (switchConfig == null || !switchConfig.innerAdEnabled) {
                return false;
            } else if (!NetworkUtils.isAvailable()) {
                log("AdBridgeLoader", "drop load inner ad cause enable match ad but fail");
                ThreadUtils.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        AdBridgeLoader.this.notifyLoadFail(-1, "");
                    }
                });
                return true;
            }
        }

        return false;
    }

    /**
     * Codes 1 to 4 are the ones preloadAd stamps on second ads: 1 for splash, 2 for "interstitial"
     * type, 3 for other full-screen types, and 4 for reward video. A source of 0 or any other code
     * counts as not cached.
     */
    public final boolean isLocalCachedAd(AdData ad) {
        int src = ad.source;
        if (src == 0) {
            return false;
        }

        return src == 1 || src == 2 || src == 3 || src == 4;
    }

    /**
     * Runs on the main thread. An ad that arrives after onDestroy is released at once. Removal is
     * checked before anything is replaced, and the previous currentAd is released so only one
     * first ad is held.
     */
    public final void onFirstAdLoaded(AdData adData) {
        log("AdBridgeLoader", String.format(Locale.CHINA, "loadAdSuccess, isDestroyed?:%b mAutoShow:%b ", destroyed, autoShow));
        if (destroyed) {
            adData.release();
            return;
        }
        // When removal applies, the new ad is not stored, passed to loadListener or shown.
        // currentAd stays as it was.
        if (shouldRemoveAd()) {
            log("AdBridgeLoader", "loadAdSuccess, but has call remove ad");
            return;
        }
        if (currentAd != null) {
            currentAd.release();
            currentAd = null;
        }
        currentAd = adData;
        // autoShow is read after loadListener.onSuccess returns. A listener that clears it
        // therefore also stops this particular ad from being shown.
        if (loadListener != null) {
            loadListener.onSuccess(adData);
        }
        // 外层主动设置才不展示
        if (autoShow) {
            showAd(adData);
        }
    }

    public final void notifyLoadFail(int stateCode, String msg) {
        // readyToLoad is reset before the destroyed check, so a failed attempt never blocks a
        // later run(). The listener is skipped once destroyed; onDestroy also nulls it.
        readyToLoad = true;
        if (destroyed) {
            return;
        }
        if (loadListener != null) {
            loadListener.onFail(stateCode, msg);
        }
    }

    /**
     * 加载广告
     * @param ps 广告位配置
     */
    @WorkerThread
    public final void loadAdViaHelper(AdPositionConfig ps) {
        // Only the first slot's type is used, and a missing slot is reported as failure through
        // notifyAdLoaded(null). The cache load passes no filter and prefers activity over context.
        AdPositionConfig.AdSlotConfig adSlotConfig = ps.getFirstSlot();
        if (adSlotConfig == null) {
            notifyAdLoaded(null);
            return;
        }
        AdData adData = AdCacheManager.instance().loadFromCache(randomId, null, adSlotConfig.getType(), activity != null ? activity : context);
        notifyAdLoaded(adData);
    }

    /**
     * 加载广告
     * @param adData 广告数据
     */
    public void preloadAd(final AdData adData) {
        // 预加载第二个广告
        if (adData != null && adData.sdkId == 100) {
            Logger.print("ad_cache", "gromore 广告不支持加载第二个插屏/开屏/全屏视频");
            return;
        }
        // sdkId 100 first ads were turned away above. The work runs on a worker thread and takes
        // one of three branches by the first ad's type. A type matching none of them does nothing
        // and fires no second-load callback.
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                AdPositionConfig ps = null;
                if (adData instanceof FullScreenAd) {
                    // The interstitial branch needs switchConfig, with its primary or secondary
                    // flag (chosen by primaryFlag) equal to 1. If not, it returns without calling
                    // notifySecondAdLoaded, so secondLoadListener hears nothing.
                    if (primaryFlag) {
                        AdSwitchConfig switchConfig = AdConfigManager.AdConfigHolder.manager.switchConfig;
                        if (switchConfig == null || switchConfig.interstitialPrimary != 1) {
                            return;
                        }
                    } else {
                        AdSwitchConfig switchConfig = AdConfigManager.AdConfigHolder.manager.switchConfig;
                        if (switchConfig == null || switchConfig.interstitialSecondary != 1) {
                            return;
                        }
                    }
                    AdCacheManager cache = AdCacheManager.holder.manager;
                    // accept returns false only for the first ad's own sdkId. This keeps the
                    // second lookup away from the SDK that produced the first ad.
                    AdCacheManager.AdCacheFilter filter = new AdCacheManager.AdCacheFilter() {
                        @Override
                        public boolean accept(int sdk) {
                            return sdk != adData.sdkId;
                        }
                    };
                    // The "-2" suffix gives the second ad its own request id. For example,
                    // randomId "3071" becomes "3071-2", which keeps the two lookups apart in the
                    // cache.
                    AdData cachedAd = cache.loadFromCache(randomId + "-2", filter, adData.adType, activity != null ? activity : context);
                    if (cachedAd != null) {
                        // Source becomes 2 for "interstitial" ads and 3 for any other type.
                        // Because of this, isLocalCachedAd counts the ad as cached when its stats
                        // are reported.
                        cachedAd.source = "interstitial".equals(cachedAd.adType) ? 2 : 3;
                    }
                    notifySecondAdLoaded(cachedAd);
                } else if (adData instanceof RewardVideoAdData) {
                    AdData adData;
                    AdConfigManager manager = AdConfigManager.AdConfigHolder.manager;
                    // Reward videos take their second ad from the fixed position
                    // "reward_video_ad_post", not from adPosition. A missing, disabled or blocked
                    // position, or one without a first slot, reports failure through
                    // notifySecondAdLoaded(null).
                    ps = manager.findPosition("reward_video_ad_post");
                    if (ps == null) {
                        notifySecondAdLoaded(null);
                        return;
                    }
                    if (!ps.isEnabled() || ps.isBlocked()) {
                        notifySecondAdLoaded(null);
                        return;
                    }
                    AdPositionConfig.AdSlotConfig adSlotConfig = ps.getFirstSlot();
                    if (adSlotConfig == null) {
                        notifySecondAdLoaded(null);
                        return;
                    }
                    AdCacheManager cache = AdCacheManager.holder.manager;
                    // 激励视频广告，直接上平台加载
                    adData = cache.loadFromCache(randomId + "-2", null, adSlotConfig.getType(), activity != null ? activity : context);
                    if (adData != null) {
                        // Source 4 marks a reward second ad, which is then reported under
                        // statKeyCache.
                        adData.source = 4;
                    }
                    notifySecondAdLoaded(adData);
                } else if (adData instanceof SplashAdData) {
                    // Splash second ads need switchConfig.splashEnabled equal to 1; otherwise the
                    // branch returns without a callback. A found ad is stamped with source 1 and
                    // reuses the first ad's adType.
                    AdSwitchConfig switchConfig = AdConfigManager.AdConfigHolder.manager.switchConfig;
                    if (switchConfig == null || switchConfig.splashEnabled != 1) {
                        return;
                    }

                    AdData cachedAd = AdCacheManager.holder.manager.loadFromCache(
                            randomId + "-2",
                            null,
                            adData.adType,
                            activity != null ? activity : context
                    );

                    if (cachedAd != null) {
                        cachedAd.source = 1;
                    }
                    notifySecondAdLoaded(cachedAd);
                }
            }
        });
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate() {
        // The removal receiver is registered with the application-level LocalBroadcastManager, and
        // only when removal is enabled at create time. onDestroy unregisters it under the same
        // condition.
        if (AdSdkManager.instance.adConfig.isRemoveEnabled()) {
            LocalBroadcastManager.getInstance(AppGlobals.application).registerReceiver(removeAdReceiver, new IntentFilter("ADBRIDGELOADER_ACTION_REMOVE_AD"));
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        // destroyed is set first, so results already posted to the main thread are released in
        // onFirstAdLoaded and onSecondAdLoaded instead of being stored. View, context and
        // load-listener references are then dropped, and both held ads are released.
        destroyed = true;
        context = null;
        activity = null;
        adContainer = null;
        loadListener = null;
        if (currentAd != null) {
            currentAd.release();
            currentAd = null;
        }
        if (secondAd != null) {
            secondAd.release();
            secondAd = null;
        }
        if (AdSdkManager.instance.adConfig.isRemoveEnabled()) {
            LocalBroadcastManager.getInstance(AppGlobals.application).unregisterReceiver(removeAdReceiver);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        // The current ad is resumed first. Then, if autoRefresh is on, refreshPending is cleared
        // and run() is queued, so a show caused by resuming never counts as a refresh.
        if (currentAd != null) {
            currentAd.onResume();
        }
        if (autoRefresh) {
            log("AdBridgeLoader", "auto refresh");
            refreshPending = false;
            ThreadUtils.execute(this);
        }
    }

    public final void notifySecondLoadFail(int stateCode, String msg) {
        if (secondLoadListener != null) {
            secondLoadListener.onFail(stateCode, msg);
        }
    }

    /**
     * Like the first-ad path, this one releases the ad and stops once the loader is destroyed.
     */
    public final void onSecondAdLoaded(AdData adData) {
        log("AdBridgeLoader", String.format(Locale.CHINA, "loadSecondAdSuccess, isDestroyed?:%b mAutoShow:%b ", destroyed, autoShow));
        if (destroyed) {
            adData.release();
            return;
        }
        if (shouldRemoveAd()) {
            log("AdBridgeLoader", "loadSecondAdSuccess, but has call remove ad");
            return;
        }
        // The previous second ad is released before it is replaced. autoShowSecond defaults to
        // false, so by default the second ad only reaches secondLoadListener and waits for the
        // caller to show it.
        if (secondAd != null) {
            secondAd.release();
        }
        secondAd = adData;
        if (secondLoadListener != null) {
            secondLoadListener.onSuccess(adData);
        }
        if (autoShowSecond) {
            showAd(adData);
        }
    }

    public final void log(String tag, Object... messages) {
        // Each line is tagged with randomId joined directly to adPosition, with the messages
        // joined by ", ". For example, "try rm ad home" logs as "3071home: try rm ad home".
        Logger.print(tag, String.format("%s: %s", randomId + adPosition, TextUtils.join(", ", messages)));
    }

    /**
     * 后台线程加载广告
     */
    @Override
    public void run() {
        // The whole load runs under the instance lock, so run() calls from onResume and
        // loadReplacementAd take turns. When the first one clears readyToLoad, a waiting second
        // one returns at the check below.
        synchronized (this) {
            if (destroyed) {
                return;
            }

            // readyToLoad is false from the cache step until an ad is shown or a load fails. While
            // it is false, overlapping loads are blocked.
            if (!readyToLoad) {
                return;
            }

            // 渠道是否启用广告
            if (!TextUtils.equals("enable", "enable")) {
                ThreadUtils.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        AdBridgeLoader.this.notifyLoadFail(-2, "this flavor no ad");
                    }
                });
                return;
            }

            // 策略：展示开关
            if (shouldDropLoad()) {
                return;
            }

            // 是否过滤此广告：按模块过滤
            if (AdFilterManager.getInstance().isBlocked(adPosition)) {
                return;
            }

            if (premiumMode) {
                if (AdPremiumManager.getInstance().getMode() == 1) {
                    // adPosition is rewritten in place. The config lookup, the shield check and
                    // every later log line use the new value.
                    adPosition = adPosition.endsWith("_premium") ? adPosition : adPosition + "_premium";
                } else {
                    adPosition = adPosition.endsWith("_premium") ? adPosition.substring(0, adPosition.length() - "_premium".length()) : adPosition;
                }
                log("AdBridgeLoader", adPosition, "当前广告位-------");
            }
            AdConfigManager manager = AdConfigManager.AdConfigHolder.manager;
            AdPositionConfig ps = manager.findPosition(adPosition);

            // A missing, disabled or blocked position is reported as failure through
            // notifyAdLoaded(null). That path also resets readyToLoad through notifyLoadFail.
            if (ps == null) {
                notifyAdLoaded(null);
                return;
            }

            if (!ps.isEnabled() || ps.isBlocked()) {
                notifyAdLoaded(null);
                return;
            }

            // Removal applies only when removeMode is 1, removal is enabled globally and the
            // position is shielded. This is the same rule shouldRemoveAd applies.
            boolean removeAd = ps.removeMode == 1;
            if (removeAd && AdSdkManager.instance.adConfig.isRemoveEnabled()) {
                removeAd = AdSdkManager.instance.adConfig.isShieldAd(adPosition);
            } else {
                removeAd = false;
            }

            if (removeAd) {
                // Existing views are cleared on the main thread, and only if the container already
                // has children. The load then ends as a failure.
                if (adContainer != null && adContainer.getChildCount() > 0) {
                    ThreadUtils.runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            adContainer.removeAllViews();
                        }
                    });
                }
                log("AdBridgeLoader", adPosition, "shieldRemoveAd", adPosition);
                notifyAdLoaded(null);
                return;
            } else if (!disablePopProbability) {
                if (!ps.passPopProbability()) {
                    log("AdBridgeLoader", adPosition, "pop probability fail");
                    notifyAdLoaded(null);
                    return;
                }
            } else {
                log("AdBridgeLoader", adPosition, "disable pop probability");
            }

            // 策略：是否使用缓存广告
            readyToLoad = false;
            // Sources are tried in a fixed order: first the cache keyed by adKeys, then pendingAd
            // (delivered once and then cleared), and finally a fresh load.
            AdData adData = getCachedAd();
            if (adData != null) {
                notifyAdLoaded(adData);
                return;
            }

            if (pendingAd != null) {
                notifyAdLoaded(pendingAd);
                pendingAd = null;
                return;
            }


            // 广告来源：自加载器
            if (AdUtils.isLocalAdEnabled()) {
                // With local ads enabled, loading goes through loadAdViaHelper, which uses only
                // the first slot and no filter.
                loadAdViaHelper(ps);
                return;
            } else {
                // Otherwise the whole position config and the loader's filter go to the cache
                // manager. It receives context here, not activity.
                AdData local = AdCacheManager.instance().loadAd(
                        randomId,
                        filter,
                        ps,
                        context
                );
                notifyAdLoaded(local);
            }
        }
    }

    /**
     * 判断广告是否应该移除
     * @return 返回标识
     */
    public final boolean shouldRemoveAd() {
        // 已经禁用移除广告，直接返回 false
        if (!AdSdkManager.instance.adConfig.isRemoveEnabled()) {
            return false;
        }
        // 移除
        AdConfigManager manager = AdConfigManager.AdConfigHolder.manager;
        // A missing position config never removes anything. Otherwise removeMode 1 defers to the
        // shield check for this position.
        AdPositionConfig ps = manager.findPosition(adPosition);
        boolean removeAd = ps != null && ps.removeMode == 1;
        if (removeAd) {
            return AdSdkManager.instance.adConfig.isShieldAd(adPosition);
        }
        return false;
    }

    /**
     * 展示广告
     * @param adData 广告
     */
    @MainThread
    public void showAd(AdData adData) {
        if (destroyed) {
            // After destroy nothing is shown. A timed-out ad also reports a show failure under the
            // "cache_compare" key.
            if (adData.timedOut) {
                AdSdkManager.instance.adConfig.reportEvent("cache_compare", "show_fail_timeout");
            }
            return;
        }
        // The first matching runtime type wins, and a type matching none of the checks is ignored.
        // Feed and stream ads need a container here. The other show methods check for an activity
        // themselves.
        if (adData instanceof AdObject) {
            if (adContainer != null) {
                showFeedAd((AdObject) adData);
            } else {
                log("AdBridgeLoader", "fail show FeedAdData null mAdContainer");
            }
        } else if (adData instanceof StreamAdData) {

            if (adContainer != null) {
                showStreamAd((StreamAdData) adData);
            } else {
                log("AdBridgeLoader", "fail show StreamAdData null mAdContainer");
            }
            // 插屏
        } else if (adData instanceof FullScreenAd) {
            showInterstitial((FullScreenAd) adData);
            // 全屏视频
        } else if (adData instanceof FullScreenVideoAdData) {
            showFullScreenVideo((FullScreenVideoAdData) adData);
            // 激励视频
        } else if (adData instanceof RewardVideoAdData) {
            showRewardVideo((RewardVideoAdData) adData);
            // 开屏
        } else if (adData instanceof SplashAdData) {
            showSplashAd((SplashAdData) adData);
        }
    }

    /**
     * 展示 FEED 广告
     * @param adData 广告数据
     */
    public final void showFeedAd(AdObject adData) {
        if (activity == null || adContainer == null) {
            return;
        }
        log("AdBridgeLoader", "show feed ad");

        // Each callback reports statistics first and then forwards to the external AdShowListener
        // when it is set.
        FeedAdListener listener = new FeedAdListener() {

            @Override
            public void onRenderFail(final AdObject ad, final int errorCode, String errorMessage) {
                AdBridgeLoader.this.statRenderFail(ad, errorCode);
            }


            @Override
            public void onAdClicked(final AdObject ad) {
                AdBridgeLoader.this.statAdClick(ad);
                if (AdBridgeLoader.this.listener != null) {
                    AdBridgeLoader.this.listener.onAdClicked(ad);
                }
                // A click also requests a replacement through loadReplacementAd. That reuses a
                // cached ad for one of the slots or starts a new run().
                AdBridgeLoader.this.loadReplacementAd(ad);
            }

            @Override
            public void onAdClosed(final AdObject ad) {
                if (adContainer != null) {
                    adContainer.removeAllViews();
                }
                if (AdBridgeLoader.this.listener != null) {
                    AdBridgeLoader.this.listener.onAdClosed(ad);
                }
            }

            @Override
            public void onAdShown(final AdObject ad) {
                AdBridgeLoader.this.statAdShow(ad);
                // A shown ad re-arms readyToLoad, so the next run() may load again.
                readyToLoad = true;
                if (AdBridgeLoader.this.listener != null) {
                    AdBridgeLoader.this.listener.onAdShown(ad);
                }
                if (AdBridgeLoader.this.takeRefreshFlag()) {
                    AdBridgeLoader.statAdRefresh(statPrefix, ad);
                }

            }

            @Override
            public void onAdRendered(final AdObject ad) {
                if (adContainer == null) {
                    return;
                }
                // The container is cleared before adding, so it holds only this ad view.
                adContainer.removeAllViews();
                // The cast needs the feed ad to be a FeedAdImpl so its adView can be reached. Any
                // other AdObject type throws ClassCastException here.
                FeedAdImpl impl = (FeedAdImpl) ad;
                View adView = impl.adView;
                if (backgroundRes != 0) {
                    adView.setBackgroundResource(backgroundRes);
                }
                // The view is added at full width and wrapped height. scaleFactor applies only
                // when positive; the default -1 leaves the view's scale at 1.
                adContainer.addView(adView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                if (scaleFactor > 0) {
                    adView.setScaleX(scaleFactor);
                    adView.setScaleY(scaleFactor);
                }
            }
        };

        adData.setListener(listener);
        // readyToLoad is cleared before show so no load can overlap this display. onAdShown sets
        // it back to true.
        readyToLoad = false;
        adData.show(activity);
    }

    /**
     * 展示全屏视频广告
     * @param adData 广告数据
     */
    public final void showFullScreenVideo(FullScreenVideoAdData adData) {
        // Needs only an activity, with no container. Skip and play-start events are ignored, and a
        // click requests a replacement as the feed path does.
        if (activity == null) {
            return;
        }
        log("AdBridgeLoader", "show full_screen_video ad");

        FullScreenAdListener listener = new FullScreenAdListener() {
            @Override
            public void onAdClicked(FullScreenVideoAdData adData) {
                AdBridgeLoader.this.statAdClick(adData);
                if (AdBridgeLoader.this.listener != null) {
                    AdBridgeLoader.this.listener.onAdClicked(adData);
                }
                AdBridgeLoader.this.loadReplacementAd(adData);
            }

            @Override
            public void onAdShown(FullScreenVideoAdData adData) {
                AdBridgeLoader.this.statAdShow(adData);
                readyToLoad = true;
                if (AdBridgeLoader.this.listener != null) {
                    AdBridgeLoader.this.listener.onAdShown(adData);
                }
            }

            @Override
            public void onAdEnded(FullScreenVideoAdData adData) {
                if (AdBridgeLoader.this.listener != null) {
                    AdBridgeLoader.this.listener.onAdEnded(adData);
                }
            }

            @Override
            public void onAdSkipped(FullScreenVideoAdData adData) {
            }

            @Override
            public void onAdPlayStart(FullScreenVideoAdData adData) {
            }

            @Override
            public void onAdClosed(FullScreenVideoAdData adData) {
                if (AdBridgeLoader.this.listener != null) {
                    AdBridgeLoader.this.listener.onAdClosed(adData);
                }
            }

        };
        adData.setListener(listener);
        readyToLoad = false;
        adData.show(activity);
    }

    /**
     * 展示插屏广告
     * @param adData 广告数据
     */
    public final void showInterstitial(FullScreenAd adData) {
        // Needs only an activity. Render failures are reported as stats, and start, skip and end
        // events are ignored.
        if (activity == null) {
            return;
        }
        log("AdBridgeLoader", "show interstitial ad");

        AdListener listener = new AdListener() {
            @Override
            public void onRenderFail(final FullScreenAd ad, final int errorCode, String errorMessage) {
                AdBridgeLoader.this.statRenderFail(ad, errorCode);
            }

            @Override
            public void onAdShown(final FullScreenAd ad) {
                AdBridgeLoader.this.statAdShow(ad);
                readyToLoad = true;
                if (AdBridgeLoader.this.listener != null) {
                    AdBridgeLoader.this.listener.onAdShown(ad);
                }
            }

            @Override
            public void onAdClicked(final FullScreenAd ad) {
                AdBridgeLoader.this.statAdClick(ad);
                if (AdBridgeLoader.this.listener != null) {
                    AdBridgeLoader.this.listener.onAdClicked(ad);
                }
                AdBridgeLoader.this.loadReplacementAd(ad);
            }

            @Override
            public void onAdClosed(final FullScreenAd ad) {
                if (AdBridgeLoader.this.listener != null) {
                    AdBridgeLoader.this.listener.onAdClosed(ad);
                }
            }

            @Override
            public void onAdStart(FullScreenAd adData) {
                // ignore
            }

            @Override
            public void onAdSkipped(FullScreenAd adData) {
                // ignore
            }

            @Override
            public void onAdEnded(FullScreenAd adData) {
                // ignore
            }
        };
        adData.setListener(listener);
        readyToLoad = false;
        adData.show(activity);
    }

    /**
     * 展示激励视频广告
     * @param adData 广告数据
     */
    public final void showRewardVideo(RewardVideoAdData adData) {
        // Unlike feed, stream, interstitial and full-screen video, a reward click requests no
        // replacement ad. Reward and video-end events are not forwarded.
        if (activity == null) {
            return;
        }
        log("AdBridgeLoader", "show reward_video ad");

        RewardAdListener listener = new RewardAdListener() {
            @Override
            public void onAdClicked(RewardVideoAdData adData) {
                AdBridgeLoader.this.statAdClick(adData);
                if (AdBridgeLoader.this.listener != null) {
                    AdBridgeLoader.this.listener.onAdClicked(adData);
                }
            }

            @Override
            public void onAdRewarded(RewardVideoAdData adData) {
            }

            @Override
            public void onAdShown(RewardVideoAdData adData) {
                AdBridgeLoader.this.statAdShow(adData);
                readyToLoad = true;
                if (AdBridgeLoader.this.listener != null) {
                    AdBridgeLoader.this.listener.onAdShown(adData);
                }
            }

            @Override
            public void onAdEnded(RewardVideoAdData adData) {
                if (AdBridgeLoader.this.listener != null) {
                    AdBridgeLoader.this.listener.onAdEnded(adData);
                }
            }

            @Override
            public void onAdSkipped(RewardVideoAdData adData) {
                if (AdBridgeLoader.this.listener != null) {
                    AdBridgeLoader.this.listener.onAdSkipped(adData);
                }
            }

            @Override
            public void onAdVideoEnd(RewardVideoAdData adData) {
            }

            @Override
            public void onAdClosed(RewardVideoAdData adData) {
                if (AdBridgeLoader.this.listener != null) {
                    AdBridgeLoader.this.listener.onAdClosed(adData);
                }
            }
        };

        adData.setListener(listener);
        readyToLoad = false;
        adData.show(activity);
    }

    /**
     * 展示开屏广告
     * @param adData 广告数据
     */
    public final void showSplashAd(SplashAdData adData) {
        // Splash needs both an activity and a container and passes the container to show. Clicks
        // report stats but request no replacement, and only show and click events go to
        // AdShowListener.
        if (adContainer == null || activity == null) {
            return;
        }
        log("AdBridgeLoader", "show splash ad");

        SplashAdListener listener = new SplashAdListener() {
            @Override
            public void onAdRendered(SplashAdData adData, View view) {
            }

            @Override
            public void onAdLoaded(SplashAdData adData) {
            }

            @Override
            public void onAdShown(SplashAdData adData) {
                AdBridgeLoader.this.statAdShow(adData);
                readyToLoad = true;
                if (AdBridgeLoader.this.listener != null) {
                    AdBridgeLoader.this.listener.onAdShown(adData);
                }
            }

            @Override
            public void onAdClicked(SplashAdData adData) {
                AdBridgeLoader.this.statAdClick(adData);
                if (AdBridgeLoader.this.listener != null) {
                    AdBridgeLoader.this.listener.onAdClicked(adData);
                }
            }
        };

        adData.setListener(listener);
        readyToLoad = false;
        adData.show(activity, adContainer);
    }

    /**
     * 展示信息流广告
     * @param adData 广告数据
     */
    public final void showStreamAd(StreamAdData adData) {
        // Same flow as showFeedAd, except that backgroundRes is not applied and the view comes
        // from StreamAdImpl. Closing clears the container before AdShowListener hears of it.
        if (activity == null || adContainer == null) {
            return;
        }
        log("AdBridgeLoader", "show stream ad");
        StreamAdListener listener = new StreamAdListener() {

            @Override
            public void onRenderFail(final StreamAdData ad, final int errorCode, String errorMessage) {
                AdBridgeLoader.this.statRenderFail(ad, errorCode);
            }

            @Override
            public void onAdClicked(final StreamAdData ad) {
                AdBridgeLoader.this.statAdClick(ad);
                if (AdBridgeLoader.this.listener != null) {
                    AdBridgeLoader.this.listener.onAdClicked(ad);
                }
                AdBridgeLoader.this.loadReplacementAd(ad);
            }

            @Override
            public void onAdClosed(final StreamAdData ad) {
                if (adContainer != null) {
                    adContainer.removeAllViews();
                }
                if (AdBridgeLoader.this.listener != null) {
                    AdBridgeLoader.this.listener.onAdClosed(ad);
                }
            }

            @Override
            public void onAdShown(final StreamAdData ad) {
                AdBridgeLoader.this.statAdShow(ad);
                readyToLoad = true;
                if (AdBridgeLoader.this.listener != null) {
                    AdBridgeLoader.this.listener.onAdShown(ad);
                }
                if (AdBridgeLoader.this.takeRefreshFlag()) {
                    AdBridgeLoader.statAdRefresh(statPrefix, ad);
                }
            }

            @Override
            public void onAdRendered(final StreamAdData ad) {
                if (adContainer == null) {
                    return;
                }
                adContainer.removeAllViews();
                StreamAdImpl impl = (StreamAdImpl) ad;
                View adView = impl.adView;
                adContainer.addView(adView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                if (scaleFactor > 0) {
                    adView.setScaleX(scaleFactor);
                    adView.setScaleY(scaleFactor);
                }
            }
        };

        adData.setListener(listener);
        readyToLoad = false;
        adData.show(activity);
    }

    /**
     * Base class with empty defaults, so callers override only the events they need. Every show
     * listener null-checks the listener field before each forward.
     */
    public static class AdShowListener {

        public void onAdShown(AdData ad) {
        }

        public void onAdClicked(AdData ad) {
        }

        public void onAdClosed(AdData ad) {
        }

        public void onAdEnded(AdData ad) {
        }

        public void onAdSkipped(AdData ad) {
        }
    }
}
