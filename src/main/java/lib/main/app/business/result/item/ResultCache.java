/*
 * Config request for the key resultPageItems. handleResponse turns the items array into
 * ResultEntryItem objects and publishes them in the volatile cachedItems, so readers on other
 * threads see the whole new list. The single INSTANCE is reached through getInstance.
 */
package lib.main.app.business.result.item;

import com.clean.app.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import core.sdk.framework.net.config.ConfigRequest;
import lib.cleaner.core.business.download.task.DownloadTask;

/**
 * 结果页条目缓存：启动时按 key resultPageItems 从配置服务器取下发的条目（功能页、下载、网页、deeplink）；
 * 没有缓存时结果页用默认条目
 */
public class ResultCache extends ConfigRequest {
    private static final ResultCache INSTANCE = new ResultCache();

    /**
     * Null until a successful response with an items array arrives.
     */
    public volatile List<ResultItem> cachedItems;

    public static ResultCache getInstance() {
        return INSTANCE;
    }

    @Override
    public String getConfigKey() {
        return "resultPageItems";
    }

    @Override
    public boolean handleResponse(boolean success, JSONObject entry) {
        JSONArray array = entry == null ? null : entry.optJSONArray("items");
        // On failure, or when the response has no items, the previous list stays.
        if (success && array != null) {
            List<ResultItem> items = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.optJSONObject(i);
                ResultEntryItem item = new ResultEntryItem(json.optString("action"), json.optString("title"),
                        json.optString("desc"), json.optString("btn_text"), R.drawable.result_item_icon);
                item.url = json.optString("url");
                item.openInApp = json.optBoolean("open_in_app");
                // Only download actions get a DownloadTask, built from the name, the url and the
                // package.
                if ("download".equals(item.action)) {
                    item.task = new DownloadTask(json.optString("name"), item.url, json.optString("package"));
                }
                items.add(item);
            }
            // The list is fully built before this assignment, so readers never see it partly
            // filled.
            cachedItems = items;
        }
        // Returns true in every case, whatever the response was.
        return true;
    }
}
