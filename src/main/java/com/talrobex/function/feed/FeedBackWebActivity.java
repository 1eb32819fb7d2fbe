/*
 * Builds the launch Intent for the feedback web page, shown in the app's browser activity,
 * carrying the URL, page title, login token and close-button label as extras.
 */
package com.talrobex.function.feed;

import android.content.Intent;

import com.galneto.cleaner.business.ui.TalrobexBrowserActivity;

import core.app.runtime.global.AppGlobals;

/**
 * 意见反馈网页，在应用内浏览器里打开
 */
public class FeedBackWebActivity extends TalrobexBrowserActivity {

    /**
     * from：入口（0 为“我的”页，页面不区分）；title：标题；token：登录凭据（传给网页的 getToken）；backName：关闭按钮的文字
     */
    public static Intent newIntent(int from, String url, String title, String token, String backName) {
        Intent intent = new Intent(AppGlobals.context, FeedBackWebActivity.class);
        // These extra keys are plain literals, so the activity reading them has to use exactly the
        // same strings.
        intent.putExtra("ARG_URL", url);
        intent.putExtra("ARG_TITLE", title);
        intent.putExtra("ARG_TOKEN", token);
        intent.putExtra("key_back_name", backName);
        return intent;
    }
}
