/*
 * Cancel button of the recommended-app download dialog; it only dismisses the activity's
 * downloadDialog and starts nothing.
 */
package lib.app.cleaner.business.browser;

import android.view.View;

import com.galneto.cleaner.business.ui.TalrobexBrowserActivity;

/**
 * 推荐应用下载确认框的取消
 */
public class OnLeftClickListener implements View.OnClickListener {
    public final TalrobexBrowserActivity activity;

    public OnLeftClickListener(TalrobexBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.downloadDialog.dismiss();
    }
}
