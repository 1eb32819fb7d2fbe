/*
 * Receives the load result of the adware page's banner ad and passes it to AdWareActivity.showAd.
 * It does so only when the result is an AdObject and the activity has not been destroyed; failures
 * are ignored.
 */
package app.adware;

import com.galneto.cleaner.business.adware.AdWareActivity;

import lib.main.ad.data.AdData;
import lib.main.ad.data.AdObject;
import lib.main.ad.listener.AdLoadCallback;

/**
 * 危险应用页横幅广告加载好后展示，渲染后放到列表第一项
 */
public class AdWareLoadListener implements AdLoadCallback<AdData> {

    public final AdWareActivity activity;

    public AdWareLoadListener(AdWareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(AdData adData) {
        if (adData instanceof AdObject && !activity.destroyed) {
            AdWareActivity.showAd(activity, (AdObject) adData);
        }
    }

    @Override
    public void onFail(int code, String msg) {
    }
}
