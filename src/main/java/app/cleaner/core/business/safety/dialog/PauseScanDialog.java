/*
 * Dialog shown on back during a scan. It asks whether to quit or go on and reports the choice
 * through the ScanCallback given to setCallback.
 */
package app.cleaner.core.business.safety.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;

import com.clean.app.R;

import cleaner.safe.scan.ScanCallback;

/**
 * 扫描中按返回时弹出：退出扫描或继续扫描
 */
public class PauseScanDialog extends Dialog {

    public ScanCallback callback;

    public PauseScanDialog(Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_pause_scan);
        // 必须选一个，扫描才会继续或结束
        setCancelable(false);
        // Both buttons close the dialog before calling back, and both use the callback without a
        // check, so setCallback must run before the dialog is shown.
        findViewById(R.id.btn_quit_scan).setOnClickListener(v -> {
            dismiss();
            callback.onFinish(true);
        });
        findViewById(R.id.btn_continue_scan).setOnClickListener(v -> {
            dismiss();
            callback.onFinish(false);
        });
    }

    public void setCallback(ScanCallback callback) {
        this.callback = callback;
    }
}
