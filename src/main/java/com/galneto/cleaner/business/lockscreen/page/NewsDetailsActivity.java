/*
 * Shows a web page whose address arrives as the ARG_URL extra set by createIntent. The close
 * button and web events are handled by the news listener classes, which receive this activity. The
 * back key walks the page's history before closing the screen. The inner WebView is destroyed with
 * the activity.
 */
package com.galneto.cleaner.business.lockscreen.page;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import com.clean.app.R;
import com.galneto.cleaner.business.lockscreen.web.CustomWebView;
import com.talrobex.framework.base.BaseFrameActivity;

import core.app.runtime.global.AppGlobals;

import support.cleaner.app.business.lockscreen.news.NewsCloseListener;
import support.cleaner.app.business.lockscreen.news.NewsWebListener;

public class NewsDetailsActivity extends BaseFrameActivity {
    private static final String ARG_URL = "ARG_URL";
    public TextView captionView;
    public CustomWebView webView;
    public String url;

    /**
     * Only the URL is passed; the rest of the state is built in onSafeCreate.
     */
    public static Intent createIntent(String url) {
        Intent intent = new Intent(AppGlobals.context, NewsDetailsActivity.class);
        intent.putExtra(ARG_URL, url);
        return intent;
    }

    @Override
    public void onSafeCreate(Bundle savedInstanceState) {
        fullScreen = false;
        activity = this;
        setContentView(R.layout.activity_news_details);
        // Read once at creation; the loaded page comes only from this extra.
        url = getIntent().getStringExtra(ARG_URL);
        webView = findViewById(R.id.wb_news_details);
        findViewById(R.id.tv_close).setOnClickListener(new NewsCloseListener(this));
        captionView = findViewById(R.id.tv_caption);
        webView.setListener(new NewsWebListener(this));
        webView.webView.loadUrl(url);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Destroying the inner WebView releases its resources when the page closes.
        if (webView != null) {
            webView.webView.destroy();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed only while the web view has history to return to. Otherwise it falls
        // through to the default handling, which closes the page.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.webView.canGoBack()) {
            webView.webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
