/*
 * Reward dialog that reports its outcome to a DialogListener and keeps the DialogState active flag
 * in step with its visibility. For type 3 the message is set at construction; for any other type
 * the caller fills it through setReward.
 */
package lib.cleaner.main.feature.reward;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.clean.app.R;

import lib.platform.business.widget.dialog.DialogListener;

/**
 * 奖励弹窗：type 2 显示获得的金币和金额，type 3 提示今日奖励已领完；按钮为确认，返回为取消
 */
public class RewardDialog extends Dialog {

    public final TextView messageView;

    public RewardDialog(Context context, int type, DialogListener listener) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_reward);
        messageView = findViewById(R.id.tv_reward_message);
        if (type == 3) {
            messageView.setText(R.string.reward_dialog_done);
        }
        findViewById(R.id.btn_reward_ok).setOnClickListener(v -> {
            dismiss();
            // Confirm dismisses first, which clears the active flag, then calls onConfirm. dismiss
            // does not fire the cancel listener, so onCancel runs only when the dialog is
            // cancelled, for example by back press.
            listener.onConfirm();
        });
        setOnCancelListener(d -> listener.onCancel());
        setOnShowListener(d -> DialogState.Holder.INSTANCE.active = true);
        setOnDismissListener(d -> DialogState.Holder.INSTANCE.active = false);
    }

    public void setReward(int count, double amount) {
        messageView.setText(getContext().getString(R.string.reward_dialog_got, count, amount));
    }
}
