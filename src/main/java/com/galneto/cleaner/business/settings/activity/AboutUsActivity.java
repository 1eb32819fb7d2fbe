/*
 * Shows the app version and opens the user agreement and the privacy policy in
 * TalrobexBrowserActivity. The URLs are taken from static fields of SettingsFragment. The left
 * navigation button closes the page.
 */
package com.galneto.cleaner.business.settings.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.clean.app.R;
import com.galneto.cleaner.business.ui.TalrobexBrowserActivity;
import com.galneto.cleaner.home.fragment.SettingsFragment;
import com.talrobex.framework.base.BaseFrameActivity;
import com.talrobex.framework.view.NaviBar;

/**
 * 关于我们：应用名、版本，用户协议和隐私政策
 */
public class AboutUsActivity extends BaseFrameActivity {

    @Override
    public void onSafeCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_about_us);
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
        // Starts empty so that if the package lookup throws, the version line is still formatted,
        // just without a number.
        String version = "";
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        TextView versionView = findViewById(R.id.tv_about_version);
        versionView.setText(getString(R.string.about_us_version, version));
        // The URL field is read on each tap, not when the page is created, so a value set later on
        // SettingsFragment is still used.
        findViewById(R.id.tv_about_agreement).setOnClickListener(v ->
                startActivity(TalrobexBrowserActivity.newIntent(SettingsFragment.userAgreementUrl)));
        findViewById(R.id.tv_about_privacy).setOnClickListener(v ->
                startActivity(TalrobexBrowserActivity.newIntent(SettingsFragment.privacyPolicyUrl)));
    }
}
