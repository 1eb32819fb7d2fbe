/*
 * Shows the bundled apps flagged in the scan manager's danger set, lets the user uninstall them
 * all with one tap, and moves to a result page once that set becomes empty. onSafeCreate builds
 * the list and links onAdwareListChanged to the danger data. It also sets up a banner loader that
 * follows the activity lifecycle, and preloads a front ad. Each non-empty update rebuilds the rows
 * and clears noAdware, while an empty update goes through goToResultPage, which picks the page
 * type from noAdware and finishes. onClick reads the adapter's current rows, drops packages that
 * are no longer valid, and opens one system delete screen per remaining package.
 */
package com.galneto.cleaner.business.adware;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.clean.app.R;
import com.galneto.cleaner.business.ad.CleanProcessAdActivity;
import com.galneto.cleaner.business.result.fragment.CommonResultAnimActivity;
import com.talrobex.ad.cache.AdBridgeLoader;
import com.talrobex.framework.base.BaseFrameActivity;
import com.talrobex.framework.view.NaviBar;

import lib.main.ad.data.AdObject;
import lib.base.framework.lifecycle.LifecycleHelper;
import lib.base.framework.utils.AppUtils;
import lib.base.framework.utils.log.Logger;
import lib.base.function.page.AppListPage;
import lib.base.function.stat.EventTracker;
import core.cleaner.app.business.ad.AdManager;
import app.adware.AdWareEventListener;
import app.adware.AdWareItem;
import app.adware.AdWareLoadListener;
import app.adware.NaviBarListener;
import app.safety.scan.model.AdwareInfo;
import app.safety.scan.task.VirusScanManager;
import lib.common.kit.helper.IntentUtils;
import core.ext.ui.bar.StatusBarUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

/**
 * 捆绑应用列表界面
 */
public class AdWareActivity extends BaseFrameActivity implements AppListPage, View.OnClickListener {

    // 是否安全(用于展示扫描结果)
    public boolean noAdware;

    // app的信息列表
    public AdWareAdapter adapter;
    /**
     * Static, so the three-second tap guard in onClick is shared by every instance and survives
     * the activity being recreated.
     */
    public static long lastClickTime;

    /**
     * Shows the number of flagged apps; onAdwareListChanged rewrites it on each non-empty update.
     */
    public TextView adwareTitle;

    /**
     * Assigned near the end of onSafeCreate; onResume only forwards the resume to it once it
     * exists.
     */
    public AdBridgeLoader bannerLoader;


    public static Intent getStartIntent(Context context) {
        return new Intent(context, AdWareActivity.class);
    }

    @Override
    public boolean enableSwipeBack() {
        return false;
    }

    @Override
    public boolean enableFullScreen() {
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (bannerLoader != null) {
            LifecycleHelper.onResume(bannerLoader);
        }
    }

    @Override
    public void onSafeCreate(Bundle savedInstanceState) {
        fullScreen = false;
        activity = this;
        setContentView(R.layout.activity_adware);
        NaviBar naviBar = findViewById(R.id.navi_bar);
        StatusBarUtils.setStatusBarColor(this, R.color.safety_color_danger);
        naviBar.setListener(new NaviBarListener(this));

        adwareTitle = findViewById(R.id.find_adware_title);

        // recyclerView的设置
        RecyclerView recyclerView = findViewById(R.id.recycle_id);
        recyclerView.setLayoutManager(new LinearLayoutManager(AdWareActivity.this));
        // The list starts empty, and rows only arrive through onAdwareListChanged.
        adapter = new AdWareAdapter(new ArrayList<>());
        recyclerView.setAdapter(adapter);

        findViewById(R.id.execute).setOnClickListener(this);
        // Starts true, and only a non-empty danger set clears it, so a screen that never saw a
        // flagged app reports page type 18 in goToResultPage.
        noAdware = true;

        // Registered with this activity as owner, so each change of the danger set reaches
        // onAdwareListChanged.
        VirusScanManager.getInstance().dangerData.observe(this, this::onAdwareListChanged);

        // 结果页横幅广告
        AdWareLoadListener loadListener = new AdWareLoadListener(this);
        if (TextUtils.isEmpty("danger_app_result_banner")) {
            throw new IllegalArgumentException("AdBridgeLoader pos can not be null");
        }
        // The banner loader is set to preload without auto show, auto refresh or a container, so
        // showing the loaded ad is left to the load listener.
        AdBridgeLoader loader = new AdBridgeLoader();
        loader.loadListener = loadListener;
        loader.secondLoadListener = null;
        loader.activity = this;
        loader.context = this;
        loader.adPosition = "danger_app_result_banner";
        loader.adContainer = null;
        loader.autoRefresh = false;
        loader.autoShow = false;
        loader.autoShowSecond = false;
        loader.preloadEnabled = true;
        loader.listener = null;
        loader.scaleFactor = -1.0F;
        loader.statPrefix = null;
        loader.statKeyNormal = null;
        loader.statKeyCache = null;
        loader.adKeys = null;
        loader.primaryFlag = true;
        loader.filter = null;
        loader.pendingAd = null;
        loader.extraInfo = null;
        loader.backgroundRes = 0;
        loader.premiumMode = false;
        loader.disablePopProbability = false;
        bannerLoader = loader;
        // As a lifecycle observer, the loader follows this activity's lifecycle events after
        // creation.
        getLifecycle().addObserver(loader);
        EventTracker.getInstance().track("virus", "danger_result_show");

        // Preloads the front ad for the same position that goToResultPage later passes as
        // extra_process_ad_pos, so the process-ad page can use it.
        AdManager.Holder.INSTANCE.loadFrontAd(this, "adware_uninstall_complete_front_ad", null);
    }

