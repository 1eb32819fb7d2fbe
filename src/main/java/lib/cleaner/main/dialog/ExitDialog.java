/*
 * Exit-retention dialog for the main page. setType picks the message and action label from two
 * parallel string arrays and stores the type, which the action button later passes to the choice
 * listener. The quit button leaves through MainActivity, and show records when the dialog
 * appeared.
 */
package lib.cleaner.main.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.clean.app.R;
import com.galneto.cleaner.home.MainActivity;

import shared.framework.base.sp.SpUtils;

/**
 * 首页退出挽留弹窗。type：1 垃圾清理，2 手机加速，3 手机降温，4 通知栏清理，5 微信清理。
 * 点“立即处理”把 type 交给 OnChoiceListener，点“退出”经 MainActivity.exitApp 退出应用。
 */
public class ExitDialog extends Dialog {

    public interface OnChoiceListener {
        Object onChoice(int type);
    }

    public final Activity activity;
    public OnChoiceListener choiceListener;
    public Fragment cleanFragment;
    public int type;
    public final TextView messageView;
    public final TextView actionButton;

    public ExitDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_main_exit);
        messageView = findViewById(R.id.tv_exit_message);
        actionButton = findViewById(R.id.btn_exit_action);
        actionButton.setOnClickListener(v -> {
            // The dialog is dismissed before the listener runs, and choiceListener must be set by
            // the time of the click.
            dismiss();
            choiceListener.onChoice(type);
        });
        // The activity given to the constructor must be a MainActivity, or the cast in this
        // handler fails.
        findViewById(R.id.btn_exit_quit).setOnClickListener(v -> {
            dismiss();
            ((MainActivity) activity).exitApp();
        });
    }

    public void setOnChoiceListener(OnChoiceListener listener) {
        choiceListener = listener;
    }

    public void setCleanFragment(Fragment fragment) {
        cleanFragment = fragment;
    }

    public void setType(int type) {
        this.type = type;
        // type counts from 1 and the arrays from 0, so type 3 reads index 2. A type outside 1 to
        // the array length throws.
        messageView.setText(getContext().getResources().getStringArray(R.array.main_exit_dialog_messages)[type - 1]);
        actionButton.setText(getContext().getResources().getStringArray(R.array.main_exit_dialog_actions)[type - 1]);
    }

    @Override
    public void show() {
        super.show();
        // 两次弹出至少间隔 2 分钟，见 MainActivity.chooseExitDialogType
        SpUtils.putLong("last_exit_dialog_show_time", System.currentTimeMillis(), "app");
    }
}
