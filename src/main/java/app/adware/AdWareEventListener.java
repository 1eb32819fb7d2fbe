/*
 * Keeps a rendered feed ad as the only ad row, at the top of the adware list. A render puts the ad
 * at position 0 and a close takes it out again, and the adapter is told of each change. Click,
 * show and render-failure events change nothing.
 */
package app.adware;

import com.galneto.cleaner.business.adware.AdWareActivity;

import java.util.List;

import lib.main.ad.data.AdObject;
import lib.main.ad.listener.FeedAdListener;

/**
 * 危险应用页横幅广告：渲染后作为列表第一项，关闭后移除
 */
public class AdWareEventListener implements FeedAdListener {

    public final AdWareActivity activity;

    public AdWareEventListener(AdWareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdRendered(AdObject ad) {
        List<AdWareItem> data = activity.adapter.data;
        // An ad row has type 1. If one is already at position 0 it is replaced in place, so
        // repeated renders never stack ads: [app, app] becomes [ad, app, app], and a second render
        // still leaves three rows.
        if (!data.isEmpty() && data.get(0).itemType == 1) {
            data.set(0, new AdWareItem(ad));
            activity.adapter.notifyItemChanged(0);
        } else {
            data.add(0, new AdWareItem(ad));
            activity.adapter.notifyItemInserted(0);
        }
    }

    @Override
    public void onAdClosed(AdObject ad) {
        List<AdWareItem> data = activity.adapter.data;
        if (!data.isEmpty() && data.get(0).itemType == 1) {
            data.remove(0);
            activity.adapter.notifyItemRemoved(0);
        }
    }

    @Override
    public void onRenderFail(AdObject ad, int errorCode, String errorMessage) {
    }

    @Override
    public void onAdClicked(AdObject ad) {
    }

    @Override
    public void onAdShown(AdObject ad) {
    }
}
