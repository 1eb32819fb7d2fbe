/*
 * Tests the virus scan page against a configured app blacklist: a listed app must lead to the
 * adware list, and no listed app must lead to the safe result. setUp turns off the scan's reward
 * ad through a system property, loads a blacklist with one package, and prepares the scan support.
 * tearDown undoes the ad change so other tests see the default ad config. The last test walks the
 * back dialog to check that pausing, resuming and quitting stop the shared scanner and the page's
 * animations.
 */
package com.galneto.cleaner.business.clean;

import static com.galneto.cleaner.business.clean.JunkCleanTest.nextStarted;
import static com.galneto.cleaner.business.clean.JunkCleanTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.galneto.cleaner.business.ad.CleanProcessAdActivity;
import com.galneto.cleaner.business.adware.AdWareActivity;
import com.galneto.cleaner.business.result.fragment.CommonResultAnimActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import ad.platform.AdPlatform;
import app.adware.AdWareItem;
import app.safety.scan.task.ScanTestSupport;
import app.safety.scan.task.VirusScanManager;
import cleaner.safe.scan.AppBlacklistManager;
import lib.main.ad.data.AdConfigManager;

@RunWith(RobolectricTestRunner.class)
public class VirusKillActivityTest {

    private static final String LISTED = "com.example.fastloan";
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowPackageManager pm = shadowOf(app.getPackageManager());

    @Before
    public void setUp() throws Exception {
        // 扫描结束不弹激励视频，直接进入下一页
        System.setProperty("ad.disabled.positions", "virus_scan_ad");
        // The ad config is reloaded after the property is set because the manager only sees the
        // change on load.
        AdConfigManager.AdConfigHolder.manager.load(AdPlatform.fetchConfig());
        // The blacklist holds a single entry: the listed package with its comment. The adware item
        // later reads the comment back from here.
        AppBlacklistManager.parseConfig(new JSONObject("{\"app_danger_data\":{\"black_list\":"
                + "[{\"package_name\":\"" + LISTED + "\",\"app_comment\":\"诱导借贷\"}]}}"));
        ScanTestSupport.signSelf();
    }

    @After
    public void tearDown() {
        System.clearProperty("ad.disabled.positions");
        // The config is loaded again after the property is cleared, so the next test does not
        // inherit the disabled position.
        AdConfigManager.AdConfigHolder.manager.load(AdPlatform.fetchConfig());
    }

    @Test
    public void listedAppEndsInAdWareListAndItsUninstallMovesOnToTheResultChain() throws Exception {
        // Installing the app with a launcher entry makes it visible to the scan as a user app.
        ScanTestSupport.installLauncherApp(LISTED, "极速借款");
        VirusKillActivity scan = Robolectric.buildActivity(VirusKillActivity.class,
                VirusKillActivity.getStartIntent()).setup().get();
        Intent next = nextStarted(scan);
        assertEquals(AdWareActivity.class.getName(), next.getComponent().getClassName());
        // dangerCount and the count label are both checked, so the field and the displayed text
        // must agree.
        assertEquals(1, scan.dangerCount);
        assertEquals("发现 1 个", scan.binding.tvDangerAppCount.getText().toString());

        // The adware page is opened with the exact intent the scan started, so any extras it
        // passes are used.
        AdWareActivity adware = Robolectric.buildActivity(AdWareActivity.class, next).setup().get();
        // The list fills in asynchronously, so the test waits until an item of type 2 appears
        // before reading it.
        waitFor(() -> adware.adapter.data.stream().anyMatch(item -> item.itemType == 2));
        AdWareItem item = adware.adapter.data.stream().filter(i -> i.itemType == 2).findFirst().get();
        assertEquals(LISTED, item.packageName);
        assertEquals("极速借款", item.appName);
        assertEquals("诱导借贷", item.comment);

        // The execute button starts the system uninstaller for the listed package instead of
        // removing the app itself.
        adware.findViewById(com.clean.app.R.id.execute).performClick();
        Intent uninstall = shadowOf(adware).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:" + LISTED, uninstall.getDataString());

        // 系统卸载完成：应用没了，并发出卸载广播
        pm.deletePackage(LISTED);
        // The removal broadcast is delivered straight to the scan manager's receiver, so the test
        // does not depend on broadcast registration. Its package: data names the removed app.
        VirusScanManager.getInstance().packageRemovedReceiver.onReceive(app,
                new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + LISTED)));
        Intent result = nextStarted(adware);
        assertEquals(CleanProcessAdActivity.class.getName(), result.getComponent().getClassName());
        // Once the last listed app is gone, the adware page moves on to the process-ad page with
        // page type 17 and finishes.
        assertEquals(17, result.getIntExtra("extra_page_type", -1));
        assertTrue(adware.isFinishing());
    }

    @Test
    public void withoutListedAppTheScanEndsInTheSafeResult() throws Exception {
        ScanTestSupport.installLauncherApp("com.example.notes", "记事本");
        VirusKillActivity scan = Robolectric.buildActivity(VirusKillActivity.class,
                VirusKillActivity.getStartIntent()).setup().get();
        Intent next = nextStarted(scan);
        assertEquals(CommonResultAnimActivity.class.getName(), next.getComponent().getClassName());
        // A clean scan skips the adware list and goes directly to the common result animation with
        // page type 18.
        assertEquals(18, next.getIntExtra("extra_page_type", -1));
    }

    @Test
    public void pauseStopsTheVirusScanAndQuitLeaves() throws Exception {
        VirusScanManager scanner = VirusScanManager.getInstance();
        ActivityController<VirusKillActivity> page = Robolectric.buildActivity(VirusKillActivity.class,
                VirusKillActivity.getStartIntent()).setup();
        VirusKillActivity scan = page.get();
        // The page registers itself as a listener on the shared scanner while it runs and must
        // remove itself when it quits.
        assertTrue(scanner.appListeners.contains(scan));
        scan.onBackPressed();
        // Back only pauses the virus part of the scan, by disposing its subscription, and opens
        // the confirm dialog.
        assertTrue(scanner.onlyVirusDisposable.isDisposed());
        // continue scans again, and a second back stops it while its animations run
        ShadowDialog.getLatestDialog().findViewById(com.clean.app.R.id.btn_continue_scan).performClick();
        assertTrue(scan.rotateAnimator.isRunning());
        scan.onBackPressed();

        ShadowDialog.getLatestDialog().findViewById(com.clean.app.R.id.btn_quit_scan).performClick();
        assertTrue(scan.isFinishing());
        // Quitting must fully stop the shared scanner, not just pause it.
        assertFalse(scanner.running);
        assertFalse(scanner.appListeners.contains(scan));
        // the endless scan animations stop with the page
        page.pause().stop().destroy();
        assertFalse(scan.rotateAnimator.isRunning());
        assertFalse(scan.scanLineAnimator.isRunning());
    }
}
