/*
 * Wraps a recommended app, or a group header, as one row of a multi-type list. getItemType returns
 * viewType, so the adapter picks the row layout from it.
 */
package lib.base.function.necessary.model;

import androidx.annotation.DrawableRes;

import com.talrobex.framework.adapter.MultiItemEntity;

import lib.base.function.download.model.NecessaryItem;

/**
 * 推荐列表中的一行：viewType 0 为分组标题（title、iconRes），1 为一个应用（item）
 */
public class NecessaryCard implements MultiItemEntity {
    public NecessaryItem item;
    public boolean reported;
    @DrawableRes
    public int iconRes;
    public String title;
    public int viewType;

    public NecessaryCard() {
    }

    public NecessaryCard(NecessaryItem item) {
        this.item = item;
        this.viewType = 1;
    }

    @Override
    public int getItemType() {
        return viewType;
    }
}
