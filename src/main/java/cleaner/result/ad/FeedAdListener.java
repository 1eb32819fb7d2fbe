/*
 * Handles feed ad events on a result activity: it reports shows and clicks through the activity's
 * static helpers, restarts the activity's delayed runnable on the main handler when an ad shows,
 * and then tells the activity.
 */
package cleaner.result.ad;

import com.galneto.cleaner.business.result.fragment.BaseResultAnimActivity;
import com.talrobex.ad.cache.AdBridgeLoader;

import lib.main.ad.data.AdData;
import lib.base.framework.thread.ThreadUtils;

public class FeedAdListener extends AdBridgeLoader.AdShowListener {

    public final BaseResultAnimActivity activity;

    public FeedAdListener(BaseResultAnimActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdShown(AdData adData) {
        BaseResultAnimActivity.reportAdShow(activity, "feed", adData.sdkId);
        // removeCallbacks drops any pending post of the runnable, so each show restarts the 5500
        // ms wait. Two shows 2 s apart lead to one run 5.5 s after the second.
        ThreadUtils.mainHandler.removeCallbacks(activity.delayedRunnable);
        ThreadUtils.mainHandler.postDelayed(activity.delayedRunnable, 5500);
        activity.onFeedAdShown();
    }

    @Override
    public void onAdClicked(AdData adData) {
        BaseResultAnimActivity.reportAdClick(activity, "feed", adData.sdkId);
    }
}
