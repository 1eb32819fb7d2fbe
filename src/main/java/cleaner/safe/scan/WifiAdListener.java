/*
 * Show listener for Wi-Fi activity ads. It forwards shows and clicks to the activity and preloads
 * after a reward video shows. On close it chains secondaryAd or finishes the activity once
 * showCount drops to zero or below.
 */
package cleaner.safe.scan;

import com.galneto.cleaner.business.safe.BaseWifiActivity;
import com.talrobex.ad.cache.AdBridgeLoader;

import lib.main.ad.data.AdData;

public class WifiAdListener extends AdBridgeLoader.AdShowListener {

    public final BaseWifiActivity activity;

    public WifiAdListener(BaseWifiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdShown(AdData adData) {
        activity.onAdShown(adData);
        if ("reward_video".equals(adData.adType)) {
            activity.adLoader.preloadAd(adData);
        }
    }

    @Override
    public void onAdClosed(AdData adData) {
        // Each close lowers showCount and incrementShowCount raises it before the chained ad
        // shows, so the activity finishes only after the last open ad closes.
        activity.showCount--;
        // The identity check keeps secondaryAd from chaining itself when it closes. The chained ad
        // is read when the delayed task runs, 200 ms later.
        if ("reward_video".equals(adData.adType) && activity.secondaryAd != null && adData != activity.secondaryAd) {
            activity.handler.postDelayed(() -> {
                BaseWifiActivity.incrementShowCount(activity);
                activity.adLoader.showAd(activity.secondaryAd);
            }, 200L);

        } else if (activity.showCount <= 0) {
            activity.finish();
        }
    }

    @Override
    public void onAdClicked(AdData adData) {
        activity.onAdClicked(adData);
    }

}
