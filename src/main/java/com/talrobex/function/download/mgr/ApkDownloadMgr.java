/*
 * Starts APK downloads through the system DownloadManager into this app's external Downloads
 * folder, and opens the installer once a file is done. download() first calls refresh(), so tasks
 * mirrors DownloadManager's current rows. It then reuses a task with the same URL: it leaves a
 * running one alone, installs a finished one, or removes it and enqueues a fresh request.
 * refresh() keeps existing task objects whose id still has a row, creates new objects for unknown
 * rows and drops tasks whose rows are gone. Callers' DownloadTask references therefore stay valid
 * only while their download still exists.
 */
package com.talrobex.function.download.mgr;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import core.app.runtime.global.AppGlobals;
import lib.base.framework.utils.AppUtils;
import lib.base.function.download.model.NecessaryItem;
import lib.cleaner.core.business.download.task.DownloadTask;

/**
 * 安装包下载：交给系统 DownloadManager，下到本应用的下载目录，完成后打开安装
 */
public class ApkDownloadMgr {
    private static final ApkDownloadMgr INSTANCE = new ApkDownloadMgr();
    /**
     * Set on the request and again on the install Intent, so the package installer is chosen for
     * the file.
     */
    private static final String APK_MIME = "application/vnd.android.package-archive";

    // 本应用发起的下载，新的在前
    public final List<DownloadTask> tasks = new ArrayList<>();

    public static ApkDownloadMgr getInstance() {
        return INSTANCE;
    }

    /**
     * Looked up through AppGlobals.application on every call, so AppGlobals.init must have run
     * before any download method is used.
     */
    private DownloadManager manager() {
        return (DownloadManager) AppGlobals.application.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    /**
     * The task is keyed by its download URL, and appName becomes the notification title.
     */
    public void download(NecessaryItem item) {
        download(new DownloadTask(item.appName, item.downloadUrl, item.packageName));
    }

    /** 正在下载的不重复下载；已下完且文件还在的直接安装 */
    public void download(DownloadTask task) {
        // Refreshing first lets a download enqueued in an earlier process be matched by URL, with
        // status and running taken from DownloadManager rather than from stale fields.
        refresh();
        DownloadTask known = find(task.url);
        if (known != null) {
            // From here on the stored task stands in for the argument, so the new task's name and
            // package are not used.
            task = known;
            if (task.running) {
                return;
            }
            // A successful download whose file has since gone falls through, is removed and is
            // downloaded again.
            if (task.isCompleted() && AppUtils.isApkExists(task.filePath)) {
                install(task);
                return;
            }
            // Only failed downloads, or finished ones with a missing file, reach here; removing
            // the old row first stops two rows sharing one URL.
            remove(task);
        }
        Context context = AppGlobals.application;
        // Example: package "com.example.app" gives "com.example.app.apk"; a null or empty package
        // gives "app" plus the URL's hashCode, which can be negative (such as "app-1234.apk"). The
        // same package therefore always maps to the same path.
        String fileName = (task.packageName == null || task.packageName.isEmpty() ? "app" + task.url.hashCode() : task.packageName) + ".apk";
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(task.url));
        request.setTitle(task.name);
        // 包名放在描述里，重新读取下载列表时用
        request.setDescription(task.packageName);
        request.setMimeType(APK_MIME);
        // The notification stays after completion, so the user can tap the finished download
        // there.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, fileName);
        // Recorded here to match the destination above; tasks rebuilt in refresh() take their path
        // from COLUMN_LOCAL_URI instead.
        task.filePath = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), fileName).getPath();
        task.id = manager().enqueue(request);
        // Set locally so callers see a running, pending task before the next refresh() reads the
        // real status.
        task.status = DownloadManager.STATUS_PENDING;
        task.running = true;
        tasks.add(0, task);
    }

    /**
     * Returns the first task with an equal URL; a null argument never matches, because
     * equals(null) is false.
     */
    public DownloadTask find(String url) {
        for (DownloadTask task : tasks) {
            if (task.url != null && task.url.equals(url)) {
                return task;
            }
        }
        return null;
    }

    /** 从 DownloadManager 读回本应用全部下载的状态和进度 */
    public void refresh() {
        // Rows go into a separate list that is swapped in only at the end, so if a column lookup
        // throws, tasks keeps its previous contents.
        List<DownloadTask> list = new ArrayList<>();
        // A Query with no filter returns every download that belongs to the calling app.
        Cursor cursor = manager().query(new DownloadManager.Query());
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                long id = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_ID));
                DownloadTask task = null;
                // Matched by DownloadManager id rather than URL, so the same object is kept along
                // with the filePath set at enqueue time.
                for (DownloadTask t : tasks) {
                    if (t.id == id) {
                        task = t;
                    }
                }
                if (task == null) {
                    // Title, URI and description map back to name, url and packageName; the
                    // package comes back through the description field that download() filled.
                    task = new DownloadTask(cursor.getString(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TITLE)),
                            cursor.getString(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_URI)),
                            cursor.getString(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_DESCRIPTION)));
                    task.id = id;
                    // String.valueOf keeps a null local URI (nothing written yet) away from
                    // Uri.parse, which throws on null.
                    Uri local = Uri.parse(String.valueOf(cursor.getString(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_LOCAL_URI))));
                    task.filePath = local.getPath();
                }
                task.status = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));
                task.bytesSoFar = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                task.totalBytes = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                // Paused counts as running, so download() will not re-enqueue a paused download;
                // only successful or failed ones can be restarted.
                task.running = task.status == DownloadManager.STATUS_PENDING || task.status == DownloadManager.STATUS_RUNNING
                        || task.status == DownloadManager.STATUS_PAUSED;
                // Inserting at index 0 stores the rows in the reverse of the cursor's order.
                list.add(0, task);
            }
        } finally {
            cursor.close();
        }
        tasks.clear();
        tasks.addAll(list);
    }

    public void remove(DownloadTask task) {
        // Cancels the download and deletes its row and any downloaded file, then drops the task
        // locally.
        manager().remove(task.id);
        tasks.remove(task);
    }

    public void install(DownloadTask task) {
        // DownloadManager returns null unless the download finished successfully, and in that case
        // nothing is launched.
        Uri uri = manager().getUriForDownloadedFile(task.id);
        if (uri == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, APK_MIME);
        // NEW_TASK is needed because the activity is started from the Application context; the
        // read grant lets the installer open the content Uri.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        AppGlobals.application.startActivity(intent);
    }
}
