/*
 * Drives the browser screen's loading state through fields of the activity it holds. Page start
 * clears ready, a normal finish cancels the pending load timeout and hides the hint, and a
 * main-page error cancels the timeout and shows a retry hint.
 */
package lib.app.cleaner.business.browser;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.clean.lcqlw2o1j2mf.R;
import com.galneto.cleaner.business.ui.TalrobexBrowserActivity;
import com.talrobex.framework.view.HintView;

import lib.base.framework.thread.ThreadUtils;

/**
 * 浏览器页面加载：加载完成取消超时、收起提示并显示网页标题；主页面出错时显示网络错误提示
 */
public class BrowserWebViewClient extends WebViewClient {
    public final TalrobexBrowserActivity activity;

    public BrowserWebViewClient(TalrobexBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        activity.ready = false;
        activity.pageUrl = url;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // 超时或出错后不再覆盖错误提示
        if (activity.timedOut || activity.hintView.state == HintView.State.NETWORK_ERROR) {
            return;
        }
        activity.ready = true;
        ThreadUtils.handler.removeCallbacks(activity.loadTimeoutTask);
        activity.hintView.setState(HintView.State.HINDDEN, "", "");
        // The web page's title is used only when the activity was given no title of its own.
        if (activity.title == null || activity.title.isEmpty()) {
            activity.captionView.setText(view.getTitle());
        }
    }

    /** 主页面加载出错（子资源出错不会到这里） */
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        ThreadUtils.handler.removeCallbacks(activity.loadTimeoutTask);
        activity.captionView.setText("");
        activity.hintView.setState(HintView.State.NETWORK_ERROR,
                activity.getString(R.string.network_loading_error), activity.getString(R.string.re_load));
    }
}
