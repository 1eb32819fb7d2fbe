/*
 * Confirm button of the recommended-app download dialog: dismisses the activity's downloadDialog
 * first, then hands the activity to downloadRecommendedApp.
 */
package lib.app.cleaner.business.browser;

import android.view.View;

import com.galneto.cleaner.business.ui.TalrobexBrowserActivity;

/**
 * 推荐应用下载确认框的确定：关闭后下载推荐的应用
 */
public class OnRightClickListener implements View.OnClickListener {
    public final TalrobexBrowserActivity activity;

    public OnRightClickListener(TalrobexBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.downloadDialog.dismiss();
        TalrobexBrowserActivity.downloadRecommendedApp(activity);
    }
}
