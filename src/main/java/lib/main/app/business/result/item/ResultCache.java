package lib.main.app.business.result.item;

import java.util.List;

/**
 * 结果页条目缓存；没有缓存时结果页用默认条目
 */
public class ResultCache {
    private static final ResultCache INSTANCE = new ResultCache();

    public List<ResultItem> cachedItems;

    public static ResultCache getInstance() {
        return INSTANCE;
    }
}
