/*
 * Runs the junk-clean screen on top of the SDK's BaseTrashActivity. On create it reads the launch
 * extras, starts clean task type 1 and preloads the completion front ad. If the jump flag is off
 * and storage write access is missing, it hands off to a permission page. A banner loader is built
 * lazily when the base class asks for one. When the base class reports a result, showResult packs
 * the size and flags into a bundle, opens the ad-process page or the result animation page, and
 * finishes. The front-ad listener registered on create is removed again in onDestroy.
 */
package com.galneto.cleaner.business.clean;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.Window;

import com.clean.sdk.trash.BaseTrashActivity;
import com.galneto.cleaner.business.ad.CleanProcessAdActivity;
import com.galneto.cleaner.business.result.fragment.CommonResultAnimActivity;
import com.galneto.cleaner.home.MainActivity;
import com.talrobex.ad.cache.AdBridgeLoader;

import core.app.runtime.global.AppGlobals;

import core.ext.ui.bar.StatusBarUtils;
import core.cleaner.app.business.ad.AdManager;
import core.cleaner.app.business.task.manager.CleanTaskManager;
import shared.framework.base.sp.SpUtils;
import lib.base.function.stat.EventTracker;

import support.app.permission.PermissionUtils;
import support.cleaner.app.business.push.task.PushSender;

public class TrashCleanActivity extends BaseTrashActivity implements AdManager.FrontAdListener {

    /**
     * Null until the first loadBannerAd call; every later call reuses this instance.
     */
    public AdBridgeLoader adLoader;

    public static Intent getStartIntent() {
        return new Intent(AppGlobals.application, TrashCleanActivity.class);
    }

    @Override
    public void onFrontAdLoaded() {
        frontAdLoaded = true;
    }

    @Override
    public void onStartScan() {
        super.onStartScan();
    }

    @Override
    public void loadBannerAd(ViewGroup container) {
        if (adLoader == null) {
            if (TextUtils.isEmpty("scan_banner")) {
                throw new IllegalArgumentException("AdBridgeLoader pos can not be null");
            }
            AdBridgeLoader loader = new AdBridgeLoader();
            loader.loadListener = null;
            loader.secondLoadListener = null;
            loader.activity = this;
            loader.context = this;
            loader.adPosition = "scan_banner";
            loader.adContainer = container;
            loader.autoRefresh = true;
            loader.autoShow = true;
            loader.autoShowSecond = false;
            loader.preloadEnabled = true;
            loader.listener = null;
            loader.scaleFactor = -1.0F;
            loader.statPrefix = "scan";
            loader.statKeyNormal = "clean_ad";
            loader.statKeyCache = "clean_ad";
            loader.adKeys = null;
            loader.primaryFlag = true;
            loader.filter = null;
            loader.pendingAd = null;
            loader.extraInfo = null;
            loader.backgroundRes = 0;
            loader.premiumMode = false;
            loader.disablePopProbability = false;
            adLoader = loader;
            getLifecycle().addObserver(adLoader);
        }
    }

    /**
     * Read from the launch intent and forwarded unchanged to the result page; it stays null when
     * the extra is absent or reading it throws.
     */
    public String taskAction;

    @Override
    public void onSafeCreate(Bundle savedInstanceState) {
        PermissionUtils.init();
        // Runs before the base create, so the push notification is cleared and the launch source
        // tracked even if this screen then redirects to the permission page.
        handleIntent(getIntent());
        StatusBarUtils.recordTime("last_clean_entry_time");
        try {
            taskAction = getIntent().getStringExtra("extra_task_action");
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Task type 1 here, against 3 in WxCleanActivity.
        CleanTaskManager.getInstance().start(1);
        // 这里提前请求一个结果页广告
        AdManager.Holder.INSTANCE.loadFrontAd(this, "trash_clean_complete_front_ad", this);
        // Defaults to false, so a missing or unreadable extra leads to the storage permission
        // check below.
        boolean jumpToSysCache = false;
        try {
            jumpToSysCache = getIntent().getBooleanExtra("extra_key_jump", false);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // requestWindowFeature only takes effect before content is added to the window, so it has
        // to come before super.onSafeCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onSafeCreate(savedInstanceState);

        if (!jumpToSysCache) {
            // 检查系统权限
            String storage = Manifest.permission.WRITE_EXTERNAL_STORAGE;
            // Without write access, the current intent rides along as "extra_key_jump" and the
            // main screen as "extra_key_jump_back", and this activity finishes. The page-show
            // event below is still tracked in that case.
            if (!PermissionUtils.hasPermission(this, storage)) {
                // 用户未开启所需权限，跳转授权页
                Intent intent = getIntent();
                startActivity(new Intent(AppGlobals.application, ApplyPermissionActivity.class)
                        .putExtra("extra_key_jump", intent)
                        .putExtra("extra_key_jump_back", MainActivity.newIntent()));
                finish();
            }
        }
        EventTracker.getInstance().track("clean_ad", "scan_page_show");
    }

    @Override
    public void showResult(boolean showTaskAction, long trashSize) {
        Bundle args = new Bundle();
        args.putLong("extra_trash_size", trashSize);
        args.putString("extra_task_action", taskAction);
        args.putBoolean("extra_clean_guide", showCleanGuide);
        // 结果页intent
        args.putString("extra_next_page_name", CommonResultAnimActivity.class.getName());
        args.putString("extra_process_ad_pos", "trash_clean_complete_front_ad");
        args.putInt("extra_page_type", 1);
        long firstTrashCleanDoneTime = SpUtils.getLong("first_trash_clean_done_time", -1L);
        // The stored value reads -1 when the key is missing, so the first clean time is written
        // once and later runs keep it.
        if (firstTrashCleanDoneTime < 0) {
            //记录首次垃圾清理时间
            SpUtils.putLong("first_trash_clean_done_time", System.currentTimeMillis(), null);
        }
        args.putString("extra_stat_prefix", "clean_done");
        Intent intent = CleanProcessAdActivity.createIntent(this, args);
        // When true, the intent built for CleanProcessAdActivity is pointed at
        // CommonResultAnimActivity with the same extras, which skips the ad-process page.
        if (showTaskAction) {
            intent.setClass(this, CommonResultAnimActivity.class);
        }
        startActivity(intent);
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the listener passed to loadFrontAd in onSafeCreate.
        AdManager.Holder.INSTANCE.unregisterListener(this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    /**
     * Called from onSafeCreate and onNewIntent, so each launch cancels the push notification with
     * PushSender.NOTIFICATION_ID and tracks whether it came from the launcher icon or a local
     * push. A null intent does nothing, and failures reading extras are only printed.
     */
    public final void handleIntent(Intent intent) {
        if (intent == null) return;
        //清除通知
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.cancel(PushSender.NOTIFICATION_ID);
        try {
            if (intent.getBooleanExtra("from_launcher", false)) {
                //图标
                EventTracker.getInstance().track("clean", "open_icon");
            }
            if (intent.getBooleanExtra("from_Local_push", false)) {
                //本地推送
                EventTracker.getInstance().track("push", "clean_click");
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStartClean() {
        super.onStartClean();
    }
}
