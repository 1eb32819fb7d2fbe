/*
 * Splash ad wrapper: show renders the platform ad into the caller's container and reports the
 * rendered view, and a platform close is reported as onAdSkipped.
 */
package lib.main.ad.data;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import lib.main.ad.listener.SplashAdListener;

/**
 * 开屏广告：展示在给定容器中，结束（跳过或倒计时结束）时回调 onAdSkipped
 */
public class SplashAdData extends AdData {
    public SplashAdListener listener;

    public void setListener(SplashAdListener listener) {
        this.listener = listener;
    }

    public void show(Activity activity, ViewGroup container) {
        // raw() binds this object as the platform listener before rendering, so the shown and
        // close callbacks reach it.
        View view = raw().render(activity);
        // The rendered view fills the container in both directions.
        container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (listener != null) {
            listener.onAdRendered(this, view);
        }
        // The impression is recorded only after the view has been added and the listener has seen
        // it.
        raw().recordImpression();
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
            listener.onAdSkipped(this);
        }
    }
}
