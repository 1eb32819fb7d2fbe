/*
 * Keeps non-null items and drops entries whose isAvailable is false; items that are not entries
 * always pass.
 */
package lib.main.app.business.result.item;

import androidx.core.util.Predicate;

/**
 * 过滤结果页条目：缓存条目和默认条目同一规则，去掉打不开的功能入口
 */
public class ItemFilter implements Predicate<ResultItem> {

    public ItemFilter(ResultCache cache) {
    }

    @Override
    public boolean test(ResultItem item) {
        return item != null && (!(item instanceof ResultEntryItem) || ((ResultEntryItem) item).isAvailable());
    }
}
