/*
 * Shows the result screen after a cleaning or speed-up task. It has a navigation bar titled by
 * page type, a scrolling list of follow-up entries with a header view, an optional web page, and
 * feed, banner and exit ads. onSafeCreate reads the page type, builds the list from cached or
 * default entries and registers for an exit ad; onResume prunes stale entries and builds and
 * starts the ad loaders. A back press goes to the web view first, then either through the exit-ad
 * screen and onActivityResult, or straight to showFunctionGuideIfNeeded and finish. onDestroy
 * releases the header timer, list items and ad loaders built along the way.
 */
package com.galneto.cleaner.business.result;

import android.app.Activity;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.clean.app.R;
import com.galneto.cleaner.business.ad.CleanProcessAdActivity;
import com.galneto.cleaner.business.lockscreen.consecutivescroller.ConsecutiveScrollerLayout;
import com.galneto.cleaner.business.lockscreen.web.CustomWebView;
import com.galneto.cleaner.business.result.adapter.ResultListAdapter;
import com.galneto.cleaner.business.ui.TalrobexBrowserActivity;
import com.talrobex.ad.cache.AdBridgeLoader;
import com.talrobex.framework.adapter.BaseQuickAdapter;
import com.talrobex.framework.base.BaseFrameActivity;
import com.talrobex.framework.view.NaviBar;
import com.talrobex.function.download.mgr.ApkDownloadMgr;

import core.app.runtime.global.AppGlobals;
import shared.cleaner.stat.EventKeys;
import core.ext.ui.bar.StatusBarUtils;
import core.cleaner.app.business.ad.AdManager;
import lib.main.app.business.boost.speed.OneKeySpeed;
import lib.main.app.business.result.NaviBarListener;
import lib.main.app.business.result.ScrollChangeListener;
import lib.main.app.business.result.ScrollPositionListener;
import lib.main.app.business.result.WebViewListener;
import cleaner.result.header.ResultHeaderBase;
import cleaner.result.header.ResultHeaderView;
import lib.main.app.business.result.item.CancelDownloadListener;
import lib.main.app.business.result.item.ConfirmDownloadListener;
import lib.main.app.business.result.item.FeedBannerListener;
import lib.main.app.business.result.item.ResultEntryItem;
import lib.main.app.business.result.item.ItemFilter;
import lib.main.app.business.result.item.ResultAdManager;
import lib.main.app.business.result.item.ResultBannerListener;
import lib.main.app.business.result.item.ResultCache;
import lib.main.app.business.result.item.ResultHeaderItem;
import lib.main.app.business.result.item.ResultItem;
import cleaner.config.category.CleanCategoryConfig;
import app.safety.scan.task.VirusScanManager;
import lib.main.app.business.task.runner.CleanTaskRunnable;
import lib.main.app.business.task.runner.TaskRunner;
import lib.main.app.business.widget.dialog.DownloadTaskDialog;
import lib.cleaner.main.config.remote.RemoteConfig;
import lib.main.app.scroll.ScrollTracker;
import lib.main.app.scroll.ScrollerListener;
import lib.main.app.thread.pool.ExecutorHolder;
import lib.base.framework.thread.ThreadUtils;
import shared.framework.base.sp.SpUtils;
import lib.base.framework.thread.task.TaskExecutor;
import lib.base.framework.utils.AppUtils;
import lib.base.framework.utils.ClickUtils;
import lib.base.framework.utils.function.Combiner;
import lib.base.framework.utils.log.Logger;
import lib.base.function.stat.EventTracker;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Acts as its own list click listener, its own load-more listener (empty here) and its own exit-ad
 * listener, so AdManager can switch on the exit ad through enableExitAd.
 */
public class CleanResultActivity extends BaseFrameActivity implements BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.RequestLoadMoreListener, AdManager.ExitAdListener {
    /**
     * Intent extras, kept so the back path can add keys to them and pass the same bundle on to the
     * ad and guide screens.
     */
    public Bundle extras;
    public ResultListAdapter adapter;
    public ResultHeaderBase resultPresenter;
    /**
     * List shared with ResultListAdapter. When it is not empty, index 0 holds a ResultHeaderItem
     * and the filtered entries follow.
     */
    public final List<ResultItem> items = new ArrayList<>();

