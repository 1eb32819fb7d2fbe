/*
 * Runs the WiFi speed-up screen on top of BaseWifiActivity. It supplies the layout, two ad
 * position names and three steps of 2000 ms each, and it logs ad events under a wifi_speed prefix.
 * initViews attaches the adapter field, which this class does not declare, starts its animation
 * and switches on the rain view. onExitAllowed records a timestamp and completion event, then
 * finishes unless showAd returns true. The exit dialog pauses the steps and either closes the
 * activity or resumes the steps.
 */
package com.galneto.cleaner.business.safe;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.clean.app.R;
import com.galneto.cleaner.business.safe.view.RainView;

import shared.cleaner.core.business.safe.dialog.ExitDialog;
import shared.cleaner.core.business.safe.support.AnimateItem;
import app.safety.scan.task.VirusScanManager;
import lib.main.ad.data.AdData;
import app.welnoto.WelnoToViews;
import shared.framework.base.sp.SpUtils;
import lib.base.function.stat.EventTracker;

import java.util.ArrayList;
import java.util.List;

public class WifiSpeedUpActivity extends BaseWifiActivity {
    /**
     * Set in initViews and returned by getAdContainer; it stays null until then.
     */
    public FrameLayout adContainer;


    /**
     * The tracking call runs before the Intent is returned, so every call counts as a page show.
     */
    public static Intent createIntent(Context context) {
        EventTracker.getInstance().track("safe_ad", "wifi_speed_page_show");
        return new Intent(context, WifiSpeedUpActivity.class);
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_wifi_speed_up;
    }

    @Override
    public String getAdPosition() {
        return "wifi_speed_up_banner";
    }

    @Override
    public String getSecondAdPosition() {
        return "wifi_speed_up_chaping";
    }

    @Override
    public void onAdClicked(AdData data) {
        // For example, an adType of banner gives wifi_speed_banner_click_ followed by the source
        // label.
        String format = String.format("wifi_speed_%s_click_%s", data.adType, WelnoToViews.sourceLabelFor(data.sdkId, data.platform));
        EventTracker.getInstance().track("safe_ad", format);
    }

    @Override
    public void onAdShown(AdData data) {
        String format = String.format("wifi_speed_%s_show_%s", data.adType, WelnoToViews.sourceLabelFor(data.sdkId, data.platform));
        EventTracker.getInstance().track("safe_ad", format);
    }

    @Override
    public ViewGroup getAdContainer() {
        return adContainer;
    }


    @Override
    public List<AnimateItem> getAnimateItems() {
        List<AnimateItem> list = new ArrayList<>();
        // Each step lasts 2000 ms, longer than on the other two WiFi screens, so the three steps
        // take 6000 ms in total.
        list.add(new AnimateItem(getString(R.string.wifi_speed_up_animate_1), 2000L));
        list.add(new AnimateItem(getString(R.string.wifi_speed_up_animate_2), 2000L));
        list.add(new AnimateItem(getString(R.string.wifi_speed_up_animate_3), 2000L));
        return list;
    }

    @Override
    public void initViews() {
        adContainer = findViewById(R.id.flAdContainer);
        RainView rainView = findViewById(R.id.rainView);
        RecyclerView rvAnimate = findViewById(R.id.rvAnimate);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rvAnimate.setLayoutManager(layoutManager);
        // Unlike the other two WiFi screens, this one leaves change animations at the RecyclerView
        // default.
        rvAnimate.setAdapter(adapter);
        adapter.startAnimation();
        // The running flag is set before the redraw request, so the redraw that follows sees the
        // view as running.
        rainView.running = true;
        // postInvalidate asks for a redraw and may be called from any thread.
        rainView.postInvalidate();
    }

    @Override
    public void onExitAllowed() {
        // Uses a key specific to this screen in the shared wifi_protection preference file.
        SpUtils.putLong("wifi_speedup_last_protection_time", System.currentTimeMillis(), "wifi_protection");
        EventTracker.getInstance().track("safe", "wifi_speed_done");
        VirusScanManager.getInstance().notifyDangerFixed(1, 6);
        // finish runs here only when showAd returns false.
        if (!showAd()) {
            finish();
        }
    }

    @Override
    public void showExitDialog() {
        // Pausing first keeps the steps still while the dialog is open; onKeepUsingClick resumes
        // them.
        adapter.stopAnimation();
        ExitDialog dialog = new ExitDialog(this);
        dialog.titleText = getString(R.string.wifi_warning);
        dialog.messageText = getString(R.string.speeding_up_your_network);
        dialog.keepUsingText = getString(R.string.wifi_continue_to_use);
        dialog.closeText = getString(R.string.wifi_cruelly_closed);
        dialog.iconRes = R.drawable.icon_confirm_exit_top;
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
