/*
 * Show listener for the safety result exit ads. It tracks shows and clicks, and preloads after a
 * reward video shows. On close it either chains secondAd after a reward video or, once no ads
 * remain, posts a danger count of 1 and finishes the activity.
 */
package cleaner.safe.scan;

import com.galneto.cleaner.business.safe.SafetyResultActivity;
import com.talrobex.ad.cache.AdBridgeLoader;

import app.safety.scan.task.VirusScanManager;
import lib.main.ad.data.AdData;
import app.welnoto.WelnoToViews;
import lib.base.function.stat.EventTracker;

public class SafetyAdBridgeListener extends AdBridgeLoader.AdShowListener {

    public final SafetyResultActivity activity;

    public SafetyAdBridgeListener(SafetyResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdShown(AdData adData) {

        EventTracker.getInstance().track("safe_ad", String.format("quit_%s_show_%s", adData.adType, WelnoToViews.sourceLabelFor(adData.sdkId, adData.platform)));
        if ("reward_video".equals(adData.adType)) {
            activity.exitAdLoader.preloadAd(adData);
        }
    }

    @Override
    public void onAdClosed(AdData adData) {
        // adCount tracks open ads. For example, a reward video at count 1 closes to 0, secondAd is
        // chained and the count goes back to 1; when secondAd closes, the count reaches 0 and the
        // activity finishes.
        activity.adCount--;
        // The identity check stops secondAd from chaining itself; the count test runs only when
        // nothing is chained.
        if ("reward_video".equals(adData.adType) && activity.secondAd != null && adData != activity.secondAd) {
            activity.handler.postDelayed(() -> {
                SafetyResultActivity.incrementAdCount(activity);
                activity.exitAdLoader.showAd(activity.secondAd);
            }, 200L);
        } else if (activity.adCount <= 0) {
            VirusScanManager.getInstance().postDangerCount(1);
            activity.finish();
        }
    }

    @Override
    public void onAdClicked(AdData adData) {
        EventTracker.getInstance().track("safe_ad", String.format("quit_%s_click_%s", adData.adType, WelnoToViews.sourceLabelFor(adData.sdkId, adData.platform)));
    }
}
