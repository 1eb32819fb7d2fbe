/*
 * Exercises the app-management screens against the served config and shadowed system services. It
 * covers the must-have list fetched from the server, a confirmed download handed to the download
 * manager and shown with its progress, and the uninstall list built from installed packages with
 * their usage and storage stats. The server is a per-test rule here, so each test gets its own
 * instance. Rows are read after forcing a measure and layout of the recycler view, because its
 * children exist only once it has been laid out.
 */
package com.galneto.cleaner.business.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static java.util.Arrays.asList;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.os.storage.StorageManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.clean.app.R;
import com.talrobex.framework.view.HintView;
import com.talrobex.function.download.mgr.ApkDownloadMgr;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.safety.scan.task.ScanTestSupport;

@RunWith(RobolectricTestRunner.class)
public class AppManageTest {
    /**
     * The application context whose shadows install packages, hold stats and record downloads.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Rule
    public final ExternalResource server = ScanTestSupport.server(null);

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 250 rounds of running due main-looper work and then sleeping 20 ms, about 5 s in
        // all, for background loads to land.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    /** The text of view id in each row the list shows (rows without it are skipped). */
    private static List<String> rows(Activity activity, int listId, int id) {
        RecyclerView list = activity.findViewById(listId);
        // An exact 1080 by 5000 pixel size gives the list room to bind every row of these short
        // lists at once; a row outside that area would be missing from the result.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Rows without the id, such as group titles when reading app names, are skipped.
            TextView text = list.getChildAt(i).findViewById(id);
            if (text != null) {
                texts.add(text.getText().toString());
            }
        }
        return texts;
    }

    private static List<String> uninstallList(Activity activity) {
        return rows(activity, R.id.rv_uninstall, R.id.tv_uninstall_name);
    }

    private static View row(Activity activity, int listId, int index) {
        // The index counts laid-out children, titles included, so it is valid only after rows()
        // has laid the list out.
        return ((RecyclerView) activity.findViewById(listId)).getChildAt(index);
    }

    private AppNecessaryActivity openNecessaryList() throws InterruptedException {
        AppNecessaryActivity activity = openNecessary();
        // The list fills from a background fetch, so the test waits for adapter data before
        // reading rows.
        waitFor(() -> !activity.adapter.data.isEmpty());
        return activity;
    }

    private static AppNecessaryActivity openNecessary() {
        return Robolectric.buildActivity(AppNecessaryActivity.class, AppNecessaryActivity.getStartIntent()).setup().get();
    }

    @Test
    public void mustHaveListShowsTheServedApps() throws Exception {
        AppNecessaryActivity activity = openNecessaryList();
        // the first served group (item limit 1): its title, then its apps
        assertEquals(asList("装机必备"), rows(activity, R.id.rv_necessary, R.id.tv_necessary_title));
        assertEquals(asList("备忘便签", "天气日历"), rows(activity, R.id.rv_necessary, R.id.tv_necessary_name));
        // The hint view is gone once data has loaded.
        assertEquals(View.GONE, activity.hintView.getVisibility());
    }

    @Test
    public void withoutNetworkTheHintOffersARetry() {
        // A null active network makes the screen see no connection, and it shows the network-error
        // hint with a retry button and no data.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        AppNecessaryActivity activity = openNecessary();
        assertEquals(HintView.State.NETWORK_ERROR, activity.hintView.state);
        assertEquals(View.VISIBLE, activity.hintView.retryButton.getVisibility());
        assertTrue(activity.adapter.data.isEmpty());
    }

    @Test
    public void confirmedDownloadShowsInTheDownloadManagerWithItsState() throws Exception {
        AppNecessaryActivity activity = openNecessaryList();
        // Called only for its layout side effect, so that row() below finds laid-out children.
        rows(activity, R.id.rv_necessary, R.id.tv_necessary_name);
        // on mobile data the download waits for the confirm dialog
        row(activity, R.id.rv_necessary, 1).findViewById(R.id.btn_necessary_download).performClick();
        // Row 1 is the first app, after the group title at row 0, and no request reaches the
        // download manager until the dialog is confirmed.
        ShadowDownloadManager downloads = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals(0, downloads.getRequestCount());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        assertEquals(1, downloads.getRequestCount());
        // The request is looked up by the id of the first task that ApkDownloadMgr recorded, tying
        // it back to the app clicked.
        DownloadManager.Request request = downloads.getRequest(ApkDownloadMgr.getInstance().tasks.get(0).id);
        assertEquals(Uri.parse("https://static.app-store.example/apk/notes.apk"), shadowOf(request).getUri());
        // Marks the request as running at 45 of 100 bytes, which the download screen shows as 正在下载
        // 45%.
        shadowOf(request).setStatus(DownloadManager.STATUS_RUNNING);
        shadowOf(request).setBytesSoFar(45);
        shadowOf(request).setTotalSize(100);

        AppDownloadActivity manager = Robolectric.buildActivity(AppDownloadActivity.class, new Intent(app, AppDownloadActivity.class)).setup().get();
        assertEquals(asList("备忘便签"), rows(manager, R.id.rv_download, R.id.tv_download_name));
        assertEquals(asList("正在下载 45%"), rows(manager, R.id.rv_download, R.id.tv_download_state));
    }

    /**
     * Registers a package with its label and install time, a usage record whose timestamps all
     * equal lastUsed, and storage stats with only code bytes set, so the uninstall list can sort
     * by install time, last use and size.
     */
    private void install(String pkg, String label, long installed, long lastUsed, long bytes) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.firstInstallTime = installed;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
        shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE)).addUsageStats(UsageStatsManager.INTERVAL_BEST,
                ShadowUsageStatsManager.UsageStatsBuilder.newBuilder().setPackageName(pkg).setLastTimeUsed(lastUsed)
                        .setFirstTimeStamp(lastUsed).setLastTimeStamp(lastUsed).build());
        StorageStats stats = new StorageStats();
        stats.codeBytes = bytes;
        shadowOf((StorageStatsManager) app.getSystemService(Context.STORAGE_STATS_SERVICE))
                .addStorageStats(StorageManager.UUID_DEFAULT, pkg, Process.myUserHandle(), stats);
    }

    @Test
    public void uninstallListSortsTheUserAppsAndDropsAnUninstalledOne() throws Exception {
        long now = System.currentTimeMillis();
        // Install times order the apps c, a, b from newest; last use orders them a, c, b from most
        // recent; sizes order them b, c, a from largest.
        install("com.example.a", "甲", now - 2_000_000, now - 1_000, 10_000);
        install("com.example.b", "乙", now - 3_000_000, now - 3_000, 30_000);
        install("com.example.c", "丙", now - 1_000_000, now - 2_000, 20_000);
        AppManageActivity manage = Robolectric.buildActivity(AppManageActivity.class, new Intent(app, AppManageActivity.class)).setup().get();
        manage.findViewById(R.id.item_app_uninstall).performClick();
        Intent next = shadowOf(manage).getNextStartedActivity();
        assertEquals(AppUninstallActivity.class.getName(), next.getComponent().getClassName());
        AppUninstallActivity activity = Robolectric.buildActivity(AppUninstallActivity.class, next).setup().get();
        waitFor(() -> activity.adapter.data.size() == 3);
        // The default order is newest install first: 丙 installed at now − 1,000,000 ms, then 甲,
        // then 乙.
        assertEquals(asList("丙", "甲", "乙"), uninstallList(activity));
        activity.findViewById(R.id.tv_sort_launch_time).performClick();
        // The launch-time sort puts the most recent use first: 甲 at −1,000 ms, 丙 at −2,000 ms, 乙
        // at −3,000 ms.
        assertEquals(asList("甲", "丙", "乙"), uninstallList(activity));
        activity.findViewById(R.id.tv_sort_size).performClick();
        // The size sort puts the largest first: 30,000, then 20,000, then 10,000 bytes.
        assertEquals(asList("乙", "丙", "甲"), uninstallList(activity));

        // In size order, row 1 is 丙, so the delete intent names com.example.c.
        row(activity, R.id.rv_uninstall, 1).findViewById(R.id.btn_uninstall).performClick();
        Intent delete = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        assertEquals("package:com.example.c", delete.getDataString());
        // the system removes it and says so
        shadowOf(app.getPackageManager()).deletePackage("com.example.c");
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.c")));
        // Idling the main looper delivers the removal broadcast; the list then keeps its size
        // order without the removed app.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(asList("乙", "甲"), uninstallList(activity));
    }
}
