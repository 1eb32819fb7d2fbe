/*
 * Update dialog without a title that exposes its message and progress views. startLoading only
 * makes the progress bar visible; nothing here hides it again.
 */
package lib.common.function.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.clean.app.R;

/**
 * 检查更新弹窗：检查中显示进度圈和提示
 */
public class UpdateDialog extends Dialog {

    public final TextView messageView;
    public final ProgressBar progressBar;

    public UpdateDialog(Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_update);
        messageView = findViewById(R.id.tv_update_message);
        progressBar = findViewById(R.id.pb_update);
    }

    public void startLoading() {
        progressBar.setVisibility(View.VISIBLE);
    }
}
