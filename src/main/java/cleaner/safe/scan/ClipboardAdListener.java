package cleaner.safe.scan;

import com.galneto.cleaner.business.safe.SafetyResultActivity;

import core.sdk.ad.callback.AdLoadCallback;
import core.sdk.ad.data.AdData;
import core.sdk.framework.utils.log.Logger;

public class ClipboardAdListener implements AdLoadCallback<AdData> {

    public final SafetyResultActivity activity;

    public ClipboardAdListener(SafetyResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadSucceeded(AdData adData) {
        Logger.debug("SafetyResultActivity", "SafetyClipBoardDialog mClipCleanAdBridgeLoader load suc");
        // A load arriving after the activity is marked resumed is neither shown nor recorded, and
        // the loading animation is left running.
        if (activity.resumed) {
            return;
        }
        activity.bannerAdLoader.showAd(adData);
        // Recorded so the second ad's loader knows whether to wait for this one to close.
        activity.statusText = adData.type;
        activity.loadingAnimator.cancel();
    }

    @Override
    public void onLoadFailed(int i, String s) {
        Logger.debug("SafetyResultActivity", "SafetyClipBoardDialog mClipCleanAdBridgeLoader load fail");
        // The loading animation also stops when the load fails.
        activity.loadingAnimator.cancel();
    }

}
