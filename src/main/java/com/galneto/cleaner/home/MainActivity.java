/*
 * Hosts the app's main tabbed screen and decides what happens when the user tries to leave it.
 * Creation builds the tab pages and registers broadcast receivers, then loads an exit ad and wires
 * up package monitoring, a floating ad and an optional zoom-out entry animation. Radio buttons and
 * the ViewPager keep each other in step: a checked button selects a page through its fragment
 * class, and a swiped page checks the button at the same index. Pressing back walks a fixed chain
 * of steps: the weather tab, then a timed exit dialog, then a full-screen exit ad, then a
 * press-twice-to-quit check. Teardown in onDestroy undoes the registrations made in onSafeCreate.
 */
package com.galneto.cleaner.home;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.clean.app.R;
import com.galneto.cleaner.business.activity.MessageBoxOpenActivity;
import com.galneto.cleaner.business.clean.CoolingDownActivity;
import com.galneto.cleaner.business.clean.MemoryBoostActivity;
import com.galneto.cleaner.business.clean.TrashCleanActivity;
import com.galneto.cleaner.business.clean.WxCleanActivity;
import com.galneto.cleaner.business.setting.WechatLoginActivity;
import com.galneto.cleaner.business.ui.TabSwitchAdManager;
import com.galneto.cleaner.home.fragment.CleanFragment;
import com.galneto.cleaner.home.fragment.FloatAdView;
import com.galneto.cleaner.home.fragment.HomeFragment;
import com.galneto.cleaner.home.fragment.SettingsFragment;
import com.galneto.cleaner.home.news.NewsFragment;
import com.talrobex.framework.base.BaseFrameActivity;

import core.app.runtime.global.AppGlobals;

