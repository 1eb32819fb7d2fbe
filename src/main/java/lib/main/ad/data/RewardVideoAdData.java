/*
 * Reward video wrapper that shows the platform ad as a dialog and passes shown, clicked and closed
 * to a RewardAdListener; onAdRewarded, onAdEnded and onAdVideoEnd are never called from this
 * class.
 */
package lib.main.ad.data;

import android.app.Activity;

import lib.main.ad.listener.RewardAdListener;

/**
 * 激励视频广告；视频未播完即关闭，按跳过回调
 */
public class RewardVideoAdData extends AdData {
    public RewardAdListener listener;

    public void setListener(RewardAdListener listener) {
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
            // Every close reports onAdSkipped before onAdClosed, both to the listener captured on
            // entry.
            RewardAdListener l = listener;
            l.onAdSkipped(this);
            l.onAdClosed(this);
        }
    }
}
