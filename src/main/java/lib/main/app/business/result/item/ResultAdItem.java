/*
 * List item that wraps a loaded ad and its loader; it reports item type 2 and is bound into the
 * row's ad container.
 */
package lib.main.app.business.result.item;

import android.view.View;
import android.widget.FrameLayout;

import com.clean.app.R;
import com.talrobex.ad.cache.AdBridgeLoader;
import com.talrobex.framework.adapter.BaseViewHolder;

import core.ext.ui.bar.StatusBarUtils;
import lib.main.ad.data.AdData;

/**
 * 结果页列表里的广告，绑定时放进条目的容器展示
 */
public class ResultAdItem extends ResultItem {
    public final AdBridgeLoader loader;
    public final AdData ad;

    public ResultAdItem(AdBridgeLoader loader, AdData ad) {
        this.loader = loader;
        this.ad = ad;
    }

    @Override
    public int getItemType() {
        return 2;
    }

    @Override
    public void convert(BaseViewHolder holder) {
        FrameLayout container = holder.getView(R.id.fl_item_ad);
        // If this loader already owns this container and the container has children, the ad is
        // already showing, so rebinding the row does not add it again.
        if (loader.adContainer == container && container.getChildCount() > 0) {
            return;
        }
        container.removeAllViews();
        View adView = ad.adRoot();
        if (adView != null) {
            // The ad's root is detached from any old parent first, because an Android view can
            // have only one parent.
            StatusBarUtils.removeView(adView);
        }
        // The loader is pointed at the new container before showAd, so the ad is shown in this
        // row.
        loader.adContainer = container;
        loader.showAd(ad);
    }

    @Override
    public void release() {
        ad.release();
    }
}
