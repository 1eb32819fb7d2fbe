/*
 * Reports the web section of the result page as shown while the page scrolls.
 */
package lib.main.app.business.result;

import android.view.View;

import com.galneto.cleaner.business.lockscreen.consecutivescroller.ConsecutiveScrollerLayout;
import com.galneto.cleaner.business.result.CleanResultActivity;

import shared.cleaner.stat.EventKeys;

/**
 * 结果页整体滚动：网页部分露出时上报一次
 */
public class ScrollChangeListener implements ConsecutiveScrollerLayout.OnScrollChangeListener {
    public final CleanResultActivity activity;

    public ScrollChangeListener(CleanResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollChange(View v, int scrollY, int oldScrollY, int scrollState) {
        // The web section counts as visible once the bottom of the visible area (scrollY plus the
        // view height) passes the web view's top. For example, scrollY 600 and height 1200 give
        // 1800, which is past a top of 1500. Pages without a web URL never report.
        if (activity.hasWebUrl && scrollY + v.getHeight() > activity.webView.getTop()) {
            EventKeys.trackShow(activity.pageType, "web");
        }
    }
}
