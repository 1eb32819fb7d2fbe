/*
 * Supplies ads either from a per-key in-memory queue or by requesting them from AdPlatform through
 * create. Methods that touch the maps are synchronized on the manager, so the preload worker can
 * fill queues while pages take from them. loadAd walks a position's slots and prefers a cached ad
 * of the slot type over a new request. findAd and markUsed split taking into two steps, tied
 * together by randomId plus slot type.
 */
package lib.main.ad.cache;

import android.content.Context;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import ad.platform.AdPlatform;
import ad.platform.PlaceholderAd;
import core.app.runtime.global.AppGlobals;
import lib.base.framework.thread.ThreadUtils;
import lib.main.ad.config.AdPositionConfig;
import lib.main.ad.data.AdConfigManager;
import lib.main.ad.data.AdData;
import lib.main.ad.data.FullScreenAd;
import lib.main.ad.data.FullScreenVideoAdData;
import lib.main.ad.data.RewardVideoAdData;
import lib.main.ad.data.SplashAdData;
import lib.main.ad.impl.FeedAdImpl;
import lib.main.ad.impl.StreamAdImpl;

/**
 * 广告来源：按广告位配置向广告平台请求广告，并缓存预加载的广告（按广告类型存放，先进先出）
 */
public class AdCacheManager {

    /**
     * Accepts or rejects by sdk id; a null filter accepts everything.
     */
    public interface AdCacheFilter {
        boolean accept(int sdk);
    }

    public static class Holder {
        public static final AdCacheManager INSTANCE = new AdCacheManager();
        /**
         * Points at the same singleton that instance() and getInstance() return.
         */
        public final AdCacheManager manager = INSTANCE;
    }

    public static final Holder holder = new Holder();

    /**
     * Keyed by whatever key cache receives, while loadAd and findAd look up by slot type. Only ads
     * cached under their type string are found by those lookups.
     */
    public final Map<String, LinkedList<AdData>> cache = new HashMap<>();
    /** findAd 找到、待 markUsed 取走的广告 */
    public final Map<String, AdData> found = new HashMap<>();

    public static AdCacheManager instance() {
        return Holder.INSTANCE;
    }

    public static AdCacheManager getInstance() {
        return Holder.INSTANCE;
    }

    /** 向平台请求一个该类型的广告，包装成对应的广告数据；平台不支持时为 null */
    public static AdData create(String type, int sdk, String code) {
        PlaceholderAd raw = AdPlatform.load(sdk, type, code);
        if (raw == null) {
            return null;
        }
        AdData ad;
        switch (type) {
            case "feed":
                ad = new FeedAdImpl();
                break;
            case "stream":
                ad = new StreamAdImpl();
                break;
            case "interstitial":
                ad = new FullScreenAd();
                break;
            case "full_screen_video":
                ad = new FullScreenVideoAdData();
                break;
            case "reward_video":
                ad = new RewardVideoAdData();
                break;
            case "splash":
                ad = new SplashAdData();
                break;
            default:
                // Unknown types return null and drop the ad the platform already returned.
                return null;
        }
        ad.adType = type;
        ad.sdkId = sdk;
        ad.platform = AdPlatform.sdkName(sdk);
        ad.rawAd = raw;
        return ad;
    }

    /** 放入缓存 */
    public synchronized void cache(String position, AdData ad, String adKey) {
        if (ad == null) {
            return;
        }
        LinkedList<AdData> list = cache.get(adKey);
        if (list == null) {
            list = new LinkedList<>();
            cache.put(adKey, list);
        }
        // Appending at the tail while take scans from the head keeps each queue first in, first
        // out.
        list.add(ad);
    }

    /** 后台加载广告位的广告并放入缓存 */
    public void preload(final String position, final String adKey) {
        ThreadUtils.execute(() -> {
            AdPositionConfig ps = AdConfigManager.AdConfigHolder.manager.findPosition(position);
            // Unknown, disabled or blocked positions load nothing. The work runs on a ThreadUtils
            // thread, so the ad arrives after preload returns.
            if (ps != null && ps.isEnabled() && !ps.isBlocked()) {
                // loadAd first takes from each slot type's queue. A cached ad may therefore just
                // move into the adKey queue instead of a new request being made.
                cache(position, loadAd(null, null, ps, AppGlobals.application), adKey);
            }
        });
    }

    /** 取出缓存中第一个被过滤规则接受的广告 */
    public synchronized AdData take(String adKey, AdCacheFilter filter, boolean remove) {
        LinkedList<AdData> list = cache.get(adKey);
        if (list != null) {
            for (AdData ad : list) {
                // Returns the first accepted ad from the head. For example, queue [sdk 1, sdk 2]
                // with a filter accepting only 2 returns the second ad and leaves the first in
                // place.
                if (filter == null || filter.accept(ad.sdkId)) {
                    if (remove) {
                        list.remove(ad);
                    }
                    return ad;
                }
            }
        }
        return null;
    }

    public AdData findCached(String randomId, String[] adKeys) {
        // Keys are tried in order. The head of the first non-empty queue is removed whatever its
        // sdk.
        for (String key : adKeys) {
            AdData ad = take(key, null, true);
            if (ad != null) {
                return ad;
            }
        }
        return null;
    }

    /** 按广告槽顺序：先取缓存，再向平台请求 */
    public AdData loadAd(String randomId, AdCacheFilter filter, AdPositionConfig ps, Context context) {
        for (AdPositionConfig.AdSlotConfig slot : ps.getSlots()) {
            if (filter != null && !filter.accept(slot.sdkId)) {
                continue;
            }
            AdData ad = take(slot.type, filter, true);
            if (ad == null) {
                // A new request happens only when nothing is cached for the slot type; a null
                // result moves on to the next slot.
                ad = create(slot.type, slot.sdkId, slot.codeId);
            }
            if (ad != null) {
                return ad;
            }
        }
        return null;
    }

    /** 第二个广告：先取缓存，再向第一个被接受的平台请求该类型 */
    public AdData loadFromCache(String key, AdCacheFilter filter, String adType, Context context) {
        AdData ad = take(adType, filter, true);
        // Platforms are tried in AdPlatform.SDKS order, stopping at the first that yields an ad.
        for (int i = 0; ad == null && i < AdPlatform.SDKS.length; i++) {
            int sdk = AdPlatform.SDKS[i];
            if (filter == null || filter.accept(sdk)) {
                ad = create(adType, sdk, key);
            }
        }
        return ad;
    }

    /** 点击替换用：查找缓存广告，由 markUsed 取走 */
    public synchronized AdData findAd(String randomId, AdCacheFilter filter, String slotType, boolean remove) {
        AdData ad = take(slotType, filter, remove);
        if (ad != null) {
            // The key joins randomId and slotType; for example, "abc" and "feed" give "abcfeed". A
            // repeat findAd with the same pair replaces the entry.
            found.put(randomId + slotType, ad);
        }
        return ad;
    }

    public synchronized void markUsed(String randomId, String slotType) {
        // Also removes the ad from its queue, which matters only when findAd ran with remove
        // false. An unknown pair changes nothing.
        AdData ad = found.remove(randomId + slotType);
        LinkedList<AdData> list = cache.get(slotType);
        if (ad != null && list != null) {
            list.remove(ad);
        }
    }
}
