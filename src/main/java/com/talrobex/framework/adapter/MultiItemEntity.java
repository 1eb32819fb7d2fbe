/*
 * The row type that a data item reports to select its layout.
 */
package com.talrobex.framework.adapter;

/**
 * 多类型列表的条目，类型对应 BaseMultiItemQuickAdapter.addItemType 注册的布局
 */
public interface MultiItemEntity {
    int getItemType();
}
