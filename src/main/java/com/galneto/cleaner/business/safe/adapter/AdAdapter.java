/*
 * Binds ResultItem rows for SafetyResultActivity. Each row gets a title, a description, action
 * text and an icon. A highlighted item shows a lock icon and an unlock label in a fixed colour;
 * any other item shows its own action text in the title colour. Each row's view gets an
 * AdClickListener built from this adapter and the item.
 */
package com.galneto.cleaner.business.safe.adapter;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.clean.app.R;
import com.galneto.cleaner.business.safe.SafetyResultActivity;
import com.talrobex.framework.adapter.BaseQuickAdapter;
import com.talrobex.framework.adapter.BaseViewHolder;

import shared.cleaner.core.business.safe.bean.ResultItem;
import shared.cleaner.core.business.safe.support.AdClickListener;

import java.util.List;

public class AdAdapter extends BaseQuickAdapter<ResultItem, BaseViewHolder> {
    /**
     * Public and set once in the constructor; nothing in this class reads it.
     */
    public SafetyResultActivity activity;

    public AdAdapter(@LayoutRes int layoutResId, @Nullable List<ResultItem> data, SafetyResultActivity activity) {
        super(layoutResId, data);
        this.activity = activity;
    }

    @Override
    public void convert(BaseViewHolder helper, ResultItem item, int position) {
        bindItem(helper, item);
    }

    public void bindItem(BaseViewHolder helper, ResultItem item) {
        helper.setText(R.id.tv_title, item.title);
        helper.setText(R.id.tv_desc, item.desc);
        // tv_behavior is set here and then set again in both branches below, so highlight decides
        // what it finally shows.
        helper.setText(R.id.tv_behavior, item.behaviorText);
        // This id comes from a different library's R class, so the row layout must contain a view
        // with that id.
        helper.setImageResource(cn.jiguang.junion.R.id.iv_icon, item.iconRes);
        if (item.highlight) {
            helper.setVisible(R.id.iv_lock, true);
            helper.setTextRes(R.id.tv_behavior, R.string.deep_clean_unlock_btn_text);
            // A hard-coded, fully opaque ARGB value, where the other branch uses a colour
            // resource.
            helper.setTextColor(R.id.tv_behavior, 0xFFFF8634);
        } else {
            helper.setVisible(R.id.iv_lock, false);
            helper.setText(R.id.tv_behavior, item.behaviorText);
            helper.setTextColor(R.id.tv_behavior, ContextCompat.getColor(mContext, R.color.new_title_bg_color));
        }

        // Clicks are taken on the view with id view, not on the whole row, and each row gets its
        // own listener instance.
        helper.setOnClickListener(R.id.view, new AdClickListener(this, item));
    }

}
