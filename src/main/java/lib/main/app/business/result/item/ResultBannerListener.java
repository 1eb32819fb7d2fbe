/*
 * Load callback that appends a loaded banner ad to the end of the result list through
 * ResultAdManager, replacing the bannerLoader's earlier ad; a load failure leaves the list as it
 * is.
 */
package lib.main.app.business.result.item;

import lib.main.ad.data.AdData;
import lib.main.ad.listener.AdLoadCallback;

/**
 * 结果页 banner 广告加载完，放到列表最后
 */
public class ResultBannerListener implements AdLoadCallback<AdData> {
    public final ResultAdManager manager;

    public ResultBannerListener(ResultAdManager manager) {
        this.manager = manager;
    }

    @Override
    public void onSuccess(AdData ad) {
        manager.addAd(manager.bannerLoader, ad, false);
    }

    @Override
    public void onFail(int code, String msg) {
    }
}
