/*
 * Load callback that stores a successfully loaded ad in the safety result activity's secondAd,
 * which SafetyAdBridgeListener shows after a reward video closes; a failure only logs.
 */
package cleaner.safe.scan;

import com.galneto.cleaner.business.safe.SafetyResultActivity;

import lib.main.ad.listener.AdLoadCallback;
import lib.main.ad.data.AdData;
import lib.base.framework.utils.log.Logger;

public class AdvertisementLoadListener implements AdLoadCallback<AdData> {

    public final SafetyResultActivity activity;

    public AdvertisementLoadListener(SafetyResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(AdData adData) {
        activity.secondAd = adData;
        Logger.debug("mAdvertisement", "loadSucceed:" + adData);
    }

    @Override
    public void onFail(int code, String msg) {
        // Logs the activity's current secondAd, which is whatever an earlier load stored or null,
        // rather than the failure code or message.
        Logger.debug("mAdvertisement", "loadFailed:" + activity.secondAd);
    }

}
