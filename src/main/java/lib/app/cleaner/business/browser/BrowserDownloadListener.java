/*
 * Handles a download link tapped in the browser page by starting the download at once when storage
 * write permission is held, or else asking for it.
 */
package lib.app.cleaner.business.browser;

import android.Manifest;
import android.webkit.DownloadListener;

import androidx.core.app.ActivityCompat;

import com.galneto.cleaner.business.ui.TalrobexBrowserActivity;

import support.app.permission.PermissionUtils;

/**
 * 网页里的下载链接：有存储权限就交给系统下载，否则先申请权限（10029），授权后在页面里继续下载
 */
public class BrowserDownloadListener implements DownloadListener {
    public final TalrobexBrowserActivity activity;

    public BrowserDownloadListener(TalrobexBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        // Saved on the activity before the permission check so the URL and type are still at hand
        // when the permission result for request code 10029 comes back to it.
        activity.downloadUrl = url;
        activity.mimeType = mimeType;
        if (PermissionUtils.hasPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            TalrobexBrowserActivity.startDownload(activity, url, mimeType);
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 10029);
        }
    }
}