import core.ext.ui.bar.StatusBarUtils;
import lib.cleaner.main.AppActivities;
import lib.cleaner.main.theme.ThemeInitializer;
import app.autolaunch.ExitMainPageAds;
import lib.cleaner.main.feature.report.ReportManager;
import lib.cleaner.main.feature.reward.DialogCallback;
import lib.cleaner.main.feature.reward.DialogState;
import lib.cleaner.main.feature.reward.RewardDialog;
import lib.cleaner.main.feature.reward.RewardResult;
import lib.cleaner.main.config.remote.RemoteConfig;
import lib.cleaner.main.config.floatad.FloatAdInfo;
import lib.cleaner.main.config.floatad.FloatAdConfig;
import lib.cleaner.main.account.manager.AccountManager;
import lib.cleaner.main.dialog.ExitDialog;
import lib.cleaner.main.exit.AppExitManager;
import lib.weather.tab.holder.WeatherTabHolder;
import lib.weather.tab.holder.WeatherTabImpl;
import lib.base.ad.ZoomTransition;
import lib.main.ad.data.AdData;
import lib.main.ad.data.FullScreenVideoAdData;
import lib.main.ad.data.FullScreenAd;
import lib.main.ad.listener.FullScreenAdListener;
import lib.main.ad.listener.AdListener;
import shared.framework.base.sp.SpUtils;
import lib.base.framework.thread.ThreadUtils;
import lib.base.framework.utils.AppUtils;
import lib.common.kit.helper.IntentUtils;
import lib.base.framework.utils.log.Logger;
import support.framework.feature.ad.AdSlotManager;
import support.framework.feature.ad.slot.AdSlot;
import lib.platform.business.packages.PackageMonitor;
import lib.platform.business.sdk.AdSdk;
import lib.base.function.stat.EventTracker;
import lib.base.function.push.ChannelHelper;
import lib.platform.business.sharecode.ShareCodeInfo;
import lib.platform.business.sharecode.ShareCodeProvider;
import lib.platform.business.sharecode.dialog.ShareCodeDialog;
import lib.platform.business.widget.dialog.DialogListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class MainActivity extends BaseFrameActivity implements RadioGroup.OnCheckedChangeListener, DialogCallback, TabSwitchAdManager.TabSwitchListener {

    /**
     * all tab fragment tags
     */
    public static final List<String> tabTags = Arrays.asList("tab_home", "tab_weather", "tab_news", "tab_setting");

    /**
     * Always the first page; initTabs creates it and adds it to fragments before any other tab.
     */
    public HomeFragment homeFragment;
    /**
     * Page list in display order, read directly by TabPagerAdapter. Index i must match child i of
     * tabGroup, because onPageSelected checks buttons by position.
     */
    public final List<Fragment> fragments = new ArrayList<>(4);

    public ViewPager viewPager;
    public RadioGroup tabGroup;
    /**
     * Wall-clock millis of the last back press that only showed the quit hint; a second press less
     * than 2000 ms later exits.
     */
    public long lastBackTime;
    /**
     * The exit ad taken from exitAdManager on back press; onDestroy releases it if one was taken.
     */
    public AdData pendingExitAd;
    public FloatAdView floatAdView;

    /**
     * Stays null unless assigned elsewhere; every weather branch checks it before use, so a null
     * value means no weather page and a no-op weather back handler.
     */
    public WeatherTabHolder.WeatherTab weatherTab;
    /**
     * True between onResume and onPause; the receiver reads it to decide whether a share-code
     * dialog can be shown right away.
     */
    public boolean resumed = false;
    public TabSwitchAdManager tabSwitchAdManager;
    /**
     * One of the tabTags values, set only in onCheckedChanged; onBackPressed reads it to give the
     * weather tab the first chance to consume back.
     */
    public String currentTab;
    /**
     * Non-null only while a zoom-out animation is running; both the animation's end callback and
     * onPause remove it and set it back to null.
     */
    public ViewGroup zoomContainer;
    public View contentView;

    @Override
    public void onSafeCreate(Bundle savedInstanceState) {
        // The flag and the activity reference are set before setContentView, which suggests the
        // base class reads them during layout; do not reorder.
        fullScreen = false;
        activity = this;
        setContentView(R.layout.activity_main);
        ThemeInitializer.init();

        WeatherTabHolder holder = WeatherTabHolder.getInstance();
        if (holder != null) {
            WeatherTabImpl weatherTabImpl = (WeatherTabImpl) holder;
            weatherTab = null;
        }

        // The manager observes this activity's lifecycle and calls back through setListener;
        // onDestroy undoes both steps so the shared instance does not keep this activity.
        tabSwitchAdManager = TabSwitchAdManager.getInstance();
        getLifecycle().addObserver(tabSwitchAdManager);
        tabSwitchAdManager.setListener(this);

        // Tabs must exist before handleIntent, which checks a button inside tabGroup.
        initTabs();

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.talrobex.cooling.downloaded");
        // The action is built from the application object's string form plus a suffix; the
        // receiver compares against the same expression, so the two must stay identical.
        filter.addAction(AppGlobals.application + "open_charge_pop_activity_action");
        filter.addAction("task_to_back_action");
        // Registered on the activity and unregistered in onDestroy. Intents that arrive while
        // paused are still delivered here, which is why the receiver defers work through a flag.
        registerReceiver(receiver, filter);

        handleIntent();

        // Creates exitAdManager; onBackPressed dereferences it, so this call must stay in
        // onCreate.
        initPopupsAndReports();
        if (AccountManager.getInstance().isLogin()) {
            AccountManager.refresh();
        }

        AdSdk.Holder.INSTANCE.init();

        PackageMonitor packageMonitor = PackageMonitor.Holder.INSTANCE;
        // These two receivers are registered on the application context, not the activity, so they
        // outlive the screen unless onDestroy unregisters them.
        AppGlobals.application.registerReceiver(packageMonitor.installAlarmReceiver, new IntentFilter("install_alarm_action_code"));
        IntentFilter packageFilter = new IntentFilter();
        packageFilter.addAction("android.intent.action.PACKAGE_ADDED");
        packageFilter.addAction("android.intent.action.PACKAGE_REMOVED");
        // Package add and remove broadcasts carry a package: URI, so without this data scheme the
        // filter would match nothing.
        packageFilter.addDataScheme("package");
        AppGlobals.application.registerReceiver(packageMonitor.packageReceiver, packageFilter);
        PackageMonitor.Holder.INSTANCE.start();

        floatAdView = findViewById(R.id.home_float_ad);
        FloatAdInfo adInfo = FloatAdConfig.info;
        // The float view gets ad data only when both image and target URL are non-empty; otherwise
        // it keeps its layout default.
        if (adInfo != null && !TextUtils.isEmpty(adInfo.imageUrl) && !TextUtils.isEmpty(adInfo.targetUrl)) {
            floatAdView.setAdInfo(adInfo);
        }

        // Only the build channel named here gets the channel helper; the same check shortens the
        // exit-dialog interval below.
        if ("ruirui".equals(AppGlobals.buildInfo.channel)) {
            ChannelHelper.init(this);
        }

        Intent intent = getIntent();
        // Set by whoever starts this screen when it wants the content to animate in from a zoomed
        // state; it defaults to no animation.
        boolean shouldZoomOut = intent.getBooleanExtra("SHOULD_ZOOM_OUT", false);
        if (shouldZoomOut) {
            zoomContainer =
                ZoomTransition.getInstance().startZoom(this, (ViewGroup) getWindow().getDecorView(), findViewById(android.R.id.content), () -> {
                    if (zoomContainer != null) {
                        StatusBarUtils.removeView(zoomContainer);
                        zoomContainer = null;
                    }
                    // The end callback clears the container before cancelling the transition, the
                    // same order onPause uses.
                    ZoomTransition.getInstance().cancel();
                });
        }
    }

    public static Intent newIntent() {
        return new Intent(AppGlobals.application, MainActivity.class);
    }

    /**
     * 启动主界面并选择一个指定标签
     */
    public static Intent newIntentWithTab(String tabTag) {
        // The extra is read back by handleIntent, which ignores any tag that is not in tabTags.
        Intent intent = newIntent();
        intent.putExtra("cur_tab_tag", tabTag);
        return intent;
    }

    /**
     * 显示分享码弹框
     */
    public final void showShareCodeDialog() {
        // Clears the notification with this id before deciding whether to show the dialog, so the
        // notification goes away even when the dialog is skipped.
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(10001);
        ShareCodeInfo info = ShareCodeProvider.getInfo();
        String ignoredCode = SpUtils.getString("share_igorn_code", "");
        // A code the user chose to ignore is stored under this preference key; a match suppresses
        // the dialog. Both show methods use this same check.
        if (ignoredCode.equals(info.getCode())) return;

        if (info.isValid() && info.shouldShow()) {
            ShareCodeDialog.create(this, info).show();
        }
    }

    /**
     * Differs from showShareCodeDialog only in returning early when the info has no content, and
     * in leaving notifications alone.
     */
    public final void showShareCodeDialogIfNeeded() {
        ShareCodeInfo info = ShareCodeProvider.getInfo();
        if (!info.hasContent()) {
            return;
        }

        String ignoredCode = SpUtils.getString("share_igorn_code", "");
        if (ignoredCode.equals(info.getCode())) return;

        if (info.isValid() && info.shouldShow()) {
            ShareCodeDialog.create(this, info).show();
        }
    }

    /**
     * Set by the receiver while paused; onResume shows the dialog once and clears the flag.
     */
    public boolean pendingShareCodeDialog = false;
    public final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each handled action returns at once, so at most one branch runs per broadcast;
            // unknown actions fall through and do nothing.
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                return;
            }

            if ("com.talrobex.cooling.downloaded".equals(action)) {
                // While the screen is not resumed, the dialog is deferred to onResume through
                // pendingShareCodeDialog.
                if (resumed) {
                    showShareCodeDialog();
                } else {
                    pendingShareCodeDialog = true;
                }

                return;
            }

            if ("task_to_back_action".equals(action)) {
                Logger.log("special_ad_dev", "主界面 收到moveTaskToBack广播");
                try {
                    // The call is made four times and the whole block is guarded, so an exception
                    // from any call is only logged.
                    moveTaskToBack(true);
                    moveTaskToBack(true);
                    moveTaskToBack(true);
                    moveTaskToBack(true);
                    Logger.log("general_ad", "moveTaskToBack  尝试退到后台");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return;
            }

            if ((AppGlobals.application + "open_charge_pop_activity_action").equals(action)) {
                Logger.log("BatteryTAG", "主界面 LockScreenActivity");
                Intent activityIntent = IntentUtils.createIntent(MainActivity.this, AppActivities.LOCK_SCREEN);
                // IntentUtils may return null for the lock-screen route, and in that case nothing
                // is started.
                if (activityIntent == null) {
                    return;
                }
                // NEW_TASK is set on the intent before startActivity, and on KitKat and later
                // MULTIPLE_TASK is added as well.
                activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    activityIntent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                }
                try {
                    startActivity(activityIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return;
            }

        }
    };
    /**
     * Built lazily by showExitDialog and reused afterwards; onNewIntent dismisses it if it is
     * showing.
     */
    public ExitDialog exitDialog;

    /**
     * The tab tag is mapped to a fragment class, and the first fragment of
     * that class is selected. An empty mapping matches nothing, so the page stays put.
     */
    public final void selectFragmentForTab(String tab) {
        String className = fragmentClassForTab(tab);
        for (int i = 0; i < fragments.size(); i++) {
            Fragment f = fragments.get(i);
            if (f.getClass().getName().equals(className)) {
                viewPager.setCurrentItem(i, false);
                break;
            }
        }

    }


    /**
     * @param tab 标签tag， 参考 @{@link MainActivity#tabTags}
     * @return 该tab对应的fragment类名，没有则返回空串
     */
    public final String fragmentClassForTab(String tab) {
        if (TextUtils.isEmpty(tab)) {
            return "";
        }
        switch (tab) {
            case "tab_home":
                return HomeFragment.class.getName();
            case "tab_weather":
                // Without a weather tab or its fragment this returns an empty name, so
                // selectFragmentForTab finds no match and the page does not change.
                if (weatherTab == null || weatherTab.getFragment() == null) {
                    return "";
                }
                return weatherTab.getFragment().getClass().getName();
            case "tab_news":
                return NewsFragment.class.getName();
            case "tab_setting":
                return SettingsFragment.class.getName();
            default:
                return "";
        }
    }

    /**
     * Holds the preloaded exit ad, the preloadedAd used for chaining, and the loader that records
     * shows and closes.
     */
    public ExitMainPageAds exitAdManager;

    public final void initPopupsAndReports() {
        showShareCodeDialogIfNeeded();
        exitAdManager = new ExitMainPageAds();
        exitAdManager.loadExitAd(this);

        // Daily-active reporting runs once per activity creation, after the ad load has started.
        ReportManager.reportDailyActive();
    }

    public final void initTabs() {

        // The status bar is made transparent here, and onCheckedChanged then gives each
        // non-weather tab top padding equal to the status-bar height.
        StatusBarUtils.setTransparent(this);

        contentView = findViewById(android.R.id.content);

        viewPager = findViewById(R.id.tab_view_pager);
        tabGroup = findViewById(R.id.rg_home_bottom_menu);
        RadioButton weatherTabBtn = findViewById(R.id.rb_home_bottom_weather);
        // The weather button is always removed from the group, while the weather page is added
        // only when weatherTab is non-null; button and page counts must still agree for
        // onPageSelected.
        tabGroup.removeView(weatherTabBtn);
        tabGroup.setOnCheckedChangeListener(this);

        homeFragment = new HomeFragment();
        fragments.add(homeFragment);

        if (weatherTab != null) {
            Fragment weatherFragment = weatherTab.getFragment();
            fragments.add(weatherFragment);
        }
        JSONObject config = RemoteConfig.config;
        // The news tab appears only when the remote config has news_tab_switch equal to 1. With no
        // config or any other value, its button is removed so that button and page indexes stay
        // aligned.
        if (config != null && config.optInt("news_tab_switch", 0) == 1) {
            fragments.add(NewsFragment.newInstance());
        } else {
            RadioButton newsTabBtn = findViewById(R.id.rb_news_bottom_menu);
            tabGroup.removeView(newsTabBtn);
        }
        fragments.add(SettingsFragment.newInstance());

        TabPagerAdapter tabFragmentAdapter = new TabPagerAdapter(getSupportFragmentManager());
        // A limit of 4 keeps up to four pages on each side alive, so every tab's fragment is
        // created once and kept.
        viewPager.setOffscreenPageLimit(4);
        viewPager.setAdapter(tabFragmentAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                ((RadioButton) tabGroup.getChildAt(position)).setChecked(true);
            }

        });
        // Checking the home button fires onCheckedChanged, which sets the padding and currentTab
        // and asks tabSwitchAdManager to try an ad on first display.
        checkTabButton("tab_home");


    }

    /**
     * Returns true in every case; the holder lookup does not affect the result.
     */
    public final boolean checkWeatherTab() {
        if (WeatherTabHolder.getInstance() != null) {
            WeatherTabImpl weatherTabImpl = (WeatherTabImpl) WeatherTabHolder.getInstance();
        }
        return true;
    }

    public final void handleIntent() {
        Intent startIntent = getIntent();
        String tag = startIntent.getStringExtra("cur_tab_tag");
        // Tags outside tabTags are ignored, so a bad extra leaves the current tab unchanged.
        if (!TextUtils.isEmpty(tag) && tabTags.contains(tag)) {
            if ("tab_weather".equals(tag)) {
                String city = getIntent().getStringExtra("");
                // A city is passed to the weather tab only when it is non-empty and a weather tab
                // exists; the tab button is checked either way.
                if (!TextUtils.isEmpty(city) && weatherTab != null) {
                    weatherTab.select(city);
                }
            }
            checkTabButton(tag);
        }
    }

    public final void checkTabButton(String tag) {
        // Buttons are looked up by their view tag, so each button's tag in the layout must equal
        // its tabTags string. A button removed in initTabs is not found, and then nothing happens.
        RadioButton tabButton = tabGroup.findViewWithTag(tag);
        if (tabButton != null) {
            tabButton.setChecked(true);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must come first because handleIntent reads getIntent(); without it the old tab
        // extra would be applied again.
        setIntent(intent);
        handleIntent();
        if (exitDialog != null && exitDialog.isShowing()) {
            exitDialog.dismiss();
        }
    }

    /**
     * Static, so it is shared by every instance. It becomes true on the first pause and is reset
     * only in onDestroy, not on resume.
     */
    public static boolean isPaused = false;

    @Override
    public void onResume() {
        super.onResume();

        resumed = true;
        if (pendingShareCodeDialog) {
            showShareCodeDialog();
            pendingShareCodeDialog = false;
        }
        if (FloatAdConfig.info != null) {
            floatAdView.refresh();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;

        // Cancelling here stops a zoom animation from continuing after the screen leaves the
        // foreground; the animation's own end callback does the same cleanup.
        isPaused = true;
        if (zoomContainer != null) {
            StatusBarUtils.removeView(zoomContainer);
            zoomContainer = null;
        }

        ZoomTransition.getInstance().cancel();

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (pendingExitAd != null) {
            pendingExitAd.release();
        }
        isPaused = false;
        // Pairs with the registerReceiver in onSafeCreate; the base class is assumed to reach
        // onSafeCreate before destruction, since this call is not guarded.
        unregisterReceiver(receiver);
        if (tabSwitchAdManager != null) {
            getLifecycle().removeObserver(tabSwitchAdManager);
            tabSwitchAdManager.setListener(null);
        }
        DialogState.Holder.INSTANCE.active = false;
        FloatAdConfig.listener = null;
        PackageMonitor packageMonitor = PackageMonitor.Holder.INSTANCE;
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so the application-level cleanup is wrapped to keep onDestroy from failing.
        try {
            AppGlobals.application.unregisterReceiver(packageMonitor.installAlarmReceiver);
            AppGlobals.application.unregisterReceiver(packageMonitor.packageReceiver);
            packageMonitor.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onBackPressed() {
        // The weather tab gets first claim on back presses; when handleBack returns true, nothing
        // else runs.
        if ("tab_weather".equals(currentTab)) {
            if (weatherTab != null && weatherTab.handleBack()) {
                return;
            }
        }

        // Exit-dialog types are tried before any exit ad, so an ad is shown only when
        // chooseExitDialogType returns -1.
        int type = chooseExitDialogType();
        if (type != -1) {
            showExitDialog(type);
            return;
        }

        // Only the two ad types below are shown. Any other result, including null, falls through
        // to the double-press rule.
        pendingExitAd = exitAdManager.getExitAd();
        if (pendingExitAd instanceof FullScreenAd) {
            EventTracker.getInstance().track("quit_ad", "page_show");
            showFullScreenExit((FullScreenAd) pendingExitAd, true);
        } else if (pendingExitAd instanceof FullScreenVideoAdData) {
            EventTracker.getInstance().track("quit_ad", "page_show");
            showInterstitialExit((FullScreenVideoAdData) pendingExitAd);
        } else {
            long curTime = System.currentTimeMillis();
            // For example, with lastBackTime at 10,000 ms, a press at 11,500 gives 1,500, which is
            // under 2000, so the app exits; a press at 12,500 shows the hint again and resets the
            // timer.
            if (curTime - lastBackTime < 2000) {
                exitApp();
                JSONObject config = RemoteConfig.config;
                boolean shouldInstallApk = config != null && config.optInt("install_apk_when_exit", 0) == 1;
                if (shouldInstallApk) {
                    Logger.log("exit_log", "退出app， 尝试调起apk安装");
                    // The stop runs on a worker thread after exitApp has already been called, and
                    // only when the remote flag install_apk_when_exit is 1.
                    ThreadUtils.execute(new PackageMonitorStopTask());
                }
            } else {
                EventTracker.getInstance().track("quit", "back");
                lastBackTime = curTime;
                StatusBarUtils.showToastLong(R.string.quithint);
            }
        }
    }

    public void exitApp() {
        // Exit runs before finish, and any share-code dialogs are dismissed last, so none is left
        // attached to a finishing activity.
        AppExitManager.getInstance().exit();
        finish();
        ShareCodeDialog.dismissAll();

    }

    /**
     * Counts full-screen exit ads that have been shown but not yet dismissed or failed; exitApp
     * runs only when it falls back to zero.
     */
    public int pendingExitDialogs;

    public final void showFullScreenExit(final FullScreenAd ad, final boolean isFirstAd) {
        ad.setListener(new AdListener() {
            @Override
            public void onAdLoaded(FullScreenAd ad) {
            }

            @Override
            public void onAdShown(FullScreenAd ad) {
                exitAdManager.loader.markShown(ad);
            }

            @Override
            public void onAdClicked(FullScreenAd ad) {
            }

            @Override
            public void onAdImpression(FullScreenAd ad) {
            }

            @Override
            public void onAdClosed(FullScreenAd ad) {
                exitAdManager.loader.markClosed(ad);

                // Only the first ad chains a second one from exitAdManager.preloadedAd, and the
                // second is passed false so it cannot chain again. If the first ad's dismiss
                // arrives after this call, the counter goes 1, 2, 1, 0 and the app exits after the
                // second ad ends.
                if (isFirstAd) {
                    // The exit slot is destroyed once the first ad closes; the chained ad uses the
                    // ad object already preloaded, not the slot.
                    AdSlot exitSlot = AdSlotManager.getInstance().slots.get("exit_main_page_key");
                    if (exitSlot != null) {
                        exitSlot.destroy();
                    }

                    if (exitAdManager.preloadedAd instanceof FullScreenAd) {
                        showFullScreenExit((FullScreenAd) exitAdManager.preloadedAd, false);
                    }
                }
            }

            @Override
            public void onAdDismissed(FullScreenAd ad) {
                pendingExitDialogs--;
                if (pendingExitDialogs == 0) {
                    exitApp();
                }
            }

            @Override
            public void onAdFailed(FullScreenAd ad, int errorCode, String message) {
                pendingExitDialogs--;
                if (pendingExitDialogs == 0) {
                    exitApp();
                }
            }
        });
        // The count goes up before show(), so a failure reported synchronously inside show() still
        // brings it back to zero.
        pendingExitDialogs++;
        ad.show(this);
        EventTracker.getInstance().track("quit", "back");
    }

    public final void showInterstitialExit(FullScreenVideoAdData ad) {
        // Unlike the full-screen path, this path has no counter and no chaining: a skip or a
        // failure calls exitApp directly, and a normal close only records it and destroys the
        // slot.
        ad.setListener(new FullScreenAdListener() {

            @Override
            public void onAdLoaded(FullScreenVideoAdData ad) {
            }


            @Override
            public void onAdShown(FullScreenVideoAdData ad) {
                exitAdManager.loader.markShown(ad);
            }


            @Override
            public void onAdClicked(FullScreenVideoAdData ad) {
            }

            @Override
            public void onAdClosed(FullScreenVideoAdData ad) {
                exitAdManager.loader.markClosed(ad);
                AdSlot exitSlot = AdSlotManager.getInstance().slots.get("exit_main_page_key");
                if (exitSlot != null) {
                    exitSlot.destroy();
                }
            }

            @Override
            public void onAdSkipped(FullScreenVideoAdData ad) {
                exitApp();
            }

            @Override
            public void onAdFailed(FullScreenVideoAdData ad) {
                exitApp();
            }
        });
        ad.show(this);
        EventTracker.getInstance().track("quit", "back");
    }


    /**
     * @return -1 表示未命中
     */
    public final int chooseExitDialogType() {
        Logger.log("exit_log", "检查退出弹窗");
        long now = System.currentTimeMillis();

        // 两次显示间隔2min
        if (Math.abs(now - SpUtils.getLong("last_exit_dialog_show_time", 0L, "app")) < 2 * 60 * 1000L) {
            Logger.log("exit_log", "两分钟内，不重复弹出");
            return -1;
        }

        // The interval is 2 minutes on the channel checked here and 10 minutes on all others, and
        // it applies to each of the feature checks below.
        final long CLEAN_DIALOG_INTERVAL = "ruirui".equals(AppGlobals.buildInfo.channel) ? 2 * 60 * 1000L : 10 * 60 * 1000L;

        // Checks run in the fixed order clean 1, boost 2, cooling 3, chat clean 5, push clean 4,
        // and the first feature unused for a full interval wins. For example, with a 10-minute
        // interval and the last clean entry 11 minutes ago, the result is 1 whatever the other
        // times are.
        if (Math.abs(now - StatusBarUtils.getLongValue("last_clean_entry_time")) >= CLEAN_DIALOG_INTERVAL) {
            Logger.log("exit_log", "清理弹窗满足时间");
            return 1;
        }

        if (Math.abs(now - StatusBarUtils.getLongValue("last_boost_entry_time")) >= CLEAN_DIALOG_INTERVAL) {
            Logger.log("exit_log", "加速弹窗满足时间");
            return 2;
        }

        if (Math.abs(now - StatusBarUtils.getLongValue("last_cooling_entry_time")) >= CLEAN_DIALOG_INTERVAL) {
            Logger.log("exit_log", "降温弹窗满足时间");
            return 3;
        }

        if (Math.abs(now - StatusBarUtils.getLongValue("last_wx_clean_entry_time")) >= CLEAN_DIALOG_INTERVAL) {
            Logger.log("exit_log", "微信清理弹窗满足时间");
            return 5;
        }


        // This check uses strictly greater, so an entry exactly one interval old does not qualify
        // here, while the earlier checks accept equality.
        if (Math.abs(now - StatusBarUtils.getLongValue("last_push_clean_entry_time")) > CLEAN_DIALOG_INTERVAL) {
            Logger.log("exit_log", "通知栏清理弹窗满足时间");
            return 4;
        }

        Logger.log("exit_log", "没有弹窗满足");
        return -1;
    }

    /**
     * throw null raises a NullPointerException, so a null activity stops the caller at this point.
     */
    public static void ensureActivity(MainActivity activity) {
        if (activity == null) {
            throw null;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Every tab check asks the shared manager to try a tab-switch ad, including the
        // programmatic check made during initTabs and handleIntent.
        tabSwitchAdManager.tryShowAd(this);
        if (checkedId == R.id.rb_home_bottom_menu) {
            // Every tab except weather gets top padding equal to the status-bar height; weather
            // uses zero padding with a transparent status bar to draw behind it.
            contentView.setPadding(0, AppUtils.getStatusBarHeight(AppGlobals.application), 0, 0);
            currentTab = "tab_home";
            selectFragmentForTab("tab_home");
        } else if (checkedId == R.id.rb_home_bottom_weather) {
            checkWeatherTab();
            StatusBarUtils.setStatusBarColor(this, R.color.transparent);
            contentView.setPadding(0, 0, 0, 0);
            currentTab = "tab_weather";
            selectFragmentForTab("tab_weather");
        } else if (checkedId == R.id.rb_news_bottom_menu) {
            StatusBarUtils.setStatusBarColor(this, R.color.colorPrimary);
            contentView.setPadding(0, AppUtils.getStatusBarHeight(AppGlobals.application), 0, 0);
            currentTab = "tab_news";
            selectFragmentForTab("tab_news");
        } else if (checkedId == R.id.rb_settings_bottom_menu) {
            contentView.setPadding(0, AppUtils.getStatusBarHeight(AppGlobals.application), 0, 0);
            StatusBarUtils.setStatusBarColor(this, R.color.colorPrimary);
            currentTab = "tab_setting";
            selectFragmentForTab("tab_setting");
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Either condition is enough: the request code 1366 or the login screen's finished result.
        // The outcome is reported only while the is_check_new_user flag is false.
        if (requestCode == 1366 || resultCode == WechatLoginActivity.RESULT_LOGIN_FINISHED) {
            if (!SpUtils.getBoolean("is_check_new_user", false)) {
                if (AccountManager.getInstance().isLogin()) {
                    StatusBarUtils.onLoginSuccess(this);
                } else {
                    StatusBarUtils.showToast(R.string.login_failed);
                }
            }
        }
    }

    public class TabPagerAdapter extends FragmentPagerAdapter {
        public TabPagerAdapter(@NonNull FragmentManager fm) {
            // With this behavior only the visible page reaches RESUMED, while the others kept
            // alive by the offscreen limit stay STARTED.
            super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
    }

    // 退出应用时停止 PackageMonitor
    public static class PackageMonitorStopTask implements Runnable {
        @Override
        public void run() {
            // Passes false to stop; called only from the worker thread started in onBackPressed.
            PackageMonitor.Holder.INSTANCE.stop(false);
        }
    }

    public void handleAdResult(boolean success, RewardResult result) {
        // Results that arrive after the screen has finished are dropped, leaving pendingReward
        // unchanged.
        if (isFinishing() || destroyed) {
            return;
        }

        if (!success) {
            pendingReward = null;
            return;
        }

        // The result is kept until showRewardDialog clears it, which it does even when no dialog
        // is built.
        pendingReward = result;
        showRewardDialog(result.type, result.count, result.amount);
    }

    public RewardResult pendingReward;

    public final void showRewardDialog(int type, int count, double amount) {
        if (destroyed) {
            return;
        }

        Dialog dialog = null;
        DialogListener listener = new DialogListener() {
            @Override
            public void onConfirm() {
                ensureActivity(MainActivity.this);
            }

            @Override
            public void onCancel() {
            }
        };
        // Type 2 needs a positive count and shows a dialog that cannot be cancelled and carries
        // count and amount; type 3 shows a plain dialog. For example, type 2 with count 0 builds
        // nothing.
        if (type == 2 && count > 0) {
            RewardDialog rewardDialog = new RewardDialog(this, type, listener);
            rewardDialog.setCancelable(false);
            rewardDialog.setCanceledOnTouchOutside(false);
            rewardDialog.setReward(count, amount);
            dialog = rewardDialog;
        } else if (type == 3) {
            dialog = new RewardDialog(this, type, listener);
        }
        if (dialog != null) {
            dialog.show();
        }
        pendingReward = null;
    }

    /**
     * 展示退弹窗
     */
    public final void showExitDialog(int type) {
        Logger.log("exit_log", "展示弹窗： " + type);
        if (exitDialog == null) {
            exitDialog = new ExitDialog(this);
            // The listener is attached once, when the dialog is created. Choice values use the
            // same codes as chooseExitDialogType, so each code opens the matching feature screen
            // and logs its tag; any other choice does neither.
            exitDialog.setOnChoiceListener(choice -> {
                String tag = "";
                switch (choice) {
                    case 1:
                        startActivity(TrashCleanActivity.getStartIntent());
                        tag = "clean_tankuang_click";
                        break;
                    case 2:
                        startActivity(MemoryBoostActivity.getStartIntent());
                        tag = "speed_tankuang_click";
                        break;
                    case 3:
                        startActivity(CoolingDownActivity.getStartIntent());
                        tag = "cooling_tankuang_click";
                        break;
                    case 4:
                        startActivity(MessageBoxOpenActivity.getStartIntent());
                        tag = "pushclean_tankuang_click";
                        break;
                    case 5:
                        startActivity(WxCleanActivity.getStartIntent());
                        tag = "wechat_tankuang_click";
                        break;
                    default:
                        break;
                }
                if (!TextUtils.isEmpty(tag)) {
                    EventTracker.getInstance().track("quit", tag);
                }
                return null;
            });
        }
        // Every show attaches a fresh clean fragment and the new type, even when the dialog
        // instance is reused.
        exitDialog.setCleanFragment(CleanFragment.newInstance());
        exitDialog.setType(type);
        exitDialog.show();
    }

}
