/*
 * Interstitial ad wrapper: show opens the platform ad as a dialog, and the platform callbacks are
 * passed to the AdListener when one is set.
 */
package lib.main.ad.data;

import android.app.Activity;

import lib.main.ad.listener.AdListener;

/**
 * 插屏广告
 */
public class FullScreenAd extends AdData {
    public AdListener listener;

    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    public void show(Activity activity) {
        raw().showDialog(activity);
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
            // A close fires onAdClosed and then onAdDismissed on the same captured listener, even
            // if the first callback replaces the listener field.
            AdListener l = listener;
            l.onAdClosed(this);
            l.onAdDismissed(this);
        }
    }
}
