/*
 * Builds a list of news titles from the news_list array in the remote config and opens the
 * matching url when a row is tapped. onCreateView fills the parallel titles and urls lists, then
 * backs a ListView with an ArrayAdapter over titles, so a row's position also indexes urls.
 */
package com.galneto.cleaner.home.news;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.clean.app.R;
import com.galneto.cleaner.business.lockscreen.page.NewsDetailsActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import lib.cleaner.main.config.remote.RemoteConfig;

/**
 * 资讯标签：远程配置 news_list 里的资讯（title、url），点一条在 NewsDetailsActivity 里打开
 */
public class NewsFragment extends Fragment {

    public final List<String> titles = new ArrayList<>();
    public final List<String> urls = new ArrayList<>();

    public static NewsFragment newInstance() {
        return new NewsFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_news, container, false);
        JSONObject config = RemoteConfig.config;
        JSONArray list = config == null ? null : config.optJSONArray("news_list");
        // Both lists are cleared on every view creation so that a recreated view does not add the
        // same entries a second time.
        titles.clear();
        urls.clear();
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject item = list.optJSONObject(i);
            // Entries that are not objects or have no url are dropped. A missing title becomes an
            // empty string, so a kept row can show blank text.
            if (item != null && !item.optString("url").isEmpty()) {
                titles.add(item.optString("title"));
                urls.add(item.optString("url"));
            }
        }
        ListView listView = view.findViewById(R.id.news_list);
        listView.setEmptyView(view.findViewById(R.id.news_empty));
        listView.setAdapter(new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, titles));
        // The position is valid for urls because both lists grow together in the loop above.
        listView.setOnItemClickListener((parent, v, position, id) -> startActivity(NewsDetailsActivity.createIntent(urls.get(position))));
        return view;
    }
}
