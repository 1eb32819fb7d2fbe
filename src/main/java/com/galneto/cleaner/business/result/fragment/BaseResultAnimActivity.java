/*
 * Shows a completion animation with a feed ad below it, then forwards the launching intent's
 * extras to CleanResultActivity and closes itself. onSafeCreate reads the extras and inflates the
 * layout. It then asks the subclass for its animator, which also sets the texts, and schedules
 * openResultPage on the main handler two seconds later. Meanwhile an AdBridgeLoader for the
 * result_banner position runs off the main thread. The stopped flag, the posted runnable and the
 * ad loader are shared with onDestroy, which cancels or shuts down all three.
 */
package com.galneto.cleaner.business.result.fragment;

import android.animation.Animator;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.clean.app.R;
import com.galneto.cleaner.business.result.CleanResultActivity;
import com.talrobex.ad.cache.AdBridgeLoader;
import com.talrobex.framework.base.BaseFrameActivity;

import java.util.Locale;

import cleaner.result.ad.FeedAdListener;
import lib.base.framework.thread.ThreadUtils;
import lib.base.function.stat.EventTracker;

/**
 * 完成动画页：动画、标题和副标题，下面一条信息流广告；随后带着 extras 打开结果页
 */
public abstract class BaseResultAnimActivity extends BaseFrameActivity {
    public Bundle extras;
    public ImageView iconView;
    public TextView titleView;
    public TextView subTitleView;
    public FrameLayout adContainer;
    public Animator animator;
    public AdBridgeLoader feedLoader;
    public boolean stopped;
    /**
     * Kept as a single instance so that removeCallbacks in onDestroy matches the exact runnable
     * that was posted.
     */
    public final Runnable delayedRunnable = this::openResultPage;

    /** 动画，并设置标题 */
    public abstract Animator createAnimator();

    @Override
    public void onSafeCreate(Bundle bundle) {
        extras = getIntent().getExtras();
        // Without extras there is nothing to forward to the result page, so the activity closes
        // before any view or ad work starts. The null checks in onDestroy cover this early exit.
        if (extras == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_result_anim);
        iconView = findViewById(R.id.iv_anim_icon);
        titleView = findViewById(R.id.tv_anim_title);
        subTitleView = findViewById(R.id.tv_anim_sub_title);
        adContainer = findViewById(R.id.fl_anim_ad);
        // The views must be looked up first, because subclasses set the texts and animate iconView
        // inside createAnimator.
        animator = createAnimator();
        animator.start();
        ThreadUtils.mainHandler.postDelayed(delayedRunnable, 2000);

        feedLoader = new AdBridgeLoader();
        feedLoader.activity = this;
        feedLoader.context = this;
        feedLoader.adPosition = "result_banner";
        feedLoader.adContainer = adContainer;
        feedLoader.autoRefresh = false;
        // This may be null when the intent has no prefix. The report methods below fall back to
        // result in that case.
        feedLoader.statPrefix = extras.getString("extra_stat_prefix");
        feedLoader.listener = new FeedAdListener(this);
        ThreadUtils.execute(feedLoader);
    }

    public static void reportAdShow(BaseResultAnimActivity activity, String adType, int sdkId) {
        // Event name example: adType feed with sdkId 3 gives feed_ad_show_3, tracked under the
        // extras' stat prefix, or result when none was passed.
        EventTracker.getInstance().track(activity.extras.getString("extra_stat_prefix", "result"),
                String.format(Locale.getDefault(), "%s_ad_show_%d", adType, sdkId));
    }

    public static void reportAdClick(BaseResultAnimActivity activity, String adType, int sdkId) {
        EventTracker.getInstance().track(activity.extras.getString("extra_stat_prefix", "result"),
                String.format(Locale.getDefault(), "%s_ad_click_%d", adType, sdkId));
    }

    /** 广告露出后显示广告区域，结果页延后打开（见 FeedAdListener） */
    public void onFeedAdShown() {
        adContainer.setVisibility(View.VISIBLE);
    }

    public void openResultPage() {
        // Returns early if onDestroy has already run, so no result page is started from a
        // destroyed activity.
        if (stopped) {
            return;
        }
        startActivity(new Intent(this, CleanResultActivity.class).putExtras(extras));
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopped = true;
        ThreadUtils.mainHandler.removeCallbacks(delayedRunnable);
        if (animator != null) {
            animator.cancel();
        }
        if (feedLoader != null) {
            feedLoader.onDestroy();
        }
    }
}
