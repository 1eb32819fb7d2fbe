/*
 * Load callback that stores the loaded ad in the activity's topAd; a failure is ignored and leaves
 * topAd unchanged.
 */
package cleaner.safe.scan;

import com.galneto.cleaner.business.safe.SafetyResultActivity;

import lib.main.ad.listener.AdLoadCallback;
import lib.main.ad.data.AdData;

public class SafetyAdCacheListener implements AdLoadCallback<AdData>  {

    public final SafetyResultActivity activity;

    public SafetyAdCacheListener(SafetyResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(AdData adData) {
        activity.topAd = adData;
    }

    @Override
    public void onFail(int code, String msg) {
        // Ignore
    }

}
