/*
 * Runs the WiFi guard screen on top of BaseWifiActivity. It supplies the layout, two ad position
 * names and three animation steps of 1500 ms each, and it reports ad shows and clicks to
 * EventTracker under a wifi_crack prefix. initViews attaches the adapter field, which this class
 * uses but does not declare, to the RecyclerView and starts its animation, then schedules the
 * ripple views one after another. When exit is allowed, onExitAllowed stores a timestamp, logs
 * completion and calls showAd, and it finishes only if showAd returns false. showExitDialog pauses
 * the animation; the stop button then finishes the activity and the continue button resumes the
 * animation.
 */
package com.galneto.cleaner.business.safe;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.clean.app.R;
import com.galneto.cleaner.business.ui.view.WaterRippleView;

import shared.cleaner.core.business.safe.dialog.ExitDialog;
import shared.cleaner.core.business.safe.support.AnimateItem;
import app.safety.scan.task.VirusScanManager;
import lib.main.ad.data.AdData;
import app.welnoto.WelnoToViews;
import shared.framework.base.sp.SpUtils;
import lib.base.framework.thread.ThreadUtils;
import lib.base.function.stat.EventTracker;

import java.util.ArrayList;
import java.util.List;

public class WifiBodyguardActivity extends BaseWifiActivity {

    /**
     * Assigned in initViews and returned by getAdContainer, so it is null until initViews has run.
     */
    public FrameLayout adContainer;

    /**
     * The page-show event is logged when the Intent is built, so it is counted even if the caller
     * never starts the Intent.
     */
    public static Intent createIntent(Context context) {
        EventTracker.getInstance().track("safe_ad", "wifi_crack_page_show");
        return new Intent(context, WifiBodyguardActivity.class);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_wifi_body_guard;
    }

    @Override
    public String getAdPosition() {
        return "wifi_body_guard_banner";
    }

    @Override
    public void onAdClicked(AdData data) {
        // The event name is built from the ad type and a source label; for example, an adType of
        // banner gives wifi_crack_banner_click_ followed by that label.
        String format = String.format("wifi_crack_%s_click_%s", data.adType, WelnoToViews.sourceLabelFor(data.sdkId, data.platform));
        EventTracker.getInstance().track("safe_ad", format);
    }

    @Override
    public void onAdShown(AdData data) {
        String format = String.format("wifi_crack_%s_show_%s", data.adType, WelnoToViews.sourceLabelFor(data.sdkId, data.platform));
        EventTracker.getInstance().track("safe_ad", format);
    }

    @Override
    public ViewGroup getAdContainer() {
        return adContainer;
    }

    @Override
    public String getSecondAdPosition() {
        return "wifi_body_guard_chaping";
    }

    @Override
    public List<AnimateItem> getAnimateItems() {
        List<AnimateItem> list = new ArrayList<>();
        // The order of this list is the order of the steps; at 1500 ms each, the three steps add
        // up to 4500 ms.
        list.add(new AnimateItem(getString(R.string.wifi_body_guard_animate_1), 1500L));
        list.add(new AnimateItem(getString(R.string.wifi_body_guard_animate_2), 1500L));
        list.add(new AnimateItem(getString(R.string.wifi_body_guard_animate_3), 1500L));
        return list;
    }

    @Override
    public void initViews() {
        adContainer = findViewById(R.id.flAdContainer);
        RecyclerView rvAnimate = findViewById(R.id.rvAnimate);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rvAnimate.setLayoutManager(layoutManager);
        // Only SimpleItemAnimator has setSupportsChangeAnimations, hence the type check. Turning
        // it off stops item-change updates from cross-fading the row.
        if (rvAnimate.getItemAnimator() instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) rvAnimate.getItemAnimator()).setSupportsChangeAnimations(false);
        }
        rvAnimate.setAdapter(adapter);
        // The animation starts right after the adapter is attached, so the steps begin as soon as
        // the screen is built.
        adapter.startAnimation();

        // 启动水波效果
        WaterRippleView waterRippleView = findViewById(R.id.waterRippleView);
        // The started flag on the view keeps the ripples from being scheduled a second time if
        // initViews runs again on the same view.
        if (!waterRippleView.started) {
            waterRippleView.started = true;
            for (int i = 0; i < waterRippleView.ripples.size(); i++) {
                View ripple = waterRippleView.ripples.get(i);
                Runnable runnable = () -> waterRippleView.startRipple(ripple);
                // Each ripple waits 800 ms times its index on the main handler; for example, the
                // ripple at i = 2 starts after 1600 ms and the first one starts at once.
                ThreadUtils.mainHandler.postDelayed(runnable, i * 800L);
            }
        }
    }

    @Override
    public void onExitAllowed() {
        // Stores the completion time in the wifi_protection preference file, under a key that only
        // this screen uses.
        SpUtils.putLong("wifi_bodyguard_last_protection_time", System.currentTimeMillis(), "wifi_protection");
        EventTracker.getInstance().track("safe", "wifi_crack_done");
        VirusScanManager.getInstance().notifyDangerFixed(3, 7);
        // finish runs here only when showAd returns false; when it returns true, the activity
        // stays open.
        if (!showAd()) {
            finish();
        }
    }

    @Override
    public void showExitDialog() {
        // The animation is paused before the dialog appears, so the steps do not move on while the
        // user decides.
        adapter.stopAnimation();
        ExitDialog dialog = new ExitDialog(this);
        dialog.titleText = getString(R.string.wifi_warning);
        dialog.messageText = getString(R.string.your_internet_speed_is_dropping);
        dialog.stopText = getString(R.string.wifi_stop);
        dialog.continueTestingText = getString(R.string.wifi_continue_testing);
        dialog.listener = new ExitDialog.Listener() {
            @Override
            public void onStopClick() {
                finish();
            }

            @Override
            public void onContinueTestingClick() {
                adapter.resumeAnimation();
            }
        };
        dialog.show();
    }
}
