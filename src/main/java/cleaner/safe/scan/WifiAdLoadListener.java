package cleaner.safe.scan;

import com.galneto.cleaner.business.safe.BaseWifiActivity;

import core.sdk.ad.callback.AdLoadCallback;
import core.sdk.ad.data.AdData;

public class WifiAdLoadListener implements AdLoadCallback<AdData> {

    public final BaseWifiActivity activity;

    public WifiAdLoadListener(BaseWifiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadSucceeded(AdData adData) {
        // Only records the primary ad; a failed load leaves primaryAd unchanged.
        activity.primaryAd = adData;
    }

    @Override
    public void onLoadFailed(int i, String s) {
        // Ignore
    }
}
