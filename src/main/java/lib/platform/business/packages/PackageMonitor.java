/*
 * Finds a completed download in the system DownloadManager that is an APK whose package isn't
 * installed, remembers its id in pendingId, and opens the system installer for it. start searches
 * on a background thread and, on a hit, sets a one-shot alarm that broadcasts
 * install_alarm_action_code after 30 minutes; installAlarmReceiver then searches again and
 * installs. packageReceiver reruns the search on each broadcast it gets, so pendingId follows
 * installs and removals. install reads pendingId, so findPending has to run first.
 */
package lib.platform.business.packages;

import android.app.AlarmManager;
import android.app.DownloadManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.SystemClock;

import core.app.runtime.global.AppGlobals;
import lib.base.framework.thread.ThreadUtils;
import lib.base.framework.utils.AppUtils;
import lib.base.framework.utils.log.Logger;

/**
 * 已下载未安装的安装包：定时（install_alarm_action_code）或退出时提示安装一个；
 * 有应用装上或卸载时重新检查
 */
public class PackageMonitor {

    public static class Holder {
        public static final PackageMonitor INSTANCE = new PackageMonitor();
    }

    public static final String ACTION_INSTALL_ALARM = "install_alarm_action_code";
    /**
     * 30 × 60 × 1000 = 1,800,000 ms, which is 30 minutes on the elapsed-realtime clock.
     */
    public static final long ALARM_DELAY = 30 * 60 * 1000L;
    public static final String APK_TYPE = "application/vnd.android.package-archive";

    // 下一个待安装包的下载 id，没有为 -1
    public volatile long pendingId = -1;

    public final BroadcastReceiver installAlarmReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // onReceive runs on the main thread, so the download query and archive parsing are
            // moved off it.
            ThreadUtils.execute(() -> {
                if (findPending()) {
                    install();
                }
            });
        }
    };

    public final BroadcastReceiver packageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ThreadUtils.execute(PackageMonitor.this::findPending);
        }
    };

    /** 查找待安装包，有则定时提示安装 */
    public void start() {
        ThreadUtils.execute(() -> {
            if (findPending()) {
                // A one-shot ELAPSED_REALTIME alarm doesn't wake the device; it is delivered once
                // the device is awake after the delay.
                alarmManager().set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + ALARM_DELAY, alarmIntent());
            }
        });
    }

    /**
     * 停止定时提示
     * @param silent false 时先提示安装待安装包（退出应用时）
     */
    public void stop(boolean silent) {
        // cancel finds the alarm because alarmIntent rebuilds an equal PendingIntent (same action,
        // package and request code 0).
        alarmManager().cancel(alarmIntent());
        // findPending runs on the caller's thread here, so this call waits for the DownloadManager
        // query.
        if (!silent && findPending()) {
            install();
        }
    }

    public void release() {
        alarmManager().cancel(alarmIntent());
        // Unlike stop, this never prompts, and clearing pendingId means install needs a fresh
        // findPending.
        pendingId = -1;
    }

    /** 在系统下载里找一个下载完成、还没安装的安装包 */
    public boolean findPending() {
        // Reset first, so a search that finds nothing or fails leaves -1.
        pendingId = -1;
        DownloadManager dm = downloadManager();
        Context context = AppGlobals.application;
        // try-with-resources closes the cursor; the query only returns successfully completed
        // downloads.
        try (Cursor c = dm.query(new DownloadManager.Query().setFilterByStatus(DownloadManager.STATUS_SUCCESSFUL))) {
            while (c != null && c.moveToNext()) {
                if (!APK_TYPE.equals(c.getString(c.getColumnIndexOrThrow(DownloadManager.COLUMN_MEDIA_TYPE)))) {
                    continue;
                }
                String uri = c.getString(c.getColumnIndexOrThrow(DownloadManager.COLUMN_LOCAL_URI));
                // The local URI is turned into a file path for getPackageArchiveInfo; a missing
                // URI or an archive that won't parse gives null, and the row is skipped.
                String path = uri == null ? null : Uri.parse(uri).getPath();
                PackageInfo info = path == null ? null : context.getPackageManager().getPackageArchiveInfo(path, 0);
                if (info != null && !AppUtils.isValidPackage(info.packageName)) {
                    // The first match in cursor order wins.
                    pendingId = c.getLong(c.getColumnIndexOrThrow(DownloadManager.COLUMN_ID));
                    return true;
                }
            }
        } catch (Exception e) {
            // Any failure, such as a missing column, is logged and treated as no pending package,
            // with pendingId left at -1.
            Logger.w("PackageMonitor", "query downloads", e);
        }
        return false;
    }

    public void install() {
        Uri uri = downloadManager().getUriForDownloadedFile(pendingId);
        // DownloadManager returns null when the id is not a successful download, for example -1,
        // so nothing is started.
        if (uri == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, APK_TYPE)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        AppGlobals.application.startActivity(intent);
    }

    public PendingIntent alarmIntent() {
        Intent intent = new Intent(ACTION_INSTALL_ALARM).setPackage(AppGlobals.application.getPackageName());
        // Restricting the intent to this package means only this app's receiver gets the
        // broadcast.
        return PendingIntent.getBroadcast(AppGlobals.application, 0, intent, PendingIntent.FLAG_IMMUTABLE);
    }

    public AlarmManager alarmManager() {
        return (AlarmManager) AppGlobals.application.getSystemService(Context.ALARM_SERVICE);
    }

    public DownloadManager downloadManager() {
        return (DownloadManager) AppGlobals.application.getSystemService(Context.DOWNLOAD_SERVICE);
    }
}
