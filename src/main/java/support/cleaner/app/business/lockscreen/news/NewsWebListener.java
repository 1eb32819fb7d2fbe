/*
 * Web view callback for the news details page: when a page finishes loading, its title is written
 * into the activity's caption view, and load errors are ignored.
 */
package support.cleaner.app.business.lockscreen.news;

import android.webkit.WebView;

import com.galneto.cleaner.business.lockscreen.page.NewsDetailsActivity;
import com.galneto.cleaner.business.lockscreen.web.CustomWebView;

/**
 * 新闻详情页：页面加载完后标题栏显示网页标题
 */
public class NewsWebListener implements CustomWebView.Listener {
    public final NewsDetailsActivity activity;

    public NewsWebListener(NewsDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String title) {
        // captionView is read on every call, so the activity must have set it before the first
        // page finishes loading.
        activity.captionView.setText(title);
    }

    @Override
    public void onReceivedError(WebView view) {
    }
}
