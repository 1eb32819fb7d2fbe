/*
 * Turns the server's JSON into a flat card list, with one header card per group followed by that
 * group's app cards. The result of the last parse that completed is kept for getCachedList.
 */
package com.talrobex.function.necessary;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import lib.base.framework.utils.AppUtils;
import lib.base.function.download.model.NecessaryItem;
import lib.base.function.download.model.NecessaryType;
import lib.base.function.necessary.model.NecessaryCard;

/**
 * 解析服务端的装机必备列表 {"code":0,"data":[{"title","apps":[{...}]}]}：
 * 取前 limit 个分组，每组一个标题行加组内的应用；记住最近一次的结果
 */
public class NecessaryParser {

    /**
     * Empty until the first parse completes, and replaced only by a parse that reaches the end.
     */
    private List<NecessaryCard> cachedList = new ArrayList<>();

    public List<NecessaryCard> parse(String json, int limit) throws JSONException {
        JSONObject root = new JSONObject(json);
        // A missing code reads as -1 and throws like any non-zero code, so cachedList keeps its
        // previous value.
        if (root.optInt("code", -1) != 0) {
            throw new JSONException("code " + root.optInt("code", -1));
        }
        List<NecessaryCard> cards = new ArrayList<>();
        JSONArray groups = root.getJSONArray("data");
        // Example: with limit 2 and three groups of two apps each, the result has 2 headers and 4
        // app cards, 6 cards in all. A limit of 0 or less gives an empty list, which is still
        // cached.
        for (int i = 0; i < groups.length() && i < limit; i++) {
            JSONObject group = groups.getJSONObject(i);
            NecessaryCard header = new NecessaryCard();
            header.title = group.optString("title");
            cards.add(header);
            // A group without an "apps" array throws here and aborts the whole parse, not just
            // that group.
            JSONArray apps = group.getJSONArray("apps");
            for (int j = 0; j < apps.length(); j++) {
                JSONObject app = apps.getJSONObject(j);
                // optString returns an empty string for absent fields, so the items never hold
                // null strings from the JSON.
                NecessaryItem item = new NecessaryItem(app.optString("id"), app.optString("package_name"),
                        app.optString("download_url"), NecessaryType.ZJBB);
                item.appName = app.optString("app_name");
                item.description = app.optString("description");
                item.iconUrl = app.optString("icon_url");
                item.md5 = app.optString("md5");
                // A missing size reads as 0 and is formatted the same way.
                item.size = app.optLong("size");
                item.sizeText = AppUtils.formatSize(item.size, true);
                // 自有列表的条目，区别于推荐服务的 2、4
                item.cardType = 1;
                cards.add(new NecessaryCard(item));
            }
        }
        cachedList = cards;
        return cards;
    }

    public List<NecessaryCard> getCachedList() {
        return cachedList;
    }
}