    public CustomWebView webView;
    public ConsecutiveScrollerLayout scrollerLayout;
    public RecyclerView resultList;

    /**
     * Read from "extra_page_type". It picks the title, the stat keys, the default entries and the
     * exit-ad position; -1 (missing) closes the screen in onSafeCreate.
     */
    public int pageType;
    /**
     * 是否有web url
     */
    public boolean hasWebUrl = false;
    /**
     * 是否需要在onResume里reload
     */
    public boolean webReloadPending = false;
    public boolean resultHandled = false;

    /**
     * Holds the list adapter and the two ad loaders; onDestroy sets it to null once they are
     * released.
     */
    public ResultAdManager adManager;
    /**
     * Set only through enableExitAd. While it is false, back finishes the screen without showing
     * the exit-ad screen.
     */
    public boolean exitAdEnabled = false;

    // 结果页退出广告位
    public String backAdPos;

    /**
     * Closes at once when there are no extras or no page type. In both cases resultPresenter stays
     * null, and onDestroy relies on that to skip cleanup.
     */
    @Override
    public void onSafeCreate(Bundle bundle) {
        fullScreen = false;
        activity = this;
        setContentView(R.layout.activity_clean_result);

        extras = getIntent().getExtras();
        if (extras == null) {
            finish();
            return;
        }

        pageType = getIntent().getIntExtra("extra_page_type", -1);
        if (pageType == -1) {
            finish();
            return;
        }

        // For page type 11 the danger count sent to VirusScanManager is reset to 0 when the result
        // shows.
        if (pageType == 11) {
            VirusScanManager.getInstance().postDangerCount(0);
        }

        // A task action from the caller runs on the background executor and reports back through a
        // TaskFinishedCallback that holds only a weak reference to this activity.
        String clickTaskAction = extras.getString("extra_task_action");
        if (!TextUtils.isEmpty(clickTaskAction)) {
            TaskRunner taskRunner = TaskRunner.Holder.INSTANCE;
            TaskFinishedCallback callback = new TaskFinishedCallback(this);
            TaskExecutor.execute(null, ExecutorHolder.backgroundExecutor, new CleanTaskRunnable(taskRunner, clickTaskAction, callback));
        }
        // Two events are sent each time the page shows: one under the plain page stat key and one
        // under the variant with the flag set to true.
        EventTracker.getInstance().track(EventKeys.getPageStatKey(pageType, false), "result_show");
        EventTracker.getInstance().track(EventKeys.getPageStatKey(pageType, true), "result_page_show");

        // 结果页title
        NaviBar bar = findViewById(R.id.naviBar);
        // Only page type 6 gets an icon on the bar's right button.
        if (pageType == 6) {
            bar.setRightBtnBgResource(R.drawable.cool_setting_icon);
        }
        // Guide runs hide the navigation bar and log a "frist" event for page types 1, 6 and 5
        // only. Other types log nothing here.
        if (extras.getBoolean("extra_clean_guide", false)) {
            //引导页不显示标题
            bar.setVisibility(View.GONE);
            switch (pageType) {
                case 1://垃圾清理引导。
                    EventTracker.getInstance().track("frist", "clean_result");
                    break;
                case 6://降温引导
                    EventTracker.getInstance().track("frist", "cooling_result");
                    break;
                case 5:
                    EventTracker.getInstance().track("frist", "speed_result");
                    break;
            }
        }
        // Types without a case keep the bar's default title; 17 and 18 share one.
        switch (pageType) {
            case 1:
                bar.setTitle(getString(R.string.function_clean_full));
                break;
            case 2:
                bar.setTitle(getString(R.string.function_qq));
                break;
            case 3:
                bar.setTitle(getString(R.string.function_wx));
                break;
            case 4:
                bar.setTitle(getString(R.string.function_push));
                break;
            case 5:
                bar.setTitle(getString(R.string.function_boost_phone));
                break;
            case 6:
                bar.setTitle(getString(R.string.function_cooling));
                break;
            case 7:
                bar.setTitle(getString(R.string.function_deep_speed));
                break;
            case 11:
                bar.setTitle(getString(R.string.function_fast_trash_clean));
                break;
            case 14:
                bar.setTitle(getString(R.string.clear_sdk_repeatfile_title));
                break;
            case 15:
                bar.setTitle(getString(R.string.installation_package_cleanup_title));
                break;
            case 16:
                bar.setTitle(getString(R.string.one_key_power_saving));
                break;
            case 17:
            case 18:
                bar.setTitle(getString(R.string.safety_adware_navi_back));
                break;
            default:
                break;
        }
        bar.setListener(new NaviBarListener(this));

        scrollerLayout = findViewById(R.id.csl_layout);
        resultList = findViewById(R.id.result_list_view);

        // web view
        webView = findViewById(R.id.custom_view);
        webView.setListener(new WebViewListener(this));

        resultList = findViewById(R.id.result_list_view);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        resultList.setLayoutManager(linearLayoutManager);

        // The header built by ResultHeaderView is added as the adapter's header view, so it
        // scrolls with the list above the items.
        resultPresenter = new ResultHeaderView(this, resultList, pageType, extras);
        adapter = new ResultListAdapter(this, items, pageType);
        adapter.bindToRecyclerView(resultList);
        adapter.addHeaderView(resultPresenter.headerView);
        adapter.onItemClickListener = this;
        // 关闭加载更多
        int oldLoadMoreCount = adapter.getLoadMoreViewCount();
        adapter.loadMoreEnable = false;
        int newLoadMoreCount = adapter.getLoadMoreViewCount();
        if (oldLoadMoreCount == 1) {
            if (newLoadMoreCount == 0) {
                adapter.notifyItemRemoved(adapter.getLoadMoreViewPosition());
            }
        } else if (newLoadMoreCount == 1) {
            adapter.loadMoreView.status = 1;
            adapter.notifyItemInserted(adapter.getLoadMoreViewPosition());
        }

        // List scrolling is reported through ScrollPositionListener, and the outer scroller's
        // vertical changes through ScrollChangeListener; both are bound to this activity.
        ScrollTracker scrollTracker = new ScrollTracker();
        resultList.addOnScrollListener(new ScrollerListener(
                scrollTracker,
                (LinearLayoutManager) resultList.getLayoutManager(),
                new ScrollPositionListener(this)
        ));
        scrollerLayout.setOnVerticalScrollChangeListener(new ScrollChangeListener(this));
        EventKeys.initTracking();
        // init the items, 获取缓存数据
        ResultCache cache = ResultCache.getInstance();
        List<ResultItem> cachedItems = cache.cachedItems;
        List<ResultItem> list = AppUtils.filterList(
                cachedItems == null ? ResultEntryItem.createDefaultItems(AppGlobals.context, pageType) : cachedItems,
                new ItemFilter(cache));
        if (!AppUtils.isEmpty(list)) {
            items.addAll(list);
            items.add(0, new ResultHeaderItem());
        }
        adapter.notifyDataSetChanged();

        // 初始化advertisement
        adManager = new ResultAdManager(this, adapter, pageType);

        // A non-empty string from CleanCategoryConfig for this page type is loaded as the web
        // view's URL. It also sets hasWebUrl, which gates the reload in onResume.
        String categoryName = CleanCategoryConfig.getCategoryName(pageType);

        if (!TextUtils.isEmpty(categoryName)) {
            hasWebUrl = true;
            webView.webView.loadUrl(categoryName);
        }
        // Maps page types to exit-ad position names, with 17 and 18 sharing one. For an unlisted
        // page type SparseArray.get returns null, and that null is what gets registered and later
        // passed to the ad screen.
        SparseArray<String> positionMap = new SparseArray<>();
        positionMap.put(11, "fast_trash_clean_result_back_ad");
        positionMap.put(1, "trash_clean_result_back_ad");
        positionMap.put(5, "phone_boost_result_back_ad");
        positionMap.put(6, "cooling_result_back_ad");
        positionMap.put(3, "wx_clean_result_back_ad");
        positionMap.put(2, "qq_clean_result_back_ad");
        positionMap.put(14, "repeat_file_result_back_ad");
        positionMap.put(15, "apk_clean_result_back_ad");
        positionMap.put(7, "deep_clean_result_back_ad");
        positionMap.put(4, "notification_clean_result_back_ad");
        positionMap.put(16, "power_saving_result_back_ad");
        positionMap.put(17, "adware_uninstall_result_back_ad");
        positionMap.put(18, "adware_uninstall_result_back_ad");
        backAdPos = positionMap.get(pageType);
        AdManager.Holder.INSTANCE.register(this, backAdPos, this);
    }

