/*
 * Runs the safety scan screen end to end under Robolectric. One test covers a full scan over
 * seeded dangers, the ad dialogs shown when it ends, the hand-off to SafetyResultActivity and its
 * score. The other covers pausing, resuming and quitting a scan and then starting a new one. Scan
 * tasks run on their own threads, so each step polls with waitFor, which also drains the main
 * looper so their results get delivered. VirusScanManager is a shared singleton, so the @After
 * hook cancels any scan to keep the next test from starting with one running.
 */
package com.galneto.cleaner.business.safe;

import static app.safety.scan.task.ScanTestSupport.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.clean.app.R;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.safety.scan.task.ScanTestSupport;
import app.safety.scan.task.VirusScanManager;
import cleaner.safe.scan.AppBlacklistManager;
import shared.cleaner.core.business.safe.bean.ScanChildItem;

@RunWith(RobolectricTestRunner.class)
public class SafeScanDetailsActivityTest {

    // 应用启动时从这里取危险应用黑名单
    @ClassRule
    public static final ExternalResource SERVER = ScanTestSupport.server(null);

    @Before
    public void signOwnPackage() {
        // 本应用也是桌面应用之一，扫描要读它的签名
        ScanTestSupport.signSelf();
    }

    @After
    public void stopScan() {
        // Idling after cancelScan runs whatever the cancel left queued on the main looper before
        // the next test begins.
        VirusScanManager.getInstance().cancelScan();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until done holds; the scan tasks run on their own threads. */
    static void waitFor(BooleanSupplier done, int seconds) throws InterruptedException {
        // The deadline is fixed once, and seconds * 1000L multiplies in long, so 60 gives 60000
        // ms. The condition is checked before any idling, so one that already holds returns at
        // once. A timeout fails with "timed out", and the 20 ms sleep lets worker threads progress
        // between idles.
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * Reads the TextView with the given id from each attached child of the list. Only rows
     * currently laid out are counted, so rows outside the screen would be missing.
     */
    private static List<String> texts(RecyclerView list, int id) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return out;
    }

    @Test
    public void fullScanShowsItsAdsThenTheResultWithTheDangersFound() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Seeds what the scan should find: a launcher app, clipboard text, and ADB turned off.
        ScanTestSupport.installLauncherApp("com.example.fastloan", "极速贷");
        ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("", "卡号 6222 0000 1111"));
        ShadowSettings.setAdbEnabled(false);
        // The scan starts only after the blacklist from the test server has loaded, so the
        // dangerous-app check has its list.
        waitFor(() -> AppBlacklistManager.configLoaded, 20);

        SafeScanDetailsActivity scan = Robolectric.buildActivity(SafeScanDetailsActivity.class,
                new Intent(app, SafeScanDetailsActivity.class)).setup().get();
        // 扫描结束先展示扫描时加载的广告，广告都关掉才打开结果页
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 60);
        assertEquals(1, scan.backgroundLevel);
        List<String> rows = new ArrayList<>();
        // Each row becomes "state status". containsAll ignores order and extra rows, and the
        // message prints every row if one is missing.
        for (ScanChildItem row : scan.adapter.items) {
            rows.add(row.state + " " + row.status);
        }
        assertTrue(rows.toString(), rows.containsAll(Arrays.asList(
                "3 发现 1 个危险应用", "3 发现 2 项系统漏洞", "3 发现 1 项隐私风险", "2 账号环境安全")));
        // While an ad dialog is up, the result page must not have been started yet.
        assertNull(shadowOf(scan).getNextStartedActivity());
        // a second ad that is a reward video: its close is not followed by itself again
        scan.secondAd.adType = "reward_video";
        // Iterates over a copy because closing one ad can show another and change the shown list.
        // Only dialogs still showing are closed, and before each close the result page must still
        // be unstarted.
        for (Dialog ad : new ArrayList<>(ShadowDialog.getShownDialogs())) {
            if (ad.isShowing()) {
                assertNull(shadowOf(scan).getNextStartedActivity());
                findText(ad.getWindow().getDecorView(), "关闭").performClick();
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        // Closing the last ad starts SafetyResultActivity with the result and finishes the scan
        // screen.
        Intent next = shadowOf(scan).getNextStartedActivity();
        assertEquals(SafetyResultActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(scan.isFinishing());

        // 危险应用 20、剪贴板 15、没有锁屏密码 10、耗电保护未开 9
        SafetyResultActivity result = Robolectric.buildActivity(SafetyResultActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The listed deductions add up to 20 + 15 + 10 + 9 = 54, so 100 − 54 gives 46分.
        assertEquals("46分", ((TextView) result.findViewById(R.id.scores)).getText().toString());
        assertEquals(Arrays.asList("发现 1 个危险应用", "剪贴板存在隐私内容", "系统存在安全漏洞"),
                texts(result.repairList, R.id.safety_repair_title));
    }

    @Test
    public void pauseContinuesOrQuitsAndANewScanCanStart() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        VirusScanManager manager = VirusScanManager.getInstance();
        SafeScanDetailsActivity scan = Robolectric.buildActivity(SafeScanDetailsActivity.class,
                new Intent(app, SafeScanDetailsActivity.class)).setup().get();
        waitFor(() -> manager.running, 10);

        // Back during a scan stops the manager at once and shows the pause dialog; the activity
        // stays open.
        scan.onBackPressed();
        assertFalse(manager.running);
        Dialog pause = ShadowDialog.getLatestDialog();
        // Continue restarts the same scan, which waitFor confirms once the manager runs again.
        pause.findViewById(R.id.btn_continue_scan).performClick();
        waitFor(() -> manager.running, 10);
        assertFalse(scan.isFinishing());

        scan.onBackPressed();
        // Quit finishes the screen, leaves the manager stopped and removes the screen from its
        // listeners, so the finished activity gets no more callbacks.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_quit_scan).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(scan.isFinishing());
        assertFalse(manager.running);
        assertFalse(manager.listeners.contains(scan));

        // A fresh screen after a quit starts a new scan on the same manager and registers itself
        // as a listener.
        SafeScanDetailsActivity again = Robolectric.buildActivity(SafeScanDetailsActivity.class,
                new Intent(app, SafeScanDetailsActivity.class)).setup().get();
        waitFor(() -> manager.running && manager.scanType > 1, 10);
        assertTrue(manager.listeners.contains(again));
    }
}
