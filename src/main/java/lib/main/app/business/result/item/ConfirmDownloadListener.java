/*
 * Confirm button of the download dialog: it closes the dialog and then hands the item's download
 * task to the shared ApkDownloadMgr.
 */
package lib.main.app.business.result.item;

import android.view.View;

import com.talrobex.function.download.mgr.ApkDownloadMgr;

import lib.main.app.business.widget.dialog.DownloadTaskDialog;

/**
 * 下载确认框 "继续下载"：开始下载条目的应用
 */
public class ConfirmDownloadListener implements View.OnClickListener {
    public final DownloadTaskDialog dialog;
    public final ResultEntryItem item;

    public ConfirmDownloadListener(DownloadTaskDialog dialog, ResultEntryItem item) {
        this.dialog = dialog;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        // ResultCache sets item.task only for download entries, so this button belongs on those
        // items.
        ApkDownloadMgr.getInstance().download(item.task);
    }
}
