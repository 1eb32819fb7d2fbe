package cleaner.safe.scan;

import com.galneto.cleaner.business.safe.SafetyResultActivity;

import core.sdk.ad.callback.AdLoadCallback;
import core.sdk.ad.data.AdData;
import core.tool.log.DebugLog;

public class AdvertisementLoadListener implements AdLoadCallback<AdData> {

    public final SafetyResultActivity activity;

    public AdvertisementLoadListener(SafetyResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadSucceeded(AdData adData) {
        // Kept as the follow-up ad that SafetyAdBridgeListener shows after a reward video closes.
        activity.secondAd = adData;
        DebugLog.debug("mAdvertisement", "loadSucceed:" + adData);
    }

    @Override
    public void onLoadFailed(int i, String s) {
        // On failure secondAd keeps its previous value, and that value is what gets logged.
        DebugLog.debug("mAdvertisement", "loadFailed:" + activity.secondAd);
    }

}
