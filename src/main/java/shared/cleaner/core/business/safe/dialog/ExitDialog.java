/*
 * Confirmation dialog for leaving a check part-way. Callers set the text, icon, buttonStyle and
 * listener fields before show, which reads them all at that moment. The dialog can't be cancelled,
 * so one of its two buttons always decides what happens next.
 */
package shared.cleaner.core.business.safe.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import com.clean.app.R;

/**
 * 检测中途退出的确认弹窗。buttonStyle 为 2 时按钮是“继续使用 / 关闭”，否则是“停止 / 继续检测”。
 */
public class ExitDialog extends Dialog {

    public interface Listener {
        default void onCloseClick() {
        }

        default void onKeepUsingClick() {
        }

        default void onStopClick() {
        }

        default void onContinueTestingClick() {
        }
    }

    public String titleText;
    public String messageText;
    public String keepUsingText;
    public String closeText;
    public String stopText;
    public String continueTestingText;
    @DrawableRes
    public int iconRes;
    public int buttonStyle;
    /**
     * Every callback has an empty default, so a dialog shown without its own listener just closes
     * on either button.
     */
    public Listener listener = new Listener() {
    };

    public ExitDialog(Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_safe_exit);
        // 检测已暂停，只能由按钮继续或退出
        setCancelable(false);
    }

    @Override
    public void show() {
        ImageView icon = findViewById(R.id.iv_exit_icon);
        // iconRes 0 means no icon, and the image view is hidden.
        if (iconRes != 0) {
            icon.setImageResource(iconRes);
        } else {
            icon.setVisibility(View.GONE);
        }
        ((TextView) findViewById(R.id.tv_exit_title)).setText(titleText);
        ((TextView) findViewById(R.id.tv_exit_message)).setText(messageText);
        TextView left = findViewById(R.id.btn_exit_left);
        TextView right = findViewById(R.id.btn_exit_right);
        // Example: buttonStyle 2 labels the buttons keepUsingText and closeText and calls
        // onKeepUsingClick or onCloseClick. Any other value, including the default 0, gives stop
        // and continue-testing.
        boolean keepUsing = buttonStyle == 2;
        left.setText(keepUsing ? keepUsingText : stopText);
        right.setText(keepUsing ? closeText : continueTestingText);
        left.setOnClickListener(v -> {
            // Dismissing before the callback lets the callback finish the activity or open another
            // dialog.
            dismiss();
            if (keepUsing) {
                listener.onKeepUsingClick();
            } else {
                listener.onStopClick();
            }
        });
        right.setOnClickListener(v -> {
            dismiss();
            if (keepUsing) {
                listener.onCloseClick();
            } else {
                listener.onContinueTestingClick();
            }
        });
        // Binding runs before super.show, so fields changed after showing take effect only on the
        // next show.
        super.show();
    }
}
