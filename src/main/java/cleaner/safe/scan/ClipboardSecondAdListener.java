/*
 * Callback for the second clipboard ad load. If the first ad was a reward video, this one is kept
 * in extraAd to show after that video closes; otherwise it is shown at once.
 */
package cleaner.safe.scan;

import com.galneto.cleaner.business.safe.SafetyResultActivity;

import lib.main.ad.listener.AdLoadCallback;
import lib.main.ad.data.AdData;
import lib.base.framework.utils.log.Logger;

public class ClipboardSecondAdListener implements AdLoadCallback<AdData> {

    public final SafetyResultActivity activity;

    public ClipboardSecondAdListener(SafetyResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(AdData adData) {
        Logger.debug("SafetyResultActivity", "SafetyClipBoardDialog mClipCleanAdBridgeLoader second load suc");
        // statusText is set only when the first ad is shown, so if this load finishes first, the
        // ad is shown immediately even when the first turns out to be a reward video.
        if ("reward_video".equals(activity.statusText)) {
            activity.extraAd = adData;
        } else {
            activity.bannerAdLoader.showAd(adData);
        }
    }

    @Override
    public void onFail(int code, String msg) {
        Logger.debug("SafetyResultActivity", "SafetyClipBoardDialog mClipCleanAdBridgeLoader second load fail");
    }
}
