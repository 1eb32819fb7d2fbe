/*
 * Checks, under Robolectric with the test server from ScanTestSupport, that the clean result page
 * builds its rows from the rows the app fetched and routes row clicks. The test marks one package
 * installed and waits for ResultCache to fill. It then opens CleanResultActivity with page type 1
 * and compares the row titles and the web view's URL. Next it drives onItemClick through indexOf:
 * a download row asks for confirmation on Wi-Fi and queues at once on mobile data, and a link row
 * starts TalrobexBrowserActivity. The ApkDownloadMgr and ResultCache singletons keep state between
 * steps, so the order of the clicks matters.
 */
package com.galneto.cleaner.business.result;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TextView;

import com.clean.app.R;
import com.galneto.cleaner.business.ui.TalrobexBrowserActivity;
import com.talrobex.function.download.mgr.ApkDownloadMgr;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.safety.scan.task.ScanTestSupport;
import lib.cleaner.core.business.download.task.DownloadTask;
import lib.main.app.business.result.item.ResultEntryItem;
import lib.main.app.business.result.item.ResultCache;
import lib.main.app.business.result.item.ResultItem;

@RunWith(RobolectricTestRunner.class)
public class ServedResultRowsTest {

    /**
     * A class rule, so one server serves every test in the class; it is already running when the
     * application starts its requests.
     */
    @ClassRule
    public static final ExternalResource SERVER = ScanTestSupport.server(null);

    /**
     * Returns the adapter position of the first ResultEntryItem whose title matches. Items of
     * other types still count toward i, so the result is the position onItemClick expects. A
     * missing title fails the test with its name instead of returning -1.
     */
    private static int indexOf(CleanResultActivity page, String title) {
        for (int i = 0; i < page.items.size(); i++) {
            if (page.items.get(i) instanceof ResultEntryItem && title.equals(((ResultEntryItem) page.items.get(i)).title)) {
                return i;
            }
        }
        throw new AssertionError("no row " + title);
    }

    @Test
    public void resultPageShowsTheServedRowsWhoseClicksDownloadAndBrowse() {
        // A PackageInfo with only a package name is enough for the shadow package manager to
        // report the app as installed, and the expected titles below depend on it.
        PackageInfo reader = new PackageInfo();
        reader.packageName = "com.example.reader";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(reader);
        // the application asks for the rows at start, after the remote config
        ScanTestSupport.await("served rows", () -> ResultCache.getInstance().cachedItems != null);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CleanResultActivity.class).putExtra("extra_page_type", 1);
        CleanResultActivity page = Robolectric.buildActivity(CleanResultActivity.class, intent).setup().get();
        List<String> titles = new ArrayList<>();
        for (ResultItem item : page.items) {
            if (item instanceof ResultEntryItem) {
                titles.add(((ResultEntryItem) item).title);
            }
        }
        // the installed app's download row is left out
        assertEquals(List.of("天气早知道", "手机保养小技巧", "给我们评分", "手机加速", "手机降温"), titles);
        // The shadow web view only records loadUrl calls, so this checks which served URL the page
        // chose without fetching it.
        assertEquals("http://pages.example/cms/toola1/page/lcqlw/result/trash_clean", shadowOf(page.webView.webView).getLastLoadedUrl());

        // on Wi-Fi a download row asks first; cancel leaves it unqueued
        ConnectivityManager cm = (ConnectivityManager) page.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Keeps the starting active network so it can be restored later; the test treats it as
        // mobile data.
        NetworkInfo mobile = cm.getActiveNetworkInfo();
        ScanTestSupport.network(true);
        page.onItemClick(page.adapter, null, indexOf(page, "天气早知道"));
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确定要下载这个应用吗？", ((TextView) confirm.findViewById(R.id.tv_dialog_content)).getText().toString());
        // btn_left cancels, so the dialog closes and find returns null for the row's APK URL,
        // showing nothing was queued.
        confirm.findViewById(R.id.btn_left).performClick();
        assertFalse(confirm.isShowing());
        assertNull(ApkDownloadMgr.getInstance().find("https://download.app-store.example/apk/weather.apk"));

        // on mobile data it downloads at once
        shadowOf(cm).setActiveNetworkInfo(mobile);
        // Moves the main looper's clock one second and runs whatever falls due before the next
        // click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        page.onItemClick(page.adapter, null, indexOf(page, "天气早知道"));
        // Without a dialog the click queues at once, and the task is keyed by the row's APK URL
        // and carries the served package name.
        DownloadTask task = ApkDownloadMgr.getInstance().find("https://download.app-store.example/apk/weather.apk");
        assertTrue(task.running);
        assertEquals("com.example.weather", task.packageName);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        page.onItemClick(page.adapter, null, indexOf(page, "手机保养小技巧"));
        // getNextStartedActivity pops the intent recorded by startActivity, so this is the launch
        // made by this click; the row's link travels in ARG_URL and the result page stays open.
        Intent browser = shadowOf(page).getNextStartedActivity();
        assertEquals(TalrobexBrowserActivity.class.getName(), browser.getComponent().getClassName());
        assertEquals("https://news.app-store.example/topic/phone-care.html", browser.getStringExtra("ARG_URL"));
        assertFalse(page.isFinishing());
    }
}
