/*
 * Multi-type adapter for the result list, mapping view types 0, 1 and 2 to header, entry and ad
 * layouts. Each ResultItem binds its own views in convert, so the adapter has no binding logic per
 * type.
 */
package com.galneto.cleaner.business.result.adapter;

import android.app.Activity;

import com.clean.app.R;
import com.talrobex.framework.adapter.BaseMultiItemQuickAdapter;
import com.talrobex.framework.adapter.BaseViewHolder;

import java.util.List;

import lib.main.app.business.result.item.ResultItem;

/**
 * 结果页列表：标题、功能入口、广告三种条目
 */
public class ResultListAdapter extends BaseMultiItemQuickAdapter<ResultItem, BaseViewHolder> {
    public final Activity activity;
    public final int pageType;

    public ResultListAdapter(Activity activity, List<ResultItem> items, int pageType) {
        super(items);
        this.activity = activity;
        this.pageType = pageType;
        addItemType(0, R.layout.item_result_header);
        addItemType(1, R.layout.item_result_entry);
        addItemType(2, R.layout.item_result_ad);
    }

    @Override
    public void convert(BaseViewHolder helper, ResultItem item, int position) {
        item.convert(helper);
    }

    /** 移除 key 对应的条目 */
    public void removeItem(String key) {
        // Walks backwards so removing an index does not shift items not yet checked; every item
        // with a matching key is removed.
        for (int i = data.size() - 1; i >= 0; i--) {
            if (key.equals(data.get(i).key)) {
                data.remove(i);
            }
        }
        // One full refresh after all removals, rather than a notification per item.
        notifyDataSetChanged();
    }
}
