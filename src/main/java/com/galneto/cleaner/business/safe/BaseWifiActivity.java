/*
 * A base Wi-Fi page that plays a list of animated items and loads two ad positions in
 * initActivity. The first loader shows its ad by itself in the subclass's container. The second
 * loader only preloads, and showAd later plays whatever is held in primaryAd and secondaryAd
 * through it. Back presses go to the subclass's exit dialog until the adapter reports that every
 * animation has ended.
 */
package com.galneto.cleaner.business.safe;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.clean.cleaner.R;
import com.galneto.cleaner.business.safe.adapter.WifiCommonAnimateAdapter;
import com.talrobex.ad.cache.AdBridgeLoader;
import com.talrobex.framework.base.BaseFrameActivity;

import lib.main.ad.data.AdData;
import lib.base.framework.thread.ThreadUtils;
import lib.base.framework.utils.log.Logger;
import cleaner.safe.scan.WifiAdListener;
import cleaner.safe.scan.WifiAdLoadListener;
import cleaner.safe.scan.WifiInterstitialLoadListener;
import shared.cleaner.core.business.safe.support.AnimateItem;
import core.ext.ui.bar.StatusBarUtils;

import java.util.List;

/**
 * Wi-Fi 页面基类
 * 需要“双广告”支持：页面内广告 + 结果广告，结果广告可依次展示两个
 */
public abstract class BaseWifiActivity extends BaseFrameActivity implements WifiCommonAnimateAdapter.AnimateListener {


    /**
     * Counts the ads passed to adLoader.showAd, adding one or two for each successful showAd call;
     * incrementShowCount also raises it.
     */
    public int showCount = 0;
    /**
     * Holds only the second, result-ad loader; the first loader is referenced only through the
     * lifecycle observer list.
     */
    public AdBridgeLoader adLoader;
    /**
     * Stays false until onAllAnimationsEnd, so onBackPressed opens showExitDialog instead of
     * leaving.
     */
    public boolean exitAllowed = false;

    /**
     * Neither ad is assigned in this class; showAd returns false while primaryAd is null, whatever
     * secondaryAd holds.
     */
    public AdData primaryAd;
    public AdData secondaryAd;

    public WifiCommonAnimateAdapter adapter;

    /**
     * The queue this handler posts to is cleared in onDestroy.
     */
    public final Handler handler = new Handler();

    // 返回自增前的展示计数
    public static int incrementShowCount(BaseWifiActivity activity) {
        // Post-increment: when showCount is 2, this returns 2 and leaves the field at 3.
        return activity.showCount++;
    }

