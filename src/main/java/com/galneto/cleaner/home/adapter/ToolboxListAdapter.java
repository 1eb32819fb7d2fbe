/*
 * Fills each toolbox row's tv_toolbox_name with the item's name, using the row layout and list
 * passed to the constructor.
 */
package com.galneto.cleaner.home.adapter;

import com.clean.lcqlw2o1j2mf.R;
import com.talrobex.framework.adapter.BaseQuickAdapter;
import com.talrobex.framework.adapter.BaseViewHolder;

import java.util.List;

import core.app.runtime.global.AppGlobals;
import lib.cleaner.app.home.toolbox.ToolboxItem;

/**
 * 工具箱列表：每行一个工具名称
 */
public class ToolboxListAdapter extends BaseQuickAdapter<ToolboxItem, BaseViewHolder> {
    // 受限模式下隐藏的两项，以及锁屏加速开关打开后隐藏的一项
    public final String limitedNameFirst = AppGlobals.application.getString(R.string.function_super_clean);
    /**
     * Resolved once when the adapter is built, from the application context, so the names follow
     * the locale in effect at that moment.
     */
    public final String limitedNameSecond = AppGlobals.application.getString(R.string.toolbox_virus);
    public final String switchName = AppGlobals.application.getString(R.string.toolbox_lock_screen);

    public ToolboxListAdapter(int layoutResId, List<ToolboxItem> data) {
        super(layoutResId, data);
    }

    @Override
    public void convert(BaseViewHolder helper, ToolboxItem item, int position) {
        helper.setText(R.id.tv_toolbox_name, item.name);
    }
}
