/*
 * Base for result-list rows: each subclass reports a view type to the multi-type adapter, binds
 * its own views in convert, and may free resources in release.
 */
package lib.main.app.business.result.item;

import com.talrobex.framework.adapter.BaseViewHolder;
import com.talrobex.framework.adapter.MultiItemEntity;

/**
 * 结果页列表条目：0 标题，1 功能入口，2 广告
 */
public abstract class ResultItem implements MultiItemEntity {
    /**
     * Row identity; ResultEntryItem sets it to its action.
     */
    public String key;

    public abstract void convert(BaseViewHolder holder);

    /** 页面销毁时释放条目持有的资源 */
    public void release() {
    }
}
