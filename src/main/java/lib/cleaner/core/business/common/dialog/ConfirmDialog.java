/*
 * Dialog without a title that shows one message with confirm and cancel buttons. The given
 * listeners are attached as they are, so a button closes the dialog only if its listener calls
 * dismiss. messageView is public so the text can change after construction.
 */
package lib.cleaner.core.business.common.dialog;

import android.content.Context;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.clean.app.R;

/**
 * 通用确认弹窗：一段提示，取消和确定两个按钮；按钮的监听器自己决定是否关闭弹窗
 */
public class ConfirmDialog extends Dialog {

    public final TextView messageView;

    public ConfirmDialog(Context context, CharSequence message,
                         View.OnClickListener confirmListener, View.OnClickListener cancelListener) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_confirm);
        messageView = findViewById(R.id.tv_confirm_message);
        messageView.setText(message);
        findViewById(R.id.btn_confirm).setOnClickListener(confirmListener);
        findViewById(R.id.btn_cancel).setOnClickListener(cancelListener);
    }
}
