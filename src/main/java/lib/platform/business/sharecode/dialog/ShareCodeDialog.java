/*
 * Dialog showing the clipboard text with "open" and "ignore" buttons. Open dismisses the dialog
 * and views the link. Ignore saves the code and dismisses. show records the code in
 * ShareCodeProvider and joins a static list of showing dialogs, which the dismiss listener leaves
 * again, so dismissAll can close every open one.
 */
package lib.platform.business.sharecode.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.Window;
import android.widget.TextView;

import com.clean.app.R;

import java.util.ArrayList;
import java.util.List;

import lib.platform.business.sharecode.ShareCodeInfo;
import lib.platform.business.sharecode.ShareCodeProvider;
import shared.framework.base.sp.SpUtils;

/**
 * 分享口令弹窗：“打开”用浏览器打开链接，“忽略”记下口令（share_igorn_code），以后不再弹
 */
public class ShareCodeDialog extends Dialog {

    /**
     * Static, so it outlives each activity and holds its dialogs only until they are dismissed.
     */
    public static final List<ShareCodeDialog> showing = new ArrayList<>();

    public final ShareCodeInfo info;

    public ShareCodeDialog(Activity activity, ShareCodeInfo info) {
        super(activity);
        this.info = info;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_share_code);
        ((TextView) findViewById(R.id.tv_share_code)).setText(info.text);
        findViewById(R.id.btn_share_code_open).setOnClickListener(v -> {
            dismiss();
            // Dismiss runs first, so the dialog is already leaving the list when the view intent
            // starts.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(info.getCode())));
        });
        findViewById(R.id.btn_share_code_ignore).setOnClickListener(v -> {
            // The ignored code is saved under "share_igorn_code" in the default preferences file.
            SpUtils.putString("share_igorn_code", info.getCode());
            dismiss();
        });
        // Runs on every dismissal path, including back press and dismissAll, so the list holds
        // only dialogs still showing.
        setOnDismissListener(d -> showing.remove(this));
    }

    public static ShareCodeDialog create(Activity activity, ShareCodeInfo info) {
        return new ShareCodeDialog(activity, info);
    }

    @Override
    public void show() {
        super.show();
        showing.add(this);
        // Recorded after showing, so ShareCodeInfo.shouldShow is false for this code for the rest
        // of the run.
        ShareCodeProvider.lastShownCode = info.getCode();
    }

    public static void dismissAll() {
        // Iterates over a copy because each dismiss removes the dialog from showing, which would
        // otherwise break the iteration.
        for (ShareCodeDialog dialog : new ArrayList<>(showing)) {
            dialog.dismiss();
        }
    }
}
