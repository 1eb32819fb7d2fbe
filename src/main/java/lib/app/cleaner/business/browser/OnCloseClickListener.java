/*
 * Close button handler that finishes the browser activity at once, whatever page history the web
 * view holds.
 */
package lib.app.cleaner.business.browser;

import android.view.View;

import com.galneto.cleaner.business.ui.TalrobexBrowserActivity;

/**
 * 关闭按钮：直接关闭浏览器
 */
public class OnCloseClickListener implements View.OnClickListener {
    public final TalrobexBrowserActivity activity;

    public OnCloseClickListener(TalrobexBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
