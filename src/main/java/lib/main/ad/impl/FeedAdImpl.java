/*
 * Feed ad: show renders the platform ad, keeps the view for getAdView, notifies the listener so it
 * can place the view, and then records the impression. Platform callbacks pass straight to the
 * FeedAdListener.
 */
package lib.main.ad.impl;

import android.app.Activity;
import android.view.View;

import lib.main.ad.data.AdObject;

/**
 * 信息流广告实现：渲染平台广告视图，由监听放入容器后上报展示
 */
public class FeedAdImpl extends AdObject {
    public View adView;

    @Override
    public void show(Activity activity) {
        // getAdView returns null until show has run.
        adView = raw().render(activity);
        if (listener != null) {
            listener.onAdRendered(this);
        }
        raw().recordImpression();
    }

    @Override
    public View getAdView() {
        return adView;
    }

    @Override
    public void onShown() {
        if (listener != null) {
            listener.onAdShown(this);
        }
    }

    @Override
    public void onClicked() {
        if (listener != null) {
            listener.onAdClicked(this);
        }
    }

    @Override
    public void onClosed() {
        if (listener != null) {
            listener.onAdClosed(this);
        }
    }
}
