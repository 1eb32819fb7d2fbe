/*
 * Chooses a layout per row from a table that maps type to layout. Rows implementing
 * MultiItemEntity supply their own type, and every other row uses the smallest registered type.
 */
package com.talrobex.framework.adapter;

import android.util.SparseIntArray;

import androidx.annotation.LayoutRes;

import java.util.List;

/**
 * 多类型列表：条目类型来自 MultiItemEntity.getItemType()，其它条目用第一个注册的类型
 */
public abstract class BaseMultiItemQuickAdapter<T, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {

    public final SparseIntArray layouts = new SparseIntArray();

    public BaseMultiItemQuickAdapter(List<T> data) {
        // Layout id 0 is passed because getLayoutId is overridden to read the table instead.
        super(0, data);
    }

    public void addItemType(int type, @LayoutRes int layoutResId) {
        layouts.put(type, layoutResId);
    }

    @Override
    public int getDefItemViewType(int position) {
        T item = data.get(position);
        // keyAt(0) is the smallest registered key, so addItemType must be called at least once
        // before rows are bound.
        return item instanceof MultiItemEntity ? ((MultiItemEntity) item).getItemType() : layouts.keyAt(0);
    }

    @Override
    public int getLayoutId(int viewType) {
        // Every type that a row can report must have been registered with addItemType.
        return layouts.get(viewType);
    }
}
