/*
 * Holds the state of one update check: the activity, a checking flag, the task, the dialog and the
 * receiver holder. timeoutTask ends a check. It closes the dialog if it is showing, sets checking
 * back to false and shows a timeout toast.
 */
package lib.common.function.update;

import android.content.BroadcastReceiver;
import android.os.AsyncTask;

import com.clean.app.R;
import com.talrobex.framework.base.BaseFragmentActivity;

import java.util.concurrent.atomic.AtomicBoolean;

import core.ext.ui.bar.StatusBarUtils;
import lib.common.function.dialog.UpdateDialog;

/**
 * 检查更新：显示检查中弹窗，timeoutTask 到点时结束检查并提示超时（没有可用的更新服务，到点前不会有结果）
 */
public class UpdateChecker {

    /** 下载新版本时注册的接收器；没有下载时为 null */
    public static class ReceiverHolder {
        public BroadcastReceiver receiver;
    }

    public ReceiverHolder receiverHolder;
    public BaseFragmentActivity activity;
    public final AtomicBoolean checking = new AtomicBoolean(false);
    public AsyncTask checkTask;
    public UpdateDialog dialog;

    public final Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            checking.set(false);
            StatusBarUtils.showToast(R.string.update_timeout);
        }
    };
}
