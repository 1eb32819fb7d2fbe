/*
 * Binds ResultItem rows for repair entries on SafetyResultActivity, filling in the title, content,
 * image and button text. Each row's button is wired to a RepairClickListener built from this
 * adapter and the item.
 */
package com.galneto.cleaner.business.safe.adapter;

import androidx.annotation.LayoutRes;

import com.clean.app.R;
import com.galneto.cleaner.business.safe.SafetyResultActivity;
import com.talrobex.framework.adapter.BaseQuickAdapter;
import com.talrobex.framework.adapter.BaseViewHolder;

import shared.cleaner.core.business.safe.bean.ResultItem;
import shared.cleaner.core.business.safe.support.RepairClickListener;

public class RepairAdapter extends BaseQuickAdapter<ResultItem, BaseViewHolder> {

    /**
     * Set once in the constructor and not read anywhere in this class.
     */
    public SafetyResultActivity activity;

    public RepairAdapter(@LayoutRes int layoutResId, SafetyResultActivity activity) {
        // null is passed as the initial data, so rows must be supplied to the adapter afterward.
        super(layoutResId, null);
        this.activity = activity;
    }

    @Override
    public void convert(BaseViewHolder helper, ResultItem item, int position) {
        bindItem(helper, item);
    }

    public void bindItem(BaseViewHolder helper, ResultItem item) {
        helper.setText(R.id.safety_repair_title, item.title);
        helper.setText(R.id.safety_repair_content, item.desc);
        helper.setImageResource(R.id.safety_repair_image, item.iconRes);
        helper.setText(R.id.safety_repair_button, item.behaviorText);
        // Only the button reacts to clicks, not the rest of the row.
        helper.setOnClickListener(R.id.safety_repair_button, new RepairClickListener(this, item));
    }

}
