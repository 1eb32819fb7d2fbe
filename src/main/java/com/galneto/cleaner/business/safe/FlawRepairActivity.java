/*
 * Lets the user resolve up to three device checks and reports which of them were resolved after
 * the page opened. onSafeCreate takes a snapshot of the present flaws with checkFlaws and shows
 * only their rows. The screen lock and ADB buttons open system settings, while the power button
 * only sets a preference flag. showFixed runs on every onResume and after the power button. It
 * recomputes the difference and stores it as the activity result, so the caller gets the latest
 * value whenever the page closes.
 */
package com.galneto.cleaner.business.safe;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;

import com.clean.app.R;
import com.talrobex.framework.base.BaseFrameActivity;
import com.talrobex.framework.view.NaviBar;

import lib.base.framework.utils.AppUtils;
import shared.framework.base.sp.SpUtils;

/**
 * 漏洞修复页（FlawScanTask 的三项检查）：锁屏密码 0x1000、耗电保护 0x100、USB 调试 0x1。
 * 修好的项作为 key_of_fix_type 交回结果页。
 */
public class FlawRepairActivity extends BaseFrameActivity implements NaviBar.NaviListener {

    public static final int FLAW_SCREEN_LOCK = 0x1000;
    public static final int FLAW_POWER = 0x100;
    public static final int FLAW_ADB = 0x1;

    // 进入时存在的漏洞
    public int flaws;

    /**
     * Builds a bit set of the flaws present right now. Each check adds its own bit, so 0 means
     * there is nothing to fix.
     */
    public static int checkFlaws() {
        int flags = 0;
        if (!AppUtils.isScreenLockSet()) {
            flags |= FLAW_SCREEN_LOCK;
        }
        if (!SpUtils.getBoolean("high_power_consumption", false)) {
            flags |= FLAW_POWER;
        }
        if (!AppUtils.isAdbDisabled()) {
            flags |= FLAW_ADB;
        }
        return flags;
    }

    @Override
    public void onSafeCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_flaw_repair);
        ((NaviBar) findViewById(R.id.navi_bar)).setListener(this);
        flaws = checkFlaws();
        findViewById(R.id.ll_flaw_screen_lock).setVisibility((flaws & FLAW_SCREEN_LOCK) != 0 ? View.VISIBLE : View.GONE);
        findViewById(R.id.ll_flaw_power).setVisibility((flaws & FLAW_POWER) != 0 ? View.VISIBLE : View.GONE);
        findViewById(R.id.ll_flaw_adb).setVisibility((flaws & FLAW_ADB) != 0 ? View.VISIBLE : View.GONE);
        findViewById(R.id.btn_flaw_screen_lock).setOnClickListener(v ->
                startActivity(new Intent(Settings.ACTION_SECURITY_SETTINGS)));
        findViewById(R.id.btn_flaw_power).setOnClickListener(v -> {
            SpUtils.putBoolean("high_power_consumption", true);
            showFixed();
        });
        findViewById(R.id.btn_flaw_adb).setOnClickListener(v ->
                startActivity(new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS)));
    }

    @Override
    public void onResume() {
        super.onResume();
        // 从系统设置回来时重新检查
        showFixed();
    }

    public void showFixed() {
        // Keeps the bits that were present on entry but are gone now. Example: flaws 0x1001 (lock
        // and ADB) with a recheck of 0x1 gives fixed 0x1000, so only the screen lock counts as
        // repaired. Flaws that appear after entry are masked out by flaws.
        int fixed = flaws & ~checkFlaws();
        // Overwritten on every call, so the returned intent always carries the result of the last
        // recheck.
        setResult(RESULT_OK, new Intent().putExtra("key_of_fix_type", fixed));
        markFixed(R.id.btn_flaw_screen_lock, (fixed & FLAW_SCREEN_LOCK) != 0);
        markFixed(R.id.btn_flaw_power, (fixed & FLAW_POWER) != 0);
        markFixed(R.id.btn_flaw_adb, (fixed & FLAW_ADB) != 0);
    }

    public void markFixed(int buttonId, boolean fixed) {
        // Only ever disables a button. A button already marked fixed is not re-enabled by a later
        // recheck.
        if (fixed) {
            Button button = findViewById(buttonId);
            button.setText(R.string.flaw_repair_fixed);
            button.setEnabled(false);
        }
    }

    @Override
    public void onLeftClick() {
        onBackPressed();
    }

    @Override
    public void onRightClick() {
    }
}
