/*
 * Chains the virus page's ads: a rewarded video triggers a preload when shown, and when it closes
 * the second ad is shown if one was loaded. Otherwise each close lowers adRequestCount, and the
 * result page opens once it reaches 0 or below.
 */
package core.cleaner.app.business.virus;

import com.galneto.cleaner.business.clean.VirusKillActivity;
import com.talrobex.ad.cache.AdBridgeLoader;

import lib.main.ad.data.AdData;

/**
 * 病毒查杀页的广告展示：激励视频关闭后接着展示第二个广告，广告都关闭后打开结果页
 */
public class AdShowListener extends AdBridgeLoader.AdShowListener {

    public final VirusKillActivity activity;

    public AdShowListener(VirusKillActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdShown(AdData adData) {
        // 第一个广告是激励视频时预加载第二个广告
        if (adData == activity.rewardAd && "reward_video".equals(adData.adType)) {
            activity.adLoader.preloadAd(adData);
        }
    }

    @Override
    public void onAdClosed(AdData adData) {
        activity.adRequestCount--;
        // Example: count 1, the reward video closes and secondAd is loaded, so the count drops to
        // 0 but the second ad is shown instead of the result page. When any other ad closes with
        // count 1, the result page opens.
        if (adData == activity.rewardAd && "reward_video".equals(adData.adType) && activity.secondAd != null) {
            VirusKillActivity.incrementAdRequests(activity);
            activity.adLoader.showAd(activity.secondAd);
        } else if (activity.adRequestCount <= 0) {
            activity.openResultPage();
        }
    }
}
