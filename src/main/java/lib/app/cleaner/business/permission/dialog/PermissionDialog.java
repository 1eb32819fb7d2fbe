/*
 * Dialog shown after a permission was refused. Cancel just closes it, while the settings button
 * closes it and opens this app's system details page through startActivityForResult with the given
 * request code. The permission and message view are public for callers to read and fill.
 */
package lib.app.cleaner.business.permission.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.Window;
import android.widget.TextView;

import com.clean.app.R;

/**
 * 权限被拒后的说明弹窗：“去设置”打开本应用的设置页，返回时 onActivityResult 收到 requestCode
 */
public class PermissionDialog extends Dialog {

    public final String permission;
    public final int requestCode;
    public final TextView messageView;

    public PermissionDialog(Activity activity, String permission, int requestCode) {
        super(activity);
        this.permission = permission;
        this.requestCode = requestCode;
        // Must come before setContentView, since Android refuses window features once content has
        // been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_permission);
        messageView = findViewById(R.id.tv_permission_message);
        findViewById(R.id.btn_permission_cancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.btn_permission_setting).setOnClickListener(v -> {
            dismiss();
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", activity.getPackageName(), null));
            activity.startActivityForResult(intent, requestCode);
        });
    }
}
