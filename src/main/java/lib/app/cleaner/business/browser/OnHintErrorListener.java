/*
 * Retry action of the network error hint: reloads the activity's starting URL and rearms the load
 * timeout.
 */
package lib.app.cleaner.business.browser;

import android.view.View;

import com.galneto.cleaner.business.ui.TalrobexBrowserActivity;
import com.talrobex.framework.view.HintView;

import lib.base.framework.thread.ThreadUtils;

/**
 * 网络错误提示的重试：重新加载页面，并重新计时 10 秒
 */
public class OnHintErrorListener implements View.OnClickListener {
    public final TalrobexBrowserActivity activity;

    public OnHintErrorListener(TalrobexBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Clearing timedOut and leaving NETWORK_ERROR are both needed, or
        // BrowserWebViewClient.onPageFinished would ignore the reload's finish.
        activity.timedOut = false;
        activity.hintView.setState(HintView.State.LOADING, "", "");
        activity.webView.loadUrl(activity.url);
        // Removing first leaves one pending timeout even when retry is tapped repeatedly.
        ThreadUtils.handler.removeCallbacks(activity.loadTimeoutTask);
        ThreadUtils.handler.postDelayed(activity.loadTimeoutTask, 10000L);
    }
}
