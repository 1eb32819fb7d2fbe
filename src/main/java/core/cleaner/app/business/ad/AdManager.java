/*
 * Preloads ads for each position on a background thread without showing them, keeping at most one
 * ready ad per position in frontAds for takeFrontAd. Each caller registers a callback in waiting
 * under an owner, either a listener or an Activity. The callback runs once on the main thread if
 * the load returns an ad. Unregistering the owner first suppresses the callback, but the ad is
 * still stored.
 */
package core.cleaner.app.business.ad;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

import lib.base.framework.thread.ThreadUtils;
import lib.main.ad.cache.AdCacheManager;
import lib.main.ad.config.AdPositionConfig;
import lib.main.ad.data.AdConfigManager;
import lib.main.ad.data.AdData;

/**
 * 广告管理：广告位配置、开屏超时，以及预加载前置广告（清理完成页）和返回广告（结果页返回）
 */
public class AdManager {

    /**
     * The holder class creates the instance the first time getInstance is called.
     */
    public static class Holder {
        public static final AdManager INSTANCE = new AdManager();
    }

    public interface FrontAdListener {
        void onFrontAdLoaded();
    }

    public interface ExitAdListener {
        void enableExitAd();
    }

    /** 已预加载、待展示的广告：广告位 -> 广告 */
    public final Map<String, AdData> frontAds = new HashMap<>();
    /** 等待加载结果的回调：监听或页面 -> 回调 */
    public final Map<Object, Runnable> waiting = new HashMap<>();

    public static AdManager getInstance() {
        return Holder.INSTANCE;
    }

    public AdPositionConfig getPositionConfig(String position) {
        return AdConfigManager.AdConfigHolder.manager.findPosition(position);
    }

    public long getSplashTimeout() {
        return AdConfigManager.AdConfigHolder.manager.splashTimeout;
    }

    public void loadFrontAd(Activity activity, String position, FrontAdListener listener) {
        load(activity, position, listener, listener == null ? null : listener::onFrontAdLoaded);
    }

    public void unregisterListener(FrontAdListener listener) {
        waiting.remove(listener);
    }

    public void register(Activity activity, String position, ExitAdListener listener) {
        load(activity, position, activity, listener::enableExitAd);
    }

    public void unregister(Activity activity) {
        waiting.remove(activity);
    }

    /** 取走广告位已预加载的广告 */
    public AdData takeFrontAd(String position) {
        // Removing the ad means each ad is handed out once; returns null when none is ready.
        return frontAds.remove(position);
    }

    /** 释放所有未展示的预加载广告 */
    public void release() {
        // Pending loads still store their ads after this, but their callbacks are gone.
        for (AdData ad : frontAds.values()) {
            ad.release();
        }
        frontAds.clear();
        waiting.clear();
    }

    /** 后台按广告位配置加载广告但不展示，成功后存起来并回调 owner 的回调 */
    public void load(final Activity activity, final String position, final Object owner, Runnable onLoaded) {
        // If the same owner loads twice, the second callback replaces the first; the first load to
        // finish then runs the second callback, and the later one runs none.
        if (owner != null) {
            waiting.put(owner, onLoaded);
        }
        ThreadUtils.execute(() -> {
            AdPositionConfig ps = getPositionConfig(position);
            // A missing, disabled or blocked position gives null without calling AdCacheManager.
            final AdData ad = ps == null || !ps.isEnabled() || ps.isBlocked() ? null
                    : AdCacheManager.instance().loadAd(position, null, ps, activity);
            ThreadUtils.runOnMain(() -> {
                // The owner's entry is removed even when loading failed, so a failed load also
                // clears its registration.
                Runnable callback = waiting.remove(owner);
                if (ad == null) {
                    return;
                }
                // A newer ad for the same position replaces the stored one, and the older ad is
                // released.
                AdData old = frontAds.put(position, ad);
                if (old != null) {
                    old.release();
                }
                if (callback != null) {
                    callback.run();
                }
            });
        });
    }
}
