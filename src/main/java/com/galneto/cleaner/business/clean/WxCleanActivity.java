/*
 * Runs a cleaning page built on BaseCleanWeixinActivity. Its start intent goes to
 * ApplyPermissionActivity first and names this activity as the jump target. On create it records
 * the entry time, runs the base create, starts clean task type 3 and preloads the completion front
 * ad without a listener. A banner loader is built lazily on request. showResult always passes
 * through CleanProcessAdActivity to CommonResultAnimActivity and then finishes.
 */
package com.galneto.cleaner.business.clean;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.clean.sdk.wxqq.BaseCleanWeixinActivity;
import com.galneto.cleaner.business.ad.CleanProcessAdActivity;
import com.galneto.cleaner.business.result.fragment.CommonResultAnimActivity;
import com.talrobex.ad.cache.AdBridgeLoader;

import core.app.runtime.global.AppGlobals;

import core.ext.ui.bar.StatusBarUtils;
import core.cleaner.app.business.ad.AdManager;
import core.cleaner.app.business.task.manager.CleanTaskManager;
import lib.base.function.stat.EventTracker;

import support.app.permission.PermissionUtils;

public class WxCleanActivity extends BaseCleanWeixinActivity {

    /**
     * The returned intent opens ApplyPermissionActivity, not this class. The real target travels
     * in "extra_key_jump", the same key TrashCleanActivity uses when it redirects for storage
     * permission.
     */
    public static Intent getStartIntent() {
        Intent intent = new Intent(AppGlobals.application, ApplyPermissionActivity.class);
        Intent startIntent = new Intent(AppGlobals.application, WxCleanActivity.class);
        intent.putExtra("extra_key_jump", startIntent);
        return intent;
    }

    /**
     * Null until the first loadBannerAd call, then reused.
     */
    public AdBridgeLoader adLoader;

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
            loader.statKeyNormal = "wechat_ad";
            loader.statKeyCache = "wechat_ad";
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

    @Override
    public void onSafeCreate(@Nullable Bundle savedInstanceState) {
        // The entry time is recorded before the base create. Here PermissionUtils.init runs after
        // super.onSafeCreate, the reverse of the order in TrashCleanActivity.
        StatusBarUtils.recordTime("last_wx_clean_entry_time");

        super.onSafeCreate(savedInstanceState);
        PermissionUtils.init();

        CleanTaskManager.getInstance().start(3);
        // 这里提前请求一个结果页广告
        AdManager.Holder.INSTANCE.loadFrontAd(this, "wx_clean_complete_front_ad", null);
        EventTracker.getInstance().track("wechat_ad", "scan_page_show");
    }

    @Override
    public void showResult(long cleanSize) {
        Bundle args = new Bundle();
        args.putLong("extra_trash_size", cleanSize);
        args.putBoolean("extra_clean_guide", showCleanGuide);
        // 结果页intent
        args.putString("extra_next_page_name", CommonResultAnimActivity.class.getName());
        args.putString("extra_process_ad_pos", "wx_clean_complete_front_ad");
        args.putInt("extra_page_type", 3);
        args.putString("extra_stat_prefix", "clean_done");
        Intent intent = CleanProcessAdActivity.createIntent(this, args);
        startActivity(intent);
        finish();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
