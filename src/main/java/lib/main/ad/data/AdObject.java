/*
 * Base class for feed ads: it holds a FeedAdListener and requires subclasses to show the ad in an
 * Activity and to return the rendered view from getAdView, as FeedAdImpl does.
 */
package lib.main.ad.data;

import android.app.Activity;
import android.view.View;

import lib.main.ad.listener.FeedAdListener;

/**
 * 信息流广告
 */
public abstract class AdObject extends AdData {
    public FeedAdListener listener;

    public void setListener(FeedAdListener listener) {
        this.listener = listener;
    }

    public abstract void show(Activity activity);

    public abstract View getAdView();
}
