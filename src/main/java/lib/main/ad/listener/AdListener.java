/*
 * Callbacks for FullScreenAd. Only shown, clicked and closed must be implemented, and the rest
 * default to no-ops. FullScreenAd itself fires only onAdShown, onAdClicked, onAdClosed and
 * onAdDismissed.
 */
package lib.main.ad.listener;

import lib.main.ad.data.FullScreenAd;

/**
 * 插屏广告回调；关闭时先回调 onAdClosed，再回调 onAdDismissed
 */
public interface AdListener {

    void onAdShown(FullScreenAd ad);

    void onAdClicked(FullScreenAd ad);

    void onAdClosed(FullScreenAd ad);

    default void onRenderFail(FullScreenAd ad, int errorCode, String errorMessage) {
    }

    default void onAdStart(FullScreenAd ad) {
    }

    default void onAdSkipped(FullScreenAd ad) {
    }

    default void onAdEnded(FullScreenAd ad) {
    }

    default void onAdLoaded(FullScreenAd ad) {
    }

    default void onAdImpression(FullScreenAd ad) {
    }

    default void onAdDismissed(FullScreenAd ad) {
    }

    default void onAdFailed(FullScreenAd ad, int errorCode, String message) {
    }
}
