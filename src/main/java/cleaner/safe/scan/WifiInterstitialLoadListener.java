/*
 * Load callback that stores the Wi-Fi activity's secondaryAd, which WifiAdListener shows after a
 * reward video closes. A failure only logs, so closing that video finishes the activity once
 * showCount reaches zero.
 */
package cleaner.safe.scan;

import com.galneto.cleaner.business.safe.BaseWifiActivity;

import lib.main.ad.listener.AdLoadCallback;
import lib.main.ad.data.AdData;
import lib.base.framework.utils.log.Logger;

public class WifiInterstitialLoadListener implements AdLoadCallback<AdData> {

    public final BaseWifiActivity activity;

    public WifiInterstitialLoadListener(BaseWifiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(AdData adData) {
        Logger.debug("BaseWifiActivity", "第二个广告加载成功");
        activity.secondaryAd = adData;
    }

    @Override
    public void onFail(int code, String msg) {
        Logger.debug("BaseWifiActivity", "第二个广告加载失败");
    }

}
