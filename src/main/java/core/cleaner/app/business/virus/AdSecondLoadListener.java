/*
 * An ad load callback that stores the page's second ad, which is shown after the rewarded video
 * closes.
 */
package core.cleaner.app.business.virus;

import com.galneto.cleaner.business.clean.VirusKillActivity;

import lib.main.ad.data.AdData;
import lib.main.ad.listener.AdLoadCallback;

/**
 * 第二个广告：激励视频关闭后展示
 */
public class AdSecondLoadListener implements AdLoadCallback<AdData> {

    public final VirusKillActivity activity;

    public AdSecondLoadListener(VirusKillActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(AdData adData) {
        activity.secondAd = adData;
    }

    @Override
    public void onFail(int code, String msg) {
    }
}
