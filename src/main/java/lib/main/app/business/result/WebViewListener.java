/*
 * Web view listener for the result page. A load error only sets webReloadPending on the activity,
 * and the reload itself is left to the activity. A finished page needs no action.
 */
package lib.main.app.business.result;

import android.webkit.WebView;

import com.galneto.cleaner.business.lockscreen.web.CustomWebView;
import com.galneto.cleaner.business.result.CleanResultActivity;

/**
 * 结果页网页：加载出错时，回到页面（onResume）再重新加载
 */
public class WebViewListener implements CustomWebView.Listener {
    public final CleanResultActivity activity;

    public WebViewListener(CleanResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String title) {
    }

    @Override
    public void onReceivedError(WebView view) {
        activity.webReloadPending = true;
    }
}