    @Override
    public void initActivity(Bundle bundle) {
        destroyed = false;
        activity = this;
        setContentView(getLayoutId());
        StatusBarUtils.setStatusBarColor(this, R.color.color_wifi_color_primary);

        // The adapter and its listener are set before initViews runs, so a subclass's initViews
        // already finds adapter non-null.
        adapter = new WifiCommonAnimateAdapter(getAnimateItems());
        adapter.mAnimateListener = this;

        initViews();
        // 加载单广告
        String adPosition = getAdPosition();
        ViewGroup adContainer = getAdContainer();
        // A null or empty position throws here, ending initActivity before any loader is started.
        if (TextUtils.isEmpty(adPosition)) {
            throw new IllegalArgumentException("AdBridgeLoader pos can not be null");
        }
        AdBridgeLoader loader = new AdBridgeLoader();
        loader.loadListener = null;
        loader.secondLoadListener = null;
        loader.activity = this;
        loader.context = this;
        loader.adPosition = adPosition;
        loader.adContainer = adContainer;
        loader.autoRefresh = false;
        // With autoShow and a container, the first ad is shown as soon as it loads, with no
        // listeners attached.
        loader.autoShow = true;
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
        // The loader is run through ThreadUtils and also registered as a lifecycle observer of
        // this activity.
        ThreadUtils.execute(loader);
        getLifecycle().addObserver(loader);
        // 加载第二个广告
        String secondAdPosition = getSecondAdPosition();
        WifiAdLoadListener wifiAdLoadListener = new WifiAdLoadListener(this);
        WifiInterstitialLoadListener wifiInterstitialLoadListener = new WifiInterstitialLoadListener(this);
        WifiAdListener wifiAdListener = new WifiAdListener(this);
        // This check runs after the first loader has already been started, so a bad second
        // position still throws with one load in flight.
        if (TextUtils.isEmpty(secondAdPosition)) {
            throw new IllegalArgumentException("AdBridgeLoader pos can not be null");
        }
        AdBridgeLoader secondLoader = new AdBridgeLoader();
        secondLoader.loadListener = wifiAdLoadListener;
        secondLoader.secondLoadListener = wifiInterstitialLoadListener;
        secondLoader.activity = this;
        secondLoader.context = this;
        secondLoader.adPosition = secondAdPosition;
        secondLoader.adContainer = null;
        secondLoader.autoRefresh = false;
        // No container and no autoShow: a loaded ad is kept until showAd passes it to
        // adLoader.showAd.
        secondLoader.autoShow = false;
        secondLoader.autoShowSecond = false;
        secondLoader.preloadEnabled = true;
        secondLoader.listener = wifiAdListener;
        secondLoader.scaleFactor = -1.0F;
        secondLoader.statPrefix = null;
        secondLoader.statKeyNormal = null;
        secondLoader.statKeyCache = null;
        secondLoader.adKeys = null;
        secondLoader.primaryFlag = true;
        secondLoader.filter = null;
        secondLoader.pendingAd = null;
        secondLoader.extraInfo = null;
        secondLoader.backgroundRes = 0;
        secondLoader.premiumMode = false;
        secondLoader.disablePopProbability = false;
        adLoader = secondLoader;
        Logger.debug("BaseWifiActivity", "开始加载结果广告: " + adLoader.adPosition);
        ThreadUtils.execute(adLoader);
        getLifecycle().addObserver(adLoader);
    }

    @Override
    public void onItemStart(int position) {

    }

    @Override
    public void onLastItemStart() {

    }

    @Override
    public void onAllAnimationsEnd() {
        // The flag is set before the callback, so onExitAllowed and any back press after it both
        // see exits as allowed.
        exitAllowed = true;
        onExitAllowed();
    }

    @Override
    public void onBackPressed() {
        if (exitAllowed) {
            super.onBackPressed();
        } else {
            showExitDialog();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A null token removes every pending callback and message on this handler.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * 如果有已加载的广告，展示广告；第一个不是激励视频时，继续展示第二个。
     *
     * @return false表示没有可展示的广告
     */
    public boolean showAd() {
        if (primaryAd == null) {
            return false;
        }
        showCount++;
        adLoader.showAd(primaryAd);
        // A reward video ends the sequence; otherwise a non-null secondaryAd follows, e.g. banner
        // plus second ad raises showCount by 2.
        if (!"reward_video".equals(primaryAd.adType)) {
            if (secondaryAd != null) {
                showCount++;
                adLoader.showAd(secondaryAd);
            }
        }
        return true;
    }

    /**
     * @return 布局id
     */
    public abstract int getLayoutId();

    /**
     * @return 广告容器
     */
    public abstract ViewGroup getAdContainer();

    /**
     * @return 第一个广告的位置id
     */
    public abstract String getAdPosition();


    /**
     * @return 第二个广告的位置id
     */
    public abstract String getSecondAdPosition();

    /**
     * 初始化页面
     */
    public abstract void initViews();

    /**
     * @return 适配器
     */
    public abstract List<AnimateItem> getAnimateItems();

    /**
     * 弹窗式弹窗提示
     */
    public abstract void showExitDialog();

    /**
     * 可以退出
     */
    public abstract void onExitAllowed();

    /**
     * 广告被点击
     */
    public abstract void onAdClicked(AdData ad);

    /**
     * 广告展示
     */
    public abstract void onAdShown(AdData ad);
}
