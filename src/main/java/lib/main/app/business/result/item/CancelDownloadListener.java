/*
 * Cancel button of the download dialog: it dismisses the dialog without starting any download.
 */
package lib.main.app.business.result.item;

import android.view.View;

import lib.main.app.business.widget.dialog.DownloadTaskDialog;

/**
 * 下载确认框 "取消"
 */
public class CancelDownloadListener implements View.OnClickListener {
    public final DownloadTaskDialog dialog;

    public CancelDownloadListener(DownloadTaskDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
