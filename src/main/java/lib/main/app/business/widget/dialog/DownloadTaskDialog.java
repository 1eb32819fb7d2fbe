/*
 * A two-button dialog on the dialog_download_task layout, with its content text and button labels
 * set by resource id after construction. Callers attach each button's click listener, and nothing
 * here dismisses the dialog, so a listener that should close it must call dismiss itself.
 */
package lib.main.app.business.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.clean.app.R;

/**
 * 两个按钮的提示框（btn_left / btn_right）；按钮的监听器自己决定是否关闭
 */
public class DownloadTaskDialog extends Dialog {
    public final int style;

    public DownloadTaskDialog(Context context, int style) {
        super(context);
        this.style = style;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_download_task);
    }

    public void setButtonListener(int viewId, View.OnClickListener listener) {
        // The id must exist in dialog_download_task (btn_left or btn_right), or findViewById
        // returns null and this throws.
        findViewById(viewId).setOnClickListener(listener);
    }

    public void setContentText(int resId) {
        ((TextView) findViewById(R.id.tv_dialog_content)).setText(resId);
    }

    public void setButtonText(int viewId, int resId) {
        ((TextView) findViewById(viewId)).setText(resId);
    }
}
