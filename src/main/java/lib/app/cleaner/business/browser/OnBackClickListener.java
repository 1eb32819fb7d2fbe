/*
 * Back button handler that sends the click through the activity's onBackPressed, the same method
 * the system back key reaches.
 */
package lib.app.cleaner.business.browser;

import android.view.View;

import com.galneto.cleaner.business.ui.TalrobexBrowserActivity;

/**
 * 返回按钮：先回退网页历史，没有历史时关闭
 */
public class OnBackClickListener implements View.OnClickListener {
    public final TalrobexBrowserActivity activity;

    public OnBackClickListener(TalrobexBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
