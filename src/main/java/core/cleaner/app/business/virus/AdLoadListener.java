/*
 * An ad load callback that stores a loaded ad as the page's reward ad, for display when the scan
 * finishes.
 */
package core.cleaner.app.business.virus;

import com.galneto.cleaner.business.clean.VirusKillActivity;

import lib.main.ad.data.AdData;
import lib.main.ad.listener.AdLoadCallback;

/**
 * 病毒查杀页广告加载好后记下，扫描结束时展示
 */
public class AdLoadListener implements AdLoadCallback<AdData> {

    public final VirusKillActivity activity;

    public AdLoadListener(VirusKillActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(AdData adData) {
        activity.rewardAd = adData;
    }

    @Override
    public void onFail(int code, String msg) {
    }
}
