/*
 * A named ad slot that can hold one loaded ad, plus a process-wide banner that can be taken only
 * once.
 */
package support.framework.feature.ad.slot;

import lib.main.ad.data.AdData;

/**
 * 广告 key 槽，可持有一个已加载的广告
 */
public class AdSlot {
    /** 预先加载的横幅广告，锁屏页取走后作为首个广告 */
    public static AdData bannerData;

    public final String key;
    public AdData ad;

    public AdSlot(String key) {
        this.key = key;
    }

    public static AdData getBannerData() {
        // The banner is handed over and the field is cleared, so a second call returns null until
        // a new banner is stored.
        AdData data = bannerData;
        bannerData = null;
        return data;
    }

    /** 释放槽中的广告 */
    public void destroy() {
        if (ad != null) {
            ad.release();
            // Clearing the field means a repeated destroy does nothing more.
            ad = null;
        }
    }
}