    /**
     * The position is used directly as an index into items. An empty list or a position past the
     * end does nothing; only ResultEntryItem entries react, and only after the fast-click check.
     */
    @Override
    public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
        if (AppUtils.isEmpty(items)) {
            return;
        }
        if (position >= items.size()) {
            return;
        }
        ResultItem item = items.get(position);
        if (item instanceof ResultEntryItem) {
            ResultEntryItem entryItem = (ResultEntryItem) item;
            if (ClickUtils.isFastClick()) {
                return;
            }
            Intent intent = null;
            // For download entries, a running task gets start() again. Otherwise no network shows
            // an error, and mobile data shows a toast and downloads at once. Any other network
            // downloads directly only when the APK file already exists; if not, it asks first
            // through a dialog whose right button confirms.
            if (TextUtils.equals("download", entryItem.action)) {
                EventTracker.getInstance().track(EventKeys.getPageEventKey(pageType), String.format(Locale.getDefault(), "download_%s", entryItem.task.name));

                if (entryItem.task.running) {
                    entryItem.task.start();
                } else {
                    if (!AppGlobals.isNetworkAvailable()) {
                        StatusBarUtils.showToast(R.string.err_no_network);
                    } else if (AppGlobals.isMobileNetwork()) {
                        StatusBarUtils.showToast(AppGlobals.context.getString(R.string.click_self_ads_download_toast, entryItem.task.name));
                        ApkDownloadMgr.getInstance().download(entryItem.task);
                    } else {
                        if (AppUtils.isApkExists(entryItem.task.filePath)) {
                            ApkDownloadMgr.getInstance().download(entryItem.task);
                        } else {
                            DownloadTaskDialog dialog = new DownloadTaskDialog(this, 10);
                            dialog.setButtonListener(R.id.btn_left, new CancelDownloadListener(dialog));
                            dialog.setButtonListener(R.id.btn_right, new ConfirmDownloadListener(dialog, entryItem));
                            dialog.setContentText(R.string.dialog_tip);
                            dialog.setButtonText(R.id.btn_left, R.string.cancel_this_download);
                            dialog.setButtonText(R.id.btn_right, R.string.continue_download);
                            dialog.show();
                        }
                    }
                }
            } else {
                // Deeplink and open_browser entries log their data under the page event key. Every
                // other action logs its trackKey under the page stat key.
                if (TextUtils.equals("deeplink", entryItem.action)) {
                    EventTracker.getInstance().track(EventKeys.getPageEventKey(pageType), String.format(Locale.getDefault(), "deeplink_%s", entryItem.data));
                } else if (TextUtils.equals("open_browser", entryItem.action)) {
                    EventTracker.getInstance().track(EventKeys.getPageEventKey(pageType), String.format(Locale.getDefault(), "web_%s", entryItem.data));
                } else {
                    EventTracker.getInstance().track(EventKeys.getPageStatKey(pageType, false), entryItem.trackKey);
                }

                String actionType = entryItem.action;
                if (actionType != null) {
                    switch (actionType) {
                        // With openInApp set, the URL goes to the system ACTION_VIEW handler in a
                        // new task; otherwise it opens in TalrobexBrowserActivity.
                        case "open_browser":
                            if (entryItem.openInApp) {
                                intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(entryItem.url));
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            } else {
                                intent = TalrobexBrowserActivity.newIntent(entryItem.url);
                            }
                            break;
                        case "deep_clean":
                            intent = EventKeys.getDeepCleanIntent();
                            break;
                        // A deeplink that no installed activity can handle gets an "open fail"
                        // toast. The intent is set back to null, so nothing starts.
                        case "deeplink":
                            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(entryItem.url));
                            AppUtils.addDefaultFlags(intent);
                            if (intent.resolveActivity(AppGlobals.context.getPackageManager()) == null) {
                                intent = null;
                                StatusBarUtils.showToast(R.string.open_fail);
                            }
                            break;
                        // Any other action string is turned into an intent by
                        // ResultEntryItem.createIntent. A null action skips the switch and leaves
                        // the intent null.
                        default:
                            intent = ResultEntryItem.createIntent(entryItem.action);
                            break;
                    }
                }
                // For actions other than open_browser and deeplink, this screen finishes after
                // starting the target. Browser and deeplink targets leave it in the back stack. A
                // failed start is caught and printed, and the screen stays open.
                if (!TextUtils.equals("open_browser", entryItem.action) && !TextUtils.equals("deeplink", entryItem.action) && intent != null) {
                    try {
                        startActivity(intent);
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    if (intent != null) {
                        try {
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * Web history is used up first; the exit path runs only when the web view cannot go back.
     */
    @Override
    public void onBackPressed() {
        if (webView != null && webView.webView.canGoBack()) {
            // web 可以后退, 交给 web 处理
            webView.webView.goBack();
        } else {
            // With the exit ad on, the bundle gets the page's backAdPos and the "quit" stat prefix
            // and goes to CleanProcessAdActivity. Closing then waits for onActivityResult with
            // request code 65296.
            if (exitAdEnabled) {
                extras.putString("extra_next_page_name", "");
                extras.putString("extra_process_ad_pos", backAdPos);
                extras.putString("extra_stat_prefix", "quit");
                Intent intent = CleanProcessAdActivity.createIntent(this, extras);
                startActivityForResult(intent, 65296);
            } else {
                // 不展示广告
                extras.putString("extra_next_page_name", "");
                // Without the ad, the guide check runs with the same extras before the screen
                // finishes.
                showFunctionGuideIfNeeded();
                finish();
            }
        }
    }

    /**
     * 是否需要展示功能引导
     */
    public final void showFunctionGuideIfNeeded() {
        //安全测试栏目跳过引导结果页
        if (pageType == 17 || pageType == 18) {
            return;
        }
        //加速使用次数
        int boostUseCount = StatusBarUtils.getUseCount(5);
        //降温使用次数
        int coolingUseCount = StatusBarUtils.getUseCount(6);


        // Rules apply in order, and the first match starts one FunctionGuideActivity with a guide
        // code. A guide run from page type 1 gives 10003, logged as the boost guide. One boost use
        // with no cooling use gives 10002, logged as the cooling guide. Only after these does the
        // daily cap from remote config apply.
        if (extras.getBoolean("extra_clean_guide", false)) {
            if (pageType == 1) {//引导过程中具体判断。
                Logger.d("clean_tag", "清理是在引导过程中,展示加速引导");
                FunctionGuideActivity.start(this, 10003, extras);
                return;
            }
        }


        //只使用过一次加速,却没有使用过降温 展示降温引导
        if (boostUseCount == 1 && coolingUseCount == 0) {
            Logger.d("clean_tag", "第一次使用加速功能后,展示降温引导");
            FunctionGuideActivity.start(this, 10002, extras);
            return;
        }

        // A missing remote config is replaced by an empty JSONObject. The cap then reads as 0, so
        // nothing passes the cap check below.
        RemoteConfig remoteConfig = RemoteConfig.instance;
        if (remoteConfig.config == null) {
            remoteConfig.config = new JSONObject();
        }
        int functionGuideCanShowCount = remoteConfig.config.optInt("function_guide_max_count_in_one_day", 0);

        // The stored value packs a count and a day of year as count*1000 + day. For 2123 the count
        // is 2 and the day is 123; on any other day the count is taken as 0. This method only
        // reads the value.
        int currentDay = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        int functionGuideTime = SpUtils.getInt("sp_key_function_guide_time", 0);
        int showFunctionGuideTime = functionGuideTime / 1000;
        if (functionGuideTime % 1000 != currentDay) {
            showFunctionGuideTime = 0;
        }

        // Below the cap, a user who has used neither feature gets 10003. Otherwise the recent-use
        // checks decide.
        if (showFunctionGuideTime < functionGuideCanShowCount) {
            //用户既没有使用过降温 也没有使用过加速功能 显示加速
            if (coolingUseCount == 0 && boostUseCount == 0) {
                Logger.d("clean_tag", "从未使用过降温或加速 展示加速引导");
                FunctionGuideActivity.start(this, 10003, extras);
                return;
            }

            // 十分钟内是否使用过加速
            boolean isBoostUsed = StatusBarUtils.wasUsedRecently(5);
            // 十分钟内是否使用过降温
            boolean isCoolingUsed = StatusBarUtils.wasUsedRecently(6);

            // 十分钟内没有使用过加速或降温
            if (!isBoostUsed && !isCoolingUsed) {
                Logger.d("clean_tag", " 十分钟内没有使用过加速或降温");
                // If neither feature was used recently, cooling-only history gives 10003 and
                // boost-only history gives 10002. Otherwise a larger boost time gives 10002 and an
                // equal or smaller one gives 10003. For example, boost 500 and cooling 300 give
                // 10002; both 0 give 10003.
                long boostUseDate = StatusBarUtils.getLastUseTime(5);
                long coolingUseDate = StatusBarUtils.getLastUseTime(6);
                // 使用过降温  展示加速
                if (boostUseDate == 0 && coolingUseDate != 0) {
                    Logger.d("clean_tag", "     使用过降温  ->  展示加速");
                    FunctionGuideActivity.start(this, 10003, extras);
                    // 使用过加速 展示降温
                } else if (boostUseDate != 0 && coolingUseDate == 0) {
                    Logger.d("clean_tag", "     使用过加速  ->  展示降温");
                    FunctionGuideActivity.start(this, 10002, extras);
                } else {
                    Logger.d("clean_tag", "     判断加速和降温哪个时间更久,展示时间久的那一个   boostUseDate=" + boostUseDate + "   coolingUseDate=" + coolingUseDate);
                    FunctionGuideActivity.start(this, boostUseDate > coolingUseDate ? 10002 : 10003, extras);
                }
            } else {
                Logger.d("clean_tag", " 十分钟内使用过加速或降温");
                //加速使用过,降温没有使用过 展示降温
                if (isBoostUsed && !isCoolingUsed) {
                    Logger.d("clean_tag", "     十分钟内使用过加速&&没有使用过降温  ->  展示降温");
                    FunctionGuideActivity.start(this, 10002, extras);
                    //加速没有使用过 展示加速
                } else if (!isBoostUsed) {
                    Logger.d("clean_tag", "     十分钟内使用过降温&&没有使用过加速   ->  展示加速");
                    FunctionGuideActivity.start(this, 10003, extras);
                    // 十分钟内降温和加速 都使用过
                } else {
                    //十分钟内是否使用过 通知栏清理
                    boolean isPushUsed = StatusBarUtils.wasUsedRecently(4);
                    Logger.d("clean_tag", "     十分钟内降温和加速 都使用过 -> 十分钟内是否使用过通知栏清理");
                    if (isPushUsed) {
                        Logger.d("clean_tag", "         十分钟内使用过通知栏清理 -> 不展示插屏");
                    } else {
                        Logger.d("clean_tag", "         十分钟内没有使用过通知栏清理 -> 展示通知栏");
                        FunctionGuideActivity.start(this, 10004, extras);
                    }
                }
            }
        }
    }

    /**
     * Only the exit-ad request code is handled. Whatever result the ad screen returns, the guide
     * check runs and this screen closes.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 65296) {
            showFunctionGuideIfNeeded();
            finish();
        }
    }

    /**
     * A null resultPresenter means onSafeCreate quit early, so no views, timer, ad state or
     * AdManager registration exist to release.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (resultPresenter == null) {
            return;
        }
        if (webView != null) {
            webView.webView.destroy();
        }
        // The cast holds because onSafeCreate only ever assigns a ResultHeaderView. Marking it
        // stopped and cancelling and clearing its countdown ends the header's timer work.
        ResultHeaderView headerView = (ResultHeaderView) resultPresenter;
        headerView.stopped = true;
        CountDownTimer countDownTimer = headerView.countDownTimer;
        if (countDownTimer != null) {
            countDownTimer.cancel();
            headerView.countDownTimer = null;
        }
        // Each list item is released, the manager drops the adapter, both loaders are destroyed
        // and the manager is cleared. After that, the ad block in onResume is skipped.
        ResultAdManager manager = this.adManager;
        if (manager != null) {
            BaseQuickAdapter resultAdapter = manager.adapter;
            if (resultAdapter != null && !AppUtils.isEmpty(resultAdapter.data)) {
                for (Iterator iterator = resultAdapter.data.iterator(); iterator.hasNext(); ) {
                    ResultItem item = (ResultItem) iterator.next();
                    item.release();
                }
            }
            manager.adapter = null;
            AdBridgeLoader feedLoader = manager.feedLoader;
            if (feedLoader != null) {
                feedLoader.onDestroy();
            }
            AdBridgeLoader bannerLoader = manager.bannerLoader;
            if (bannerLoader != null) {
                bannerLoader.onDestroy();
            }
            adManager = null;
        }
        // Undoes the register call made at the end of onSafeCreate.
        AdManager.Holder.INSTANCE.unregister(this);
    }

    /**
     * Runs on every return to the screen, so entries for work just done are pruned each time
     * before the list refreshes.
     */
    @Override
    public void onResume() {
        super.onResume();
        ResultAdManager manager = this.adManager;
        if (manager != null) {
            ResultListAdapter resultAdapter = manager.adapter;
            if (resultAdapter != null && !AppUtils.isEmpty(resultAdapter.data)) {
                // Entries keyed "cooling" and "one_key_speed" are removed when those actions ran
                // recently.
                if (AppUtils.isRecentlyCooled()) {
                    resultAdapter.removeItem("cooling");
                }
                if (OneKeySpeed.isRecentlyBoosted()) {
                    resultAdapter.removeItem("one_key_speed");
                }
                // 移除已安装应用的下载项
                if (!AppUtils.isEmpty(resultAdapter.data)) {
                    // Walks backwards so that removing an index does not shift the entries still
                    // to be checked. Download entries whose package is found installed are
                    // removed.
                    for (int index = resultAdapter.data.size() - 1; index >= 0; index--) {
                        ResultItem item = resultAdapter.data.get(index);
                        if (!(item instanceof ResultEntryItem)) {
                            continue;
                        }
                        ResultEntryItem entryItem = (ResultEntryItem) item;
                        if ("download".equals(entryItem.action) && AppUtils.isValidPackage(entryItem.task.packageName)) {
                            resultAdapter.data.remove(index);
                        }
                    }
                }
                resultAdapter.notifyDataSetChanged();
            }
            // Loaders are built once and kept in the manager. Both use the "result_banner"
            // position and the "result" stat prefix, and the feed loader is limited to the "feed"
            // ad type. Each falls back to the application context when the manager has no
            // activity.
            if (manager.feedLoader == null) {
                Activity activity = manager.activity;
                String pageName = manager.pageName;
                String[] adTypes = {"feed"};
                FeedBannerListener feedListener = new FeedBannerListener(manager);
                if (TextUtils.isEmpty("result_banner")) {
                    throw new IllegalArgumentException("AdBridgeLoader pos can not be null");
                }
                ContextWrapper wrapper = activity == null ? AppGlobals.context : activity;
                AdBridgeLoader loader = new AdBridgeLoader();
                loader.loadListener = feedListener;
                loader.secondLoadListener = null;
                loader.activity = activity;
                loader.context = wrapper;
                loader.adPosition = "result_banner";
                loader.adContainer = null;
                loader.autoRefresh = true;
                loader.autoShow = true;
                loader.autoShowSecond = false;
                loader.preloadEnabled = true;
                loader.listener = null;
                loader.scaleFactor = -1.0F;
                loader.statPrefix = "result";
                loader.statKeyNormal = pageName;
                loader.statKeyCache = pageName;
                loader.adKeys = adTypes;
                loader.primaryFlag = true;
                loader.filter = null;
                loader.pendingAd = null;
                loader.extraInfo = null;
                loader.backgroundRes = 0;
                loader.premiumMode = false;
                loader.disablePopProbability = false;
                manager.feedLoader = loader;
            }
            if (manager.bannerLoader == null) {
                Activity activity = manager.activity;
                String pageName = manager.pageName;
                ResultBannerListener bannerListener = new ResultBannerListener(manager);
                if (TextUtils.isEmpty("result_banner")) {
                    throw new IllegalArgumentException("AdBridgeLoader pos can not be null");
                }
                ContextWrapper wrapper = activity == null ? AppGlobals.context : activity;
                AdBridgeLoader loader = new AdBridgeLoader();
                loader.loadListener = bannerListener;
                loader.secondLoadListener = null;
                loader.activity = activity;
                loader.context = wrapper;
                loader.adPosition = "result_banner";
                loader.adContainer = null;
                loader.autoRefresh = true;
                loader.autoShow = true;
                loader.autoShowSecond = false;
                loader.preloadEnabled = true;
                loader.listener = null;
                loader.scaleFactor = -1.0F;
                loader.statPrefix = "result";
                loader.statKeyNormal = pageName;
                loader.statKeyCache = pageName;
                loader.adKeys = null;
                loader.primaryFlag = true;
                loader.filter = null;
                loader.pendingAd = null;
                loader.extraInfo = null;
                loader.backgroundRes = 0;
                loader.premiumMode = false;
                loader.disablePopProbability = false;
                manager.bannerLoader = loader;
            }
            // Each loader runs through ThreadUtils only when the manager has that ad type enabled.
            // Building a loader does not start it.
            if (manager.feedAdEnabled) {
                ThreadUtils.execute(manager.feedLoader);
            }
            if (manager.bannerAdEnabled) {
                ThreadUtils.execute(manager.bannerLoader);
            }
        }
        // The pending flag is cleared before the reload, so one request gives one reload, and only
        // when a URL was loaded.
        if (hasWebUrl && webReloadPending && webView != null) {
            webReloadPending = false;
            webView.webView.reload();
        }
    }

    /**
     * AdManager callback. From then on, a back press goes through the exit-ad screen instead of
     * closing directly.
     */
    @Override
    public void enableExitAd() {
        exitAdEnabled = true;
    }

    /**
     * Left empty because load-more is turned off in onSafeCreate.
     */
    @Override
    public void onLoadMoreRequested() {
    }

    /**
     * Receives the background task's outcome. The weak reference lets the activity be collected
     * while the task is still running.
     */
    public static class TaskFinishedCallback implements Combiner<Boolean, String> {

        public final WeakReference<CleanResultActivity> activityRef;

        public TaskFinishedCallback(CleanResultActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        /**
         * Shows a toast only while the activity is still reachable: the finished message on
         * success, otherwise the given message. It returns null in every case.
         */
        @Override
        public Object apply(Boolean finished, String message) {
            if (activityRef.get() != null) {
                if (finished) {
                    StatusBarUtils.showToast(R.string.mm_task_finished);
                } else {
                    StatusBarUtils.showToast(message);
                }
            }
            return null;
        }
    }

}
