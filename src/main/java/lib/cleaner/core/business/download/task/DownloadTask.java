/*
 * Describes one APK download whose state fields are filled in elsewhere. start hands the task to
 * ApkDownloadMgr.
 */
package lib.cleaner.core.business.download.task;

import android.app.DownloadManager;

import com.talrobex.function.download.mgr.ApkDownloadMgr;

/**
 * 一个安装包下载，状态取自系统 DownloadManager（id 为其下载号，未开始时为 -1）
 */
public class DownloadTask {
    public long id = -1;
    public String name;
    public String url;
    public String packageName;
    public String filePath;
    // DownloadManager.STATUS_*，未开始时为 0
    public int status;
    public long bytesSoFar;
    public long totalBytes;
    public boolean running;

    public DownloadTask(String name, String url, String packageName) {
        this.name = name;
        this.url = url;
        this.packageName = packageName;
    }

    public void start() {
        ApkDownloadMgr.getInstance().download(this);
    }

    public boolean isCompleted() {
        return status == DownloadManager.STATUS_SUCCESSFUL;
    }

    public int getProgress() {
        // Gives the whole percent done. For example, 512 of 2048 bytes gives 25. An unknown or
        // zero total gives 0 instead of dividing by zero, and multiplying in long before dividing
        // keeps the result exact for large files.
        return totalBytes <= 0 ? 0 : (int) (bytesSoFar * 100 / totalBytes);
    }
}
