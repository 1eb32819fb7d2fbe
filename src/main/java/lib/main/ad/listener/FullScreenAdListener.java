/*
 * Callbacks for FullScreenVideoAdData. Clicked, shown, skipped and closed are required, and the
 * rest default to no-ops. onAdPlayStart comes before onAdShown, and onAdSkipped comes before
 * onAdClosed.
 */
package lib.main.ad.listener;

import lib.main.ad.data.FullScreenVideoAdData;

/**
 * 全屏视频广告回调
 */
public interface FullScreenAdListener {

    void onAdClicked(FullScreenVideoAdData ad);

    void onAdShown(FullScreenVideoAdData ad);

    void onAdSkipped(FullScreenVideoAdData ad);

    void onAdClosed(FullScreenVideoAdData ad);

    default void onAdEnded(FullScreenVideoAdData ad) {
    }

    default void onAdPlayStart(FullScreenVideoAdData ad) {
    }

    default void onAdLoaded(FullScreenVideoAdData ad) {
    }

    default void onAdFailed(FullScreenVideoAdData ad) {
    }
}
