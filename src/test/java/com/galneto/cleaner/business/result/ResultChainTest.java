/*
 * Tests the result chain: the process-ad page, the result animation and CleanResultActivity, with
 * the header text each page type builds from its extras. The helpers open pages with setup(), wait
 * for the next started intent, and read the header title and the entry keys. The back-press tests
 * cover both paths: a loaded back ad shown for result, and, with that ad disabled, the function
 * guide limited to a daily count taken from RemoteConfig. restore() undoes the ad and remote
 * config changes after each test, so the order of tests does not matter.
 */
package com.galneto.cleaner.business.result;

import static app.safety.scan.task.ScanTestSupport.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.galneto.cleaner.business.ad.CleanProcessAdActivity;
import com.galneto.cleaner.business.clean.CoolingDownActivity;
import com.galneto.cleaner.business.result.fragment.CommonResultAnimActivity;
import com.galneto.cleaner.business.result.fragment.CoolingResultAnimActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import ad.platform.AdPlatform;
import cleaner.result.header.ResultHeaderView;
import lib.cleaner.main.config.remote.RemoteConfig;
import lib.main.ad.data.AdConfigManager;
import lib.main.app.business.result.item.ResultEntryItem;
import lib.main.app.business.result.item.ResultHeaderItem;
import lib.main.app.business.result.item.ResultItem;

@RunWith(RobolectricTestRunner.class)
public class ResultChainTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void restore() {
        System.clearProperty("ad.disabled.positions");
        AdConfigManager.AdConfigHolder.manager.load(AdPlatform.fetchConfig());
        // Clearing RemoteConfig.config removes the daily guide limit that one test installs.
        RemoteConfig.config = null;
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            // Each round runs 50 ms of main-looper time, so up to 10 s of simulated time passes.
            // That leaves room for the ad dialog and the animations to finish.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Waits until the activity starts the next page and returns its intent. */
    private static Intent next(Activity activity, Class<?> expected) throws InterruptedException {
        List<Intent> started = new ArrayList<>();
        waitFor(() -> {
            Intent next = shadowOf(activity).getNextStartedActivity();
            // The first started intent is kept because getNextStartedActivity removes it. The list
            // then satisfies the final check in waitFor.
            return next != null ? started.add(next) : !started.isEmpty();
        });
        assertEquals(expected.getName(), started.get(0).getComponent().getClassName());
        return started.get(0);
    }

    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private CleanResultActivity page(int type, Bundle extras) {
        // The page type is written into the caller's bundle, so a reused bundle keeps the last
        // type along with every extra added so far.
        extras.putInt("extra_page_type", type);
        return open(CleanResultActivity.class, new Intent(app, CleanResultActivity.class).putExtras(extras));
    }

    private static String title(CleanResultActivity page) {
        // The header's title view is reached by casting the presenter to ResultHeaderView, which
        // fails if the page uses another presenter.
        return ((ResultHeaderView) page.resultPresenter).titleView.getText().toString();
    }

    private static List<String> keys(CleanResultActivity page) {
        List<String> keys = new ArrayList<>();
        for (ResultItem item : page.items) {
            // Only entry items are collected, so the header and any other item kinds are skipped.
            if (item instanceof ResultEntryItem) {
                keys.add(item.key);
            }
        }
        return keys;
    }

    @Test
    public void junkCleanResultGoesThroughTheProcessAdAndAnimationToTheResultPage() throws Exception {
        Bundle args = new Bundle();
        args.putLong("extra_trash_size", 5L << 20);
        args.putInt("extra_page_type", 1);
        args.putString("extra_next_page_name", CommonResultAnimActivity.class.getName());
        // The ad position names which ad the process page shows before handing on to the animation
        // page.
        args.putString("extra_process_ad_pos", "trash_clean_complete_front_ad");
        CleanProcessAdActivity process = open(CleanProcessAdActivity.class, CleanProcessAdActivity.createIntent(app, args));
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog ad = ShadowDialog.getLatestDialog();
        // Closing the ad dialog by its close text is what lets the process page start the
        // animation.
        findText(ad.getWindow().getDecorView(), "关闭").performClick();

        CommonResultAnimActivity anim = open(CommonResultAnimActivity.class, next(process, CommonResultAnimActivity.class));
        assertEquals("优化完成", anim.titleView.getText().toString());
        CleanResultActivity page = open(CleanResultActivity.class, next(anim, CleanResultActivity.class));
        // 5L << 20 is 5,242,880 bytes, which the header shows with two decimals as 5.00MB.
        assertEquals("已清理 5.00MB", title(page));
        assertTrue(page.items.get(0) instanceof ResultHeaderItem);
        assertTrue(keys(page).contains("one_key_speed") && keys(page).contains("cooling"));
        // The junk clean result offers the other tools, including boost and cooling, but not the
        // clean tool that just ran.
        assertFalse(keys(page).contains("clean"));
    }

