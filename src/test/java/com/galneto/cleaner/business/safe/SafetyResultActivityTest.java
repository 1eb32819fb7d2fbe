/*
 * Tests the safety result page without running a scan. Each test seeds VirusScanManager with a
 * finished ScanResult, opens the page, reads its score and repair-row titles, and clicks rows by
 * position. Clicks are checked through the activities they start, the dialogs they show, or the
 * activity result that FlawRepairActivity sends back. Repairs are checked through the page's own
 * score text and repair rows after each dialog or result returns. The exit-ad test reuses waitFor
 * from SafeScanDetailsActivityTest because the ad loads off the main thread.
 */
package com.galneto.cleaner.business.safe;

import static app.safety.scan.task.ScanTestSupport.findText;
import static com.galneto.cleaner.business.safe.SafeScanDetailsActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.clean.app.R;
import com.galneto.cleaner.business.adware.AdWareActivity;
import com.galneto.cleaner.business.clean.CoolingDownActivity;
import com.galneto.cleaner.business.clean.DeepClearActivity;
import com.galneto.cleaner.business.clean.MemoryBoostActivity;
import com.galneto.cleaner.business.clean.TrashCleanActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import app.cleaner.core.business.safety.dialog.SafetyClipBoardDialog;
import app.safety.scan.model.AdwareInfo;
import app.safety.scan.model.ScanResult;
import app.safety.scan.task.VirusScanManager;

