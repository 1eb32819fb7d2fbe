/*
 * Adapter with two row kinds keyed by AdWareItem.itemType: type 1 hosts an ad view, and type 2
 * shows an app's name, install time, icon and comment. updateList replaces all rows but carries
 * over an ad row found at position 0 of the old list to the top of the new list.
 */
package com.galneto.cleaner.business.adware;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.clean.app.R;
import com.talrobex.framework.adapter.BaseMultiItemQuickAdapter;
import com.talrobex.framework.adapter.BaseViewHolder;

import lib.main.ad.data.AdObject;
import lib.base.framework.utils.AppUtils;
import app.adware.AdWareItem;

import java.util.List;

/**
 * 用于展示扫描后的数据
 */
public class AdWareAdapter extends BaseMultiItemQuickAdapter<AdWareItem, BaseViewHolder> {

    /**
     * Links item type 1 to the ad layout and type 2 to the app row layout; bindItem checks the
     * holder's view type against these same numbers.
     */
    public AdWareAdapter(List<AdWareItem> data) {
        super(data);
        // 1: 广告条目, 2: 捆绑应用条目
        this.addItemType(1, R.layout.flow_ad_item);
        this.addItemType(2, R.layout.item_adware_repair);
    }

    @Override
    public void convert(BaseViewHolder helper, AdWareItem item, int position) {
        bindItem(helper, item);
    }

    /**
     * An ad row whose adObject is null is left as it is.
     */
    public void bindItem(BaseViewHolder helper, AdWareItem adwares) {
        if (helper.getItemViewType() == 1) {
            AdObject ad = adwares.adObject;
            if (ad == null) return;
            FrameLayout contentView = helper.getView(R.id.ad_container);
            // A recycled holder may still contain an earlier ad view, so the container is emptied
            // first.
            contentView.removeAllViews();
            View view = ad.getAdView();
            // A View can have only one parent, and addView throws if it already has one, so the ad
            // view is detached from any earlier container before it is moved here.
            ViewParent parent = view.getParent();
            if (parent instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) parent;
                group.removeView(view);
            }
            contentView.addView(view);
        } else if (helper.getItemViewType() == 2) {
            String appName = adwares.appName;
            String appInstallTime = adwares.installTime;
            Drawable appIcon = adwares.icon;
            helper.setText(R.id.app_name, appName);
            helper.setText(R.id.app_install_time, appInstallTime);
            helper.setImageDrawable(R.id.app_icon, appIcon);
            helper.setText(R.id.app_comment, adwares.comment);
        }
    }

    /**
     * A null or empty list is ignored and the current rows stay. Otherwise the caller's list is
     * changed in place and becomes the data. For example, old [ad, A, B] with new [C] gives [ad,
     * C].
     */
    public void updateList(List<AdWareItem> appInfoList) {
        if (AppUtils.isEmpty(appInfoList)) return;
        // 广告只有一个，并且在第一个的的条目中
        if (!AppUtils.isEmpty(data)) {
            AdWareItem topItem = data.get(0);
            if (topItem.itemType == 1) {
                appInfoList.add(0, topItem);
            }
        }
        this.data = appInfoList;
        notifyDataSetChanged();
    }
}
