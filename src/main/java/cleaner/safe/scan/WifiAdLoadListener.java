/*
 * Load callback that stores the loaded ad in the Wi-Fi activity's primaryAd; a failure leaves it
 * unchanged.
 */
package cleaner.safe.scan;

import com.galneto.cleaner.business.safe.BaseWifiActivity;

import lib.main.ad.listener.AdLoadCallback;
import lib.main.ad.data.AdData;

public class WifiAdLoadListener implements AdLoadCallback<AdData> {

    public final BaseWifiActivity activity;

    public WifiAdLoadListener(BaseWifiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(AdData adData) {
        activity.primaryAd = adData;
    }

    @Override
    public void onFail(int code, String msg) {
        // Ignore
    }
}