    /**
     * Picks 17 when apps had been listed and 18 when none ever were. For example, three apps shown
     * and then all uninstalled gives 17. It then finishes, so back does not return to an empty
     * list.
     */
    public final void goToResultPage() {
        Bundle naviData = new Bundle();
        if (noAdware) {
            naviData.putInt("extra_page_type", 18);
        } else {
            naviData.putInt("extra_page_type", 17);
        }
        naviData.putString("extra_next_page_name", CommonResultAnimActivity.class.getName());
        naviData.putString("extra_process_ad_pos", "adware_uninstall_complete_front_ad");
        naviData.putString("extra_stat_prefix", "uninstall_done");
        startActivity(CleanProcessAdActivity.createIntent(this, naviData));
        finish();
    }

    /**
     * A null or empty set means nothing is left to uninstall, so it logs, tracks and leaves for
     * the result page without touching the list.
     */
    public void onAdwareListChanged(Set<AdwareInfo> danger) {
        if (AppUtils.isEmpty(danger)) {
            Logger.debug("", "全部被卸载了");
            EventTracker.getInstance().track("virus", "uninstall_done");
            goToResultPage();
            return;
        }
        List<AdWareItem> list = new ArrayList<>(danger.size());
        for (AdwareInfo adwareInfo : danger) {
            // Install times are formatted as UTC calendar days. For example, installTime 0 becomes
            // "1970-01-01" in any device time zone.
            DateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            String time = getString(R.string.safety_adware_install_time,
                    format.format(new Date(adwareInfo.installTime)));
            list.add(new AdWareItem(adwareInfo.appName, adwareInfo.icon, time, adwareInfo.comment, adwareInfo.packageName));
            noAdware = false;
        }
        // The count is the number of app rows only; updateList may put an ad row in front of them.
        adwareTitle.setText(getString(R.string.safety_live_adware_installed_title,
                list.size()));
        // 给adapter设置数据
        adapter.updateList(list);
    }

    @Override
    public void onClick(View v) {
        long now = System.currentTimeMillis();
        // Only a positive gap under 3000 ms counts as a repeat. The first tap sees lastClickTime 0
        // and passes; a clock that has moved backwards gives a gap of zero or less and also
        // passes.
        boolean isFastDoubleClick = (0 < now - lastClickTime) && (now - lastClickTime < 3000);
        if (isFastDoubleClick) return;
        lastClickTime = now;
        EventTracker.getInstance().track("virus", "danger_result_click");
        //集合中取出未被卸载的应用进行卸载（因为每次获取到的都是未卸载的应用，所以就直接取）
        List<AdWareItem> adwareAppInfoList = adapter.data;
        // Rows come straight from the adapter, and the itemType check below skips the ad row.
        if (AppUtils.isEmpty(adwareAppInfoList)) return;
        List<String> uninstallList = new ArrayList<>();
        for (AdWareItem adwareAppInfo : adwareAppInfoList) {
            // 2: 捆绑应用条目
            if (adwareAppInfo.itemType == 2) {
                // A package that is no longer valid is removed from the scan manager's danger set
                // and does not get an uninstall screen.
                if (!AppUtils.isValidPackage(adwareAppInfo.packageName)) {
                    VirusScanManager.getInstance().removeDangerApp(adwareAppInfo.packageName);
                } else {
                    uninstallList.add(adwareAppInfo.packageName);
                }
            }
        }
        if (uninstallList.isEmpty()) return;
        int length = uninstallList.size();
        // 删除过程
        Intent[] uninstallIntenArray = new Intent[length];
        // Fills the array in reverse: index i goes to slot length-i-1. For example, [a, b, c]
        // becomes [c, b, a]. startActivities puts the last intent on top, so the first listed app
        // is the first to ask for confirmation.
        for (int i = length - 1; i >= 0; i--) {
            String packageStr = uninstallList.get(i);
            Intent uninstallIntent = IntentUtils.newIntent(Intent.ACTION_DELETE);
            uninstallIntent.setData(Uri.parse(IntentUtils.builder("package:").append(packageStr).toString()));
            uninstallIntenArray[length - i - 1] = uninstallIntent;
        }
        startActivities(uninstallIntenArray);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * A null ad is ignored. The event listener is attached before show so it receives the ad's
     * events.
     */
    public static void showAd(AdWareActivity activity, AdObject adObject) {
        if (adObject == null) {
            return;
        }

        adObject.setListener(new AdWareEventListener(activity));

        adObject.show(activity);
    }
}
