/*
 * Show listener for clipboard-cleaning ads on the safety result activity. It tracks shows and
 * clicks under "safe_ad" with the ad type and a source label, and sets a cleaning hint on ads
 * whose showState is 0. For reward videos it preloads on show, and on close it shows the extra ad
 * that ClipboardSecondAdListener stored.
 */
package cleaner.safe.scan;

import com.clean.lcqlw2o1j2mf.R;
import com.galneto.cleaner.business.safe.SafetyResultActivity;
import com.talrobex.ad.cache.AdBridgeLoader;

import lib.main.ad.data.AdData;
import app.welnoto.WelnoToViews;
import lib.base.function.stat.EventTracker;

public class ClipboardAdBridgeListener extends AdBridgeLoader.AdShowListener  {

    public final SafetyResultActivity activity;


    public ClipboardAdBridgeListener(SafetyResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdShown(AdData adData) {
        // The event name embeds the ad type and source label, for example
        // "clipboard_reward_video_show_" followed by the label.
        EventTracker.getInstance().track("safe_ad", String.format("clipboard_%s_show_%s", adData.adType, WelnoToViews.sourceLabelFor(adData.sdkId, adData.platform)));
        if (adData.showState == 0) {
            adData.setHint(activity.getString(R.string.safety_clip_board_cleaning), "");
        }
        if ("reward_video".equals(adData.adType)) {
            activity.bannerAdLoader.preloadAd(adData);
        }
    }

    @Override
    public void onAdClosed(AdData adData) {
        // The identity check keeps the extra ad from scheduling itself again when it closes. The
        // delayed task reads extraAd when it runs, 200 ms later.
        if ("reward_video".equals(adData.adType) && activity.extraAd != null && adData != activity.extraAd) {
            activity.handler.postDelayed(() -> activity.bannerAdLoader.showAd(activity.extraAd), 200L);
        }
        // Every closed ad is released, including the one whose close has just scheduled the extra
        // ad.
        adData.release();
    }

    @Override
    public void onAdClicked(AdData adData) {
        EventTracker.getInstance().track("safe_ad", String.format("clipboard_%s_click_%s", adData.adType, WelnoToViews.sourceLabelFor(adData.sdkId, adData.platform)));
    }
}