/**
 * The 1600dp-tall screen lets every repair and function row be attached at once; titles and click
 * only see attached children.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class SafetyResultActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** The result page as the scan leaves it: the manager holds a finished scan's result. */
    private SafetyResultActivity open(int score, Integer... dangers) {
        ScanResult result = new ScanResult();
        result.score = score;
        result.dangers.addAll(Arrays.asList(dangers));
        AdwareInfo danger = new AdwareInfo();
        danger.packageName = "com.example.fastloan";
        result.dangerApps = new HashSet<>(Arrays.asList(danger));
        VirusScanManager manager = VirusScanManager.getInstance();
        // Both currentResult and resultData get the same object, so the page finds the result
        // through either, and repairs change that one result.
        manager.currentResult = result;
        manager.resultData.setValue(result);
        SafetyResultActivity activity = Robolectric.buildActivity(SafetyResultActivity.class,
                new Intent(app, SafetyResultActivity.class)).setup().get();
        // Runs work the page posted during setup so its rows are bound before the caller reads
        // them.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static List<String> titles(SafetyResultActivity activity) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < activity.repairList.getChildCount(); i++) {
            out.add(((TextView) activity.repairList.getChildAt(i).findViewById(R.id.safety_repair_title)).getText().toString());
        }
        return out;
    }

    /**
     * Idles after the click so any work the click posted to the main looper has run before the
     * caller checks.
     */
    private static void click(RecyclerView list, int position, int id) {
        list.getChildAt(position).findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String score(Activity activity) {
        return ((TextView) activity.findViewById(R.id.scores)).getText().toString();
    }

    @Test
    public void eachRepairRowOpensItsFix() {
        SafetyResultActivity activity = open(30, 1, 2, 3, 4, 5, 6);
        assertEquals("30分", score(activity));
        assertEquals(Arrays.asList("发现 1 个危险应用", "Wi-Fi 网速未优化", "Wi-Fi 安全未检测", "Wi-Fi 防蹭网未开启",
                "剪贴板存在隐私内容", "系统存在安全漏洞"), titles(activity));
        Class<?>[] fixes = {AdWareActivity.class, WifiSpeedUpActivity.class, WifiSafetyCheckActivity.class,
                WifiBodyguardActivity.class};
        // Row i and fixes[i] line up because the first four rows follow the title order asserted
        // above. getNextStartedActivity pops each intent, so every check sees only its own click's
        // launch.
        for (int i = 0; i < fixes.length; i++) {
            click(activity.repairList, i, R.id.safety_repair_button);
            assertEquals(fixes[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
        // The clipboard row opens SafetyClipBoardDialog instead of starting an activity.
        click(activity.repairList, 4, R.id.safety_repair_button);
        assertTrue(ShadowDialog.getLatestDialog() instanceof SafetyClipBoardDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The flaw row starts FlawRepairActivity for a result with request code 11, which is how a
        // repair reports back to this page.
        click(activity.repairList, 5, R.id.safety_repair_button);
        ShadowActivity.IntentForResult flaw = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(11, flaw.requestCode);
        assertEquals(FlawRepairActivity.class.getName(), flaw.intent.getComponent().getClassName());
    }

    @Test
    public void eachFunctionRowOpensItsTool() {
        SafetyResultActivity activity = open(100);
        // With score 100 and no dangers the page shows the all-safe text and no repair rows.
        assertEquals("手机很安全，请继续保持", ((TextView) activity.findViewById(R.id.scores_explain)).getText().toString());
        assertEquals(0, activity.repairList.getChildCount());
        RecyclerView functions = activity.findViewById(R.id.safety_optimize_list_view);
        Class<?>[] tools = {CoolingDownActivity.class, DeepClearActivity.class, MemoryBoostActivity.class,
                TrashCleanActivity.class};
        // Function rows are clicked through their R.id.view child, in the order the tools are
        // listed.
        for (int i = 0; i < tools.length; i++) {
            click(functions, i, R.id.view);
            assertEquals(tools[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void repairsGiveTheirPointsBackAndDropTheirRows() {
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // Text on the clipboard gives the clipboard repair something to clear.
        clipboard.setPrimaryClip(ClipData.newPlainText("", "验证码 1234"));
        ShadowSettings.setAdbEnabled(false);
        // 剪贴板 15，没有锁屏密码 10，耗电保护未开 9
        SafetyResultActivity activity = open(66, 4, 5);

        click(activity.repairList, 0, R.id.safety_repair_button);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_clip_board_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Passes whether the clip was removed or replaced with empty text.
        assertFalse(clipboard.hasPrimaryClip() && clipboard.getPrimaryClip().getItemAt(0).getText().length() > 0);
        // The clipboard repair returns its 15 points, 66 + 15 = 81, and its row goes, leaving only
        // the flaw row at position 0.
        assertEquals("81分", score(activity));
        assertEquals(Arrays.asList("系统存在安全漏洞"), titles(activity));

        // 修复页交回修好的项；通知、悬浮窗、使用情况权限都有时，该项从结果里去掉
        ShadowSettings.setCanDrawOverlays(true);
        // Allows usage-stats access for this app's own uid and package, one of the three grants
        // named above.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        click(activity.repairList, 0, R.id.safety_repair_button);
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // Builds the repair screen from the recorded intent, as the system would when handling
        // startActivityForResult.
        FlawRepairActivity repair = Robolectric.buildActivity(FlawRepairActivity.class, request.intent).setup().get();
        repair.findViewById(R.id.btn_flaw_power).performClick();
        repair.onLeftClick();
        assertTrue(repair.isFinishing());
        Intent fixed = shadowOf(repair).getResultIntent();
        assertEquals(0x100, fixed.getIntExtra("key_of_fix_type", 0));
        // receiveResult matches the recorded request, so the page's result handler runs with
        // request code 11 and the returned fix type.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, fixed);
        shadowOf(Looper.getMainLooper()).idle();
        // Only the power item's 9 points come back, 81 + 9 = 90; the lock-screen 10 stays deducted
        // even though the row is gone.
        assertEquals("90分", score(activity));
        assertEquals(0, activity.repairList.getChildCount());
    }

    @Test
    public void backShowsTheCachedExitAdThenLeaves() throws Exception {
        SafetyResultActivity activity = open(80, 6);
        // The exit ad loads off the main thread, so back is pressed only after topAd is set.
        waitFor(() -> activity.topAd != null, 10);
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        // Iterates over a copy because closing one ad can show another dialog; after the last
        // close the page finishes.
        for (Dialog ad : new ArrayList<>(ShadowDialog.getShownDialogs())) {
            if (ad.isShowing()) {
                findText(ad.getWindow().getDecorView(), "关闭").performClick();
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        assertTrue(activity.isFinishing());
        assertEquals(Integer.valueOf(1), VirusScanManager.getInstance().countData.getValue());
    }
}
