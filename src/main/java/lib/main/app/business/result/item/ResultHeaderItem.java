/*
 * Header row of view type 0; its layout is fixed, so convert binds nothing.
 */
package lib.main.app.business.result.item;

import com.talrobex.framework.adapter.BaseViewHolder;

/**
 * 列表第一行 "更多功能"
 */
public class ResultHeaderItem extends ResultItem {

    @Override
    public int getItemType() {
        return 0;
    }

    @Override
    public void convert(BaseViewHolder holder) {
    }
}
