/*
 * Settings page with a single entry that opens LockScreenSettingActivity. The navigation bar's
 * left button closes the page and its right button does nothing.
 */
package com.galneto.cleaner.business.setting;

import android.content.Intent;
import android.os.Bundle;

import com.clean.app.R;
import com.galneto.cleaner.business.lockscreen.page.LockScreenSettingActivity;
import com.talrobex.framework.base.BaseFrameActivity;
import com.talrobex.framework.view.NaviBar;

/**
 * 设置页：各功能开关的入口（锁屏设置）
 */
public class SettingActivity extends BaseFrameActivity {

    @Override
    public void onSafeCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_setting);
        NaviBar naviBar = findViewById(R.id.navi_bar);
        naviBar.setListener(new NaviBar.NaviListener() {
            @Override
            public void onLeftClick() {
                finish();
            }

            @Override
            public void onRightClick() {
            }
        });
        // Started as a plain activity with no request code, so nothing comes back here.
        findViewById(R.id.tv_lock_screen_setting).setOnClickListener(v ->
                startActivity(new Intent(this, LockScreenSettingActivity.class)));
    }
}
