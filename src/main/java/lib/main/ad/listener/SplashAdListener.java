/*
 * Splash callbacks: rendered, shown and clicked must be implemented, while onAdLoaded and
 * onAdSkipped default to no-ops.
 */
package lib.main.ad.listener;

import android.view.View;

import lib.main.ad.data.SplashAdData;

/**
 * 开屏广告回调；开屏结束（跳过或倒计时结束）回调 onAdSkipped
 */
public interface SplashAdListener {

    void onAdRendered(SplashAdData ad, View view);

    default void onAdLoaded(SplashAdData ad) {
    }

    void onAdShown(SplashAdData ad);

    void onAdClicked(SplashAdData ad);

    default void onAdSkipped(SplashAdData ad) {
    }
}
