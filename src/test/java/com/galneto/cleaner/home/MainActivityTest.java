/*
 * Drives MainActivity under Robolectric through tab choice, the tools list, remote switches, the
 * back-press paths, tab-switch ads and the broadcasts it listens for. Tests change static state:
 * RemoteConfig.config, the "ad.disabled.positions" property with the ad config loaded from it, and
 * stored SpUtils values. reset restores the first two after each test. Helpers launch the activity
 * and then poll, sleeping and idling the main looper, until work done on other threads such as the
 * tools list or preloaded ads has arrived.
 */
package com.galneto.cleaner.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.clean.app.R;
import com.galneto.cleaner.business.clean.DeepClearActivity;
import com.galneto.cleaner.business.clean.MemoryBoostActivity;
import com.galneto.cleaner.business.lockscreen.page.LockScreenActivity;
import com.galneto.cleaner.business.ui.TabSwitchAdManager;
import com.galneto.cleaner.home.fragment.HomeFragment;
import com.galneto.cleaner.home.fragment.SettingsFragment;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ad.platform.AdPlatform;
import ad.platform.PlaceholderAd;
import core.app.runtime.global.AppGlobals;
import lib.cleaner.main.config.remote.RemoteConfig;
import lib.cleaner.main.dialog.ExitDialog;
import core.cleaner.app.business.ad.AdManager;
import lib.main.ad.data.AdConfigManager;
import lib.platform.business.sharecode.dialog.ShareCodeDialog;
import shared.framework.base.sp.SpUtils;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class MainActivityTest {

    @After
    public void reset() {
        // The config is static, so JSON set by one test would otherwise steer every later launch.
        RemoteConfig.config = null;
        // The ad config manager keeps what it last loaded and does not reread the property.
        // Clearing the property alone is not enough, so the config is fetched again and reloaded
        // to bring back the all-enabled positions.
        System.clearProperty("ad.disabled.positions");
        AdConfigManager.AdConfigHolder.manager.load(AdPlatform.fetchConfig());
    }

    private static MainActivity launch(Intent intent) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    // the tools list is read on an io thread: lets it arrive and be laid out
    private static RecyclerView toolsList(MainActivity activity) throws InterruptedException {
        RecyclerView list = activity.findViewById(R.id.toolbox_list);
        // This polls at most 100 times at 20 ms, about two seconds, until at least two rows are
        // laid out. On timeout it returns anyway and leaves the failure to the caller's assertion.
        for (int i = 0; i < 100 && list.getChildCount() < 2; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return list;
    }

    /**
     * This is the class of the fragment at the pager's current index, which shows which tab's page
     * is actually in front.
     */
    private static Class<?> currentPage(MainActivity activity) {
        return activity.fragments.get(activity.viewPager.getCurrentItem()).getClass();
    }

    private static String nextStarted(MainActivity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Returns null when nothing was started, so a comparison fails on the value instead of
        // throwing.
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void opensOnHomeTabWithTools() throws Exception {
        MainActivity activity = launch(MainActivity.newIntent());
        // With no tab in the intent, the activity falls back to tab_home and checks its bottom
        // button.
        assertEquals("tab_home", activity.currentTab);
        assertTrue(((RadioButton) activity.findViewById(R.id.rb_home_bottom_menu)).isChecked());
        assertEquals(HomeFragment.class, currentPage(activity));
        // the tools (ToolBoxFragment's header and list); the score card has its own test
        assertTrue(toolsList(activity).getChildCount() > 1);
        // findViewById returns the first tv_toolbox_name in the tree, which is the first tool row,
        // and that row is the super clean entry.
        assertEquals(activity.getString(R.string.function_super_clean),
                ((TextView) activity.findViewById(R.id.tv_toolbox_name)).getText().toString());
    }

    @Test
    public void tabFromIntentIsSelected() {
        MainActivity activity = launch(MainActivity.newIntentWithTab("tab_setting"));
        assertEquals("tab_setting", activity.currentTab);
        assertEquals(SettingsFragment.class, currentPage(activity));
    }

    @Test
    public void toolShortcutAndToolRowOpenTheirScreens() throws Exception {
        MainActivity activity = launch(MainActivity.newIntent());
        // The cooling shortcut in the header starts MemoryBoostActivity.
        activity.findViewById(R.id.ll_cooling).performClick();
        assertEquals(MemoryBoostActivity.class.getName(), nextStarted(activity));
        RecyclerView list = toolsList(activity);
        // This moves the looper clock a second past the first click, so the row click is not
        // dropped by the guard against quick repeated clicks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The child at index 1 is the row that opens DeepClearActivity.
        list.getChildAt(1).performClick();
        assertEquals(DeepClearActivity.class.getName(), nextStarted(activity));
    }

    @Test
    public void newsTabIsLeftOutWhenTheRemoteSwitchIsOff() throws Exception {
        // the served switch (on) has its test in HomeWithConfigServerTest
        RemoteConfig.config = new JSONObject("{\"news_tab_switch\":0}");
        // With the switch at 0, the requested tab_news is ignored. There is no news button, the
        // home page is in front, and only two pages are built.
        MainActivity off = launch(MainActivity.newIntentWithTab("tab_news"));
        assertNull(off.findViewById(R.id.rb_news_bottom_menu));
        assertEquals(HomeFragment.class, currentPage(off));
        assertEquals(2, off.fragments.size());
    }

    @Test
    public void backWithStaleFeatureShowsExitDialogWhoseChoiceOpensTheToolAndQuitExits() {
        // junk was cleaned just now, so phone boost is the first stale feature
        SpUtils.putLong("last_clean_entry_time", System.currentTimeMillis());
        MainActivity activity = launch(MainActivity.newIntent());
        // With a stale feature, back opens the exit dialog instead of leaving.
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ExitDialog && dialog.isShowing());
        // The dialog's action button opens the stale feature's screen and keeps the main page
        // alive.
        dialog.findViewById(R.id.btn_exit_action).performClick();
        assertEquals(MemoryBoostActivity.class.getName(), nextStarted(activity));
        assertFalse(activity.isFinishing());
        // "残忍退出" leaves through exitApp, which releases what waits for preloaded ads
        AdManager.getInstance().waiting.put(this, () -> { });
        dialog.findViewById(R.id.btn_exit_quit).performClick();
        assertTrue(AdManager.getInstance().waiting.isEmpty());
        assertTrue(activity.isFinishing());
    }

    /**
     * Stamps the last entry time of all five features with now, so none counts as stale. Back then
     * skips the exit dialog and takes the ad or toast path.
     */
    private static void nothingStale() {
        long now = System.currentTimeMillis();
        for (String key : new String[]{"clean", "boost", "cooling", "wx_clean", "push_clean"}) {
            SpUtils.putLong("last_" + key + "_entry_time", now);
        }
    }

    @Test
    public void backShowsTheLoadedExitAdsAndLeavesWhenTheyClose() throws Exception {
        nothingStale();
        MainActivity activity = launch(MainActivity.newIntent());
        // The exit ad is preloaded off the main thread. Without this wait, back would find no ad,
        // and the cast below would fail on a null.
        for (int i = 0; i < 100 && activity.exitAdManager.preloadedAd == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        activity.onBackPressed();
        // Closing the first ad does not end the page. The manager has by then preloaded the next
        // ad in preloadedAd, and closing that one finishes the activity.
        PlaceholderAd first = (PlaceholderAd) activity.exitAdManager.getExitAd().rawAd;
        assertTrue(first.dialog.isShowing());
        first.close();
        // the preloaded second ad follows; the page leaves once it closes too
        assertFalse(activity.isFinishing());
        ((PlaceholderAd) activity.exitAdManager.preloadedAd.rawAd).close();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backTwiceWithNothingStaleFinishes() {
        nothingStale();
        // Disabling the exit ad position and reloading the config takes the ad away. Back then
        // falls to the double-press rule: the first press only toasts quithint, and the second
        // finishes.
        System.setProperty("ad.disabled.positions", "exit_main_page_ad");
        AdConfigManager.AdConfigHolder.manager.load(AdPlatform.fetchConfig());
        MainActivity activity = launch(MainActivity.newIntent());
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals(activity.getString(R.string.quithint), ShadowToast.getTextOfLatestToast());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tabSwitchAdShowsUpToTheDailyCount() throws Exception {
        // A count of 1 with interval 0 allows one tab-switch ad per day with no wait between
        // shows, so the ad requested at launch may show at once.
        RemoteConfig.config = new JSONObject("{\"tab_switch_ad_count\":1,\"tab_switch_ad_interval\":0}");
        MainActivity activity = launch(MainActivity.newIntent());
        TabSwitchAdManager manager = activity.tabSwitchAdManager;
        // The wait ends once a request has been made; by then the cached ad's dialog is expected
        // to be showing.
        for (int i = 0; i < 100 && manager.pendingRequests == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        PlaceholderAd ad = (PlaceholderAd) manager.cachedAd.rawAd;
        assertTrue(ad.dialog.isShowing());
        ad.close();
        // Closing the ad spends the only show, which leaves 0 for the day.
        assertEquals(0, manager.remainingCount);
        // today's one show is used up: the count stored for today holds on the next switch
        ((RadioButton) activity.findViewById(R.id.rb_settings_bottom_menu)).setChecked(true);
        assertEquals(0, manager.remainingCount);
        // The switch to settings neither shows nor caches another ad, because the stored count is
        // still 0.
        assertNull(manager.cachedAd);
    }

    @Test
    public void sharedLinkBroadcastShowsTheShareDialogUntilIgnored() {
        MainActivity activity = launch(MainActivity.newIntent());
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard text holds a link inside other words. Only the link itself is kept, which
        // is the value checked after ignoring.
        clipboard.setPrimaryClip(ClipData.newPlainText("", "快来看 https://share.example/s/42"));
        // This broadcast makes the activity read the clipboard and offer the share dialog for the
        // link it finds.
        activity.sendBroadcast(new Intent("com.talrobex.cooling.downloaded"));
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ShareCodeDialog && dialog.isShowing());
        dialog.findViewById(R.id.btn_share_code_ignore).performClick();
        // The ignore button stores the link under "share_igorn_code" (key spelled as here). A
        // later broadcast with the same clipboard content is then skipped.
        assertEquals("https://share.example/s/42", SpUtils.getString("share_igorn_code", ""));
        activity.sendBroadcast(new Intent("com.talrobex.cooling.downloaded"));
        shadowOf(Looper.getMainLooper()).idle();
        // The latest dialog is still the first, now hidden, so the second broadcast opened nothing
        // new.
        assertTrue(ShadowDialog.getLatestDialog() == dialog && !dialog.isShowing());
    }

    @Test
    public void chargePopBroadcastOpensTheLockScreen() {
        MainActivity activity = launch(MainActivity.newIntent());
        // The action is the application value followed by the suffix. The activity's receiver
        // answers it by starting LockScreenActivity.
        activity.sendBroadcast(new Intent(AppGlobals.application + "open_charge_pop_activity_action"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LockScreenActivity.class.getName(), nextStarted(activity));
    }
}
