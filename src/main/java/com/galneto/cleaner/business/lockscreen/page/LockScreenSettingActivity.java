/*
 * Settings page for the lock screen with a single on/off switch. The value is stored under
 * "lockscreen_manual_lockscreen_state" and counts as enabled when nothing has been stored yet.
 * Each tap flips the field, records an event, writes the new value, swaps the icon and logs the
 * stored value read back. The page can also show above the keyguard.
 */
package com.galneto.cleaner.business.lockscreen.page;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.clean.app.R;
import com.talrobex.framework.base.BaseFrameActivity;
import com.talrobex.framework.view.NaviBar;

import shared.framework.base.sp.SpUtils;
import lib.base.framework.utils.log.Logger;
import lib.base.function.page.AppListPage;
import lib.base.function.stat.EventTracker;

public class LockScreenSettingActivity extends BaseFrameActivity implements AppListPage {
    public ImageView switcherImage;
    public NaviBar naviBar;
    public boolean lockScreenEnabled = false;

    @Override
    public boolean shouldShowTitleBar() {
        return false;
    }

    @Override
    public boolean enableFullScreen() {
        return true;
    }

    @Override
    public void onSafeCreate(Bundle savedInstanceState) {
        fullScreen = false;
        activity = this;
        setContentView(R.layout.activity_lockscreen_setting);

        switcherImage = findViewById(R.id.ib_switcher);
        naviBar = findViewById(R.id.naviBar);

        // API 27 and up use Activity.setShowWhenLocked; older versions add the equivalent window
        // flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        }

        naviBar.setListener(new NaviBar.NaviListener() {
            @Override
            public void onRightClick() {
            }

            @Override
            public void onLeftClick() {
                finish();
            }
        });

        // Both reads here and in the log line use true as the default, so a missing value shows as
        // on.
        lockScreenEnabled = SpUtils.getBoolean("lockscreen_manual_lockscreen_state", true);
        switcherImage.setImageResource(lockScreenEnabled ? R.drawable.on : R.drawable.off);

        switcherImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is flipped first, so the event, the stored value and the icon all
                // reflect the new state.
                lockScreenEnabled = !lockScreenEnabled;
                EventTracker.getInstance().track("lockscreen", lockScreenEnabled ? "set_open" : "set_close");
                SpUtils.put("lockscreen_manual_lockscreen_state", lockScreenEnabled, null);
                switcherImage.setImageResource(lockScreenEnabled ? R.drawable.on : R.drawable.off);
                // Reads the value back from storage instead of printing the field, so the log
                // shows what was actually persisted.
                Logger.info("lock_screen", "current state: " + SpUtils.getBoolean("lockscreen_manual_lockscreen_state", true));
            }
        });
    }
}
