/*
 * Holds the result page's two ad loaders and puts their loaded ads into the adapter's list, one ad
 * item per loader. Both the feed and the banner enable flags come from whether a result_banner
 * config exists. The page name comes from EventKeys.
 */
package lib.main.app.business.result.item;

import android.app.Activity;

import com.galneto.cleaner.business.result.adapter.ResultListAdapter;
import com.talrobex.ad.cache.AdBridgeLoader;

import lib.main.ad.data.AdData;
import shared.cleaner.stat.EventKeys;

/**
 * 结果页列表里的信息流和 banner 广告
 */
public class ResultAdManager {
    public Activity activity;
    public ResultListAdapter adapter;
    public AdBridgeLoader feedLoader;
    public AdBridgeLoader bannerLoader;
    public String pageName;
    public boolean feedAdEnabled;
    public boolean bannerAdEnabled;

    public ResultAdManager(Activity activity, ResultListAdapter adapter, int pageType) {
        this.activity = activity;
        this.adapter = adapter;
        pageName = EventKeys.getPageStatKey(pageType, false);
        feedAdEnabled = bannerAdEnabled = AdBridgeLoader.hasAdConfig("result_banner");
    }

    /** 广告加载成功后放进列表：信息流在标题下面，banner 在最后；同一个加载器的旧广告先移除 */
    public void addAd(AdBridgeLoader loader, AdData ad, boolean top) {
        // With a null adapter there is no list to add to, so the ad is dropped.
        if (adapter == null) {
            return;
        }
        // Walking backwards lets remove(i) run without skipping the next item.
        for (int i = adapter.data.size() - 1; i >= 0; i--) {
            ResultItem item = adapter.data.get(i);
            if (item instanceof ResultAdItem && ((ResultAdItem) item).loader == loader) {
                adapter.data.remove(i);
            }
        }
        // A top ad is inserted at index 1, just below the first item, and on an empty list min
        // gives 0. Any other ad goes last, for example at index 5 in a list of five items.
        int index = top ? Math.min(1, adapter.data.size()) : adapter.data.size();
        adapter.data.add(index, new ResultAdItem(loader, ad));
        adapter.notifyDataSetChanged();
    }
}