    @Test
    public void eachPageTypeShowsItsExtrasInTheHeader() throws Exception {
        // One bundle is reused, so each later page also gets the earlier extras. Each title must
        // therefore come only from its own page type's keys.
        Bundle extras = new Bundle();
        extras.putInt("extra_boost_total_release_count", 3);
        assertEquals("已关闭 3 个后台应用", title(page(5, extras)));
        extras.putInt("extra_notification_count", 2);
        assertEquals("已清理 2 条通知", title(page(4, extras)));
        extras.putLong("extra_deep_clean_trash_size", 500L << 20);
        assertEquals("已释放 500MB 空间", title(page(7, extras)));
        extras.putInt("extra_repeat_file_group", 2);
        extras.putLong("extra_repeat_file_trash_size", 2048);
        // 2048 bytes is 2048 / 1024 = 2.0KB, shown with one decimal.
        assertEquals("已清理 2 组重复文件，释放 2.0KB", title(page(14, extras)));
        extras.putInt("extra_install_pkg_delete_count", 1);
        extras.putLong("extra_install_pkg_delete_size", 3L << 20);
        assertEquals("已删除 1 个安装包，释放 3MB", title(page(15, extras)));
        // With no notification count in the extras, the type-4 header falls back to its clean-bar
        // text.
        assertEquals("通知栏很干净", title(page(4, new Bundle())));
    }

    @Test
    public void coolingAnimationEndsThenTheHeaderCountsDown() throws Exception {
        Bundle extras = new Bundle();
        extras.putInt("extra_page_type", 6);
        extras.putInt("extra_hot_count", 2);
        CoolingResultAnimActivity anim = open(CoolingResultAnimActivity.class, new Intent(app, CoolingResultAnimActivity.class).putExtras(extras));
        // 1900 ms of main-looper time lets the cooling animation run to its end before the title
        // is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertEquals("降温完成", anim.titleView.getText().toString());
        CleanResultActivity page = open(CleanResultActivity.class, next(anim, CleanResultActivity.class));
        assertTrue(title(page).matches("\\d+ 秒后降温完成"));
        // After 61 s of looper time, the countdown in the header has ended and shows the finished
        // text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("降温完成", title(page));
    }

    @Test
    public void itemClickOpensItsTarget() {
        CleanResultActivity page = page(1, new Bundle());
        int index = 0;
        // The entry's index is looked up by key, because the list order includes the header. This
        // throws if no cooling entry exists.
        while (!"cooling".equals(page.items.get(index).key)) {
            index++;
        }
        page.onItemClick(page.adapter, null, index);
        assertEquals(CoolingDownActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        // Opening a tool from an entry also finishes the result page.
        assertTrue(page.isFinishing());
    }

    @Test
    public void backShowsTheLoadedBackAd() throws Exception {
        CleanResultActivity page = page(1, new Bundle());
        // Back only shows the ad once exitAdEnabled reports it loaded, so the test waits for that
        // first.
        waitFor(() -> page.exitAdEnabled);
        page.onBackPressed();
        ShadowActivity.IntentForResult request = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(65296, request.requestCode);
        assertEquals("trash_clean_result_back_ad", request.intent.getStringExtra("extra_process_ad_pos"));
        assertEquals("", request.intent.getStringExtra("extra_next_page_name"));
        // Returning RESULT_OK from the ad page finishes the result page.
        shadowOf(page).receiveResult(request.intent, Activity.RESULT_OK, null);
        assertTrue(page.isFinishing());
    }

    @Test
    public void withoutBackAdTheFunctionGuideShowsWithinItsDailyLimit() throws Exception {
        // Disabling the back ad and reloading the config forces the no-ad path, and the remote
        // config allows one guide per day.
        System.setProperty("ad.disabled.positions", "trash_clean_result_back_ad");
        AdConfigManager.AdConfigHolder.manager.load(AdPlatform.fetchConfig());
        RemoteConfig.config = new JSONObject().put("function_guide_max_count_in_one_day", 1);
        CleanResultActivity first = page(1, new Bundle());
        first.onBackPressed();
        Intent guide = shadowOf(first).getNextStartedActivity();
        assertEquals(FunctionGuideActivity.class.getName(), guide.getComponent().getClassName());
        assertEquals(10003, guide.getIntExtra("extra_guide_type", 0));
        assertTrue(first.isFinishing());

        CleanResultActivity second = page(1, new Bundle());
        second.onBackPressed();
        // The daily limit of 1 was used by the first page, so the second back starts nothing and
        // only finishes the page.
        assertNull(shadowOf(second).getNextStartedActivity());
        assertTrue(second.isFinishing());
    }

    @Test
    public void missingExtrasCloseThePageWithoutACrash() {
        // With no extras, the page must finish during setup instead of crashing.
        CleanResultActivity noExtras = open(CleanResultActivity.class, new Intent(app, CleanResultActivity.class));
        assertTrue(noExtras.isFinishing());
        // An intent with only an unrelated extra must survive the full lifecycle down to destroy
        // without throwing.
        Robolectric.buildActivity(CleanResultActivity.class, new Intent(app, CleanResultActivity.class).putExtra("x", 1))
                .setup().pause().stop().destroy();
    }
}
