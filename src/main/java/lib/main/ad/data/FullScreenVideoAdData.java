/*
 * Full-screen video wrapper that shows the platform ad as a dialog and forwards its callbacks to a
 * FullScreenAdListener.
 */
package lib.main.ad.data;

import android.app.Activity;

import lib.main.ad.listener.FullScreenAdListener;

/**
 * 全屏视频广告；视频未播完即关闭，按跳过回调
 */
public class FullScreenVideoAdData extends AdData {
    public FullScreenAdListener listener;

    public void setListener(FullScreenAdListener listener) {
        this.listener = listener;
    }

    public void show(Activity activity) {
        raw().showDialog(activity);
    }

    @Override
    public void onShown() {
        if (listener != null) {
            // One platform shown callback becomes two listener calls: onAdPlayStart, then
            // onAdShown.
            listener.onAdPlayStart(this);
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
            // Every close reports onAdSkipped and then onAdClosed; the listener is captured first,
            // so both calls go to the same object.
            FullScreenAdListener l = listener;
            l.onAdSkipped(this);
            l.onAdClosed(this);
        }
    }
}
