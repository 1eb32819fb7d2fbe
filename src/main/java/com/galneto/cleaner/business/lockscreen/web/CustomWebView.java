/*
 * FrameLayout holding a JavaScript-enabled WebView that fills it. Its WebViewClient forwards
 * page-finished events, with the page title, and main-frame load errors to an optional listener.
 */
package com.galneto.cleaner.business.lockscreen.web;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

/**
 * 包着一个 WebView：页面内打开链接，加载完成和出错交给 listener
 */
public class CustomWebView extends FrameLayout {

    public interface Listener {
        void onPageFinished(WebView view, String title);

        void onReceivedError(WebView view);
    }

    /**
     * Created in the constructor and public, so callers load URLs and change settings on it
     * directly.
     */
    public final WebView webView;
    public Listener listener;

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                if (listener != null) {
                    // Passes view.getTitle() rather than the URL the client receives.
                    listener.onPageFinished(view, view.getTitle());
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Errors from sub-resources such as images are ignored; only main-frame failures
                // reach the listener.
                if (listener != null && request.isForMainFrame()) {
                    listener.onReceivedError(view);
                }
            }
        });
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }
}
