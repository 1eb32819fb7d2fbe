/*
 * Callback for the first clipboard ad load. On success it shows the ad, records its type in
 * statusText for ClipboardSecondAdListener and stops the loading animation; on failure it only
 * stops the animation.
 */
package cleaner.safe.scan;

import com.galneto.cleaner.business.safe.SafetyResultActivity;

import lib.main.ad.listener.AdLoadCallback;
import lib.main.ad.data.AdData;
import lib.base.framework.utils.log.Logger;

public class ClipboardAdListener implements AdLoadCallback<AdData> {

    public final SafetyResultActivity activity;

    public ClipboardAdListener(SafetyResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(AdData adData) {
        Logger.debug("SafetyResultActivity", "SafetyClipBoardDialog mClipCleanAdBridgeLoader load suc");
        // When the activity is resumed, the method returns early: the ad is not shown, statusText
        // is not set and the animation keeps running.
        if (activity.resumed) {
            return;
        }
        activity.bannerAdLoader.showAd(adData);
        activity.statusText = adData.adType;
        activity.loadingAnimator.cancel();
    }

    @Override
    public void onFail(int code, String msg) {
        Logger.debug("SafetyResultActivity", "SafetyClipBoardDialog mClipCleanAdBridgeLoader load fail");
        // The animation is cancelled on failure too, so it does not keep running without an ad.
        activity.loadingAnimator.cancel();
    }

}
