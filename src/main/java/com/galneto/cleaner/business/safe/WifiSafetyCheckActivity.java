/*
 * Runs the WiFi safety check screen on top of BaseWifiActivity. It supplies the layout, two ad
 * position names and five check steps of 1500 ms each, and it reports ad events under a
 * wifi_safe_monitor prefix. initViews attaches the adapter field, which is not declared in this
 * class, to the list and starts the animation. onExitAllowed saves a timestamp, logs completion
 * and closes the activity unless showAd returns true. The exit dialog pauses the animation, then
 * either finishes the activity or resumes the animation.
 */
package com.galneto.cleaner.business.safe;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.clean.app.R;

import shared.cleaner.core.business.safe.dialog.ExitDialog;
import shared.cleaner.core.business.safe.support.AnimateItem;
import app.safety.scan.task.VirusScanManager;
import lib.main.ad.data.AdData;
import app.welnoto.WelnoToViews;
import shared.framework.base.sp.SpUtils;
import lib.base.function.stat.EventTracker;

import java.util.ArrayList;
import java.util.List;

public class WifiSafetyCheckActivity extends BaseWifiActivity {

    /**
     * Filled in initViews and handed to the base class through getAdContainer; it is null before
     * initViews runs.
     */
    public FrameLayout adContainer;

    /**
     * The show event is tracked as soon as the Intent is created, whether or not the activity is
     * ever launched.
     */
    public static Intent createIntent(Context context) {
        EventTracker.getInstance().track("safe_ad", "wifi_safe_monitor_page_show");
        return new Intent(context, WifiSafetyCheckActivity.class);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_wifi_safety_check;
    }

    @Override
    public String getAdPosition() {
        return "wifi_safety_check_banner";
    }

    @Override
    public String getSecondAdPosition() {
        return "wifi_safety_check_chaping";
    }

    @Override
    public void onAdClicked(AdData data) {
        // For example, an adType of banner gives wifi_safe_monitor_banner_click_ followed by the
        // label from WelnoToViews.
        String format = String.format("wifi_safe_monitor_%s_click_%s", data.adType, WelnoToViews.sourceLabelFor(data.sdkId, data.platform));
        EventTracker.getInstance().track("safe_ad", format);
    }

    @Override
    public void onAdShown(AdData data) {
        String format = String.format("wifi_safe_monitor_%s_show_%s", data.adType, WelnoToViews.sourceLabelFor(data.sdkId, data.platform));
        EventTracker.getInstance().track("safe_ad", format);
    }

    @Override
    public ViewGroup getAdContainer() {
        return adContainer;
    }

    @Override
    public List<AnimateItem> getAnimateItems() {
        List<AnimateItem> list = new ArrayList<>();
        // Five entries at 1500 ms each add up to 7500 ms; the list order is the order the checks
        // appear in.
        list.add(new AnimateItem(getString(R.string.wifi_safety_check_item_dns), 1500L));
        list.add(new AnimateItem(getString(R.string.wifi_safety_check_item_attacked), 1500L));
        list.add(new AnimateItem(getString(R.string.wifi_safety_check_item_sham), 1500L));
        list.add(new AnimateItem(getString(R.string.wifi_safety_check_item_encrypt), 1500L));
        list.add(new AnimateItem(getString(R.string.wifi_safety_check_item_wps), 1500L));
        return list;
    }

    @Override
    public void initViews() {
        adContainer = findViewById(R.id.flAdContainer);
        RecyclerView rvAnimate = findViewById(R.id.rvAnimate);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rvAnimate.setLayoutManager(layoutManager);
        // The type check is needed because only SimpleItemAnimator lets change animations be
        // turned off. This keeps rows from cross-fading when they are updated.
        if (rvAnimate.getItemAnimator() instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) rvAnimate.getItemAnimator()).setSupportsChangeAnimations(false);
        }
        rvAnimate.setAdapter(adapter);
        adapter.startAnimation();
    }

    @Override
    public void onExitAllowed() {
        // The key differs from the other WiFi screens, but all of them write to the same
        // wifi_protection file.
        SpUtils.putLong("wifi_safety_check_last_protection_time", System.currentTimeMillis(), "wifi_protection");
        EventTracker.getInstance().track("safe", "wifi_safe_monitor_done");
        VirusScanManager.getInstance().notifyDangerFixed(2, 8);
        // The activity finishes here only when showAd reports false.
        if (!showAd()) {
            finish();
        }
    }

    @Override
    public void showExitDialog() {
        // The animation stays paused until onKeepUsingClick resumes it; onCloseClick finishes the
        // activity instead.
        adapter.stopAnimation();
        ExitDialog dialog = new ExitDialog(this);
        dialog.titleText = getString(R.string.wifi_warning);
        dialog.messageText = getString(R.string.your_internet_speed_is_dropping);
        dialog.keepUsingText = getString(R.string.wifi_continue_to_use);
        dialog.closeText = getString(R.string.wifi_cruelly_closed);
        dialog.iconRes = R.drawable.icon_confirm_exit_top;
        // Together with keepUsingText, closeText and iconRes, this selects the keep-using and
        // close button pair rather than the stop and continue texts used on the guard screen.
        dialog.buttonStyle = 2;
        dialog.listener = new ExitDialog.Listener() {
            @Override
            public void onCloseClick() {
                finish();
            }

            @Override
            public void onKeepUsingClick() {
                adapter.resumeAnimation();
            }
        };
        dialog.show();
    }

}
