/*
 * Click listener for the close button of the news details page, which finishes the
 * NewsDetailsActivity it was built with.
 */
package support.cleaner.app.business.lockscreen.news;

import android.view.View;

import com.galneto.cleaner.business.lockscreen.page.NewsDetailsActivity;

/**
 * 新闻详情页的关闭按钮
 */
public class NewsCloseListener implements View.OnClickListener {
    /**
     * The listener keeps this activity referenced for as long as a view holds the listener.
     */
    public final NewsDetailsActivity activity;

    public NewsCloseListener(NewsDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
