/*
 * Load callback that inserts a loaded feed ad near the top of the result list through
 * ResultAdManager, keyed by its feedLoader; load failures are ignored.
 */
package lib.main.app.business.result.item;

import lib.main.ad.data.AdData;
import lib.main.ad.listener.AdLoadCallback;

/**
 * 结果页信息流广告加载完，放到列表标题下面
 */
public class FeedBannerListener implements AdLoadCallback<AdData> {
    public final ResultAdManager manager;

    public FeedBannerListener(ResultAdManager manager) {
        this.manager = manager;
    }

    @Override
    public void onSuccess(AdData ad) {
        manager.addAd(manager.feedLoader, ad, true);
    }

    @Override
    public void onFail(int code, String msg) {
    }
}
