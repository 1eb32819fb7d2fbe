/*
 * Account page that shows the login state and nickname, with a login button while signed out. The
 * state is read in onResume rather than at creation, so returning from WechatLoginActivity redraws
 * it without handling an activity result.
 */
package com.galneto.cleaner.business.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.clean.app.R;
import com.talrobex.framework.base.BaseFrameActivity;
import com.talrobex.framework.view.NaviBar;

import lib.cleaner.main.account.manager.AccountManager;

/**
 * 我的账号：登录状态和昵称，未登录时可去登录
 */
public class AccountActivity extends BaseFrameActivity {

    @Override
    public void onSafeCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_account);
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
        findViewById(R.id.btn_account_login).setOnClickListener(v ->
                startActivity(new Intent(this, WechatLoginActivity.class)));
    }

    @Override
    protected void onResume() {
        super.onResume();
        AccountManager manager = AccountManager.getInstance();
        // Refreshes before isLogin and nickname are read, so values saved by the login page are
        // picked up.
        AccountManager.refresh();
        TextView stateView = findViewById(R.id.tv_account_state);
        stateView.setText(manager.isLogin() ? manager.nickname : getString(R.string.account_not_login));
        findViewById(R.id.btn_account_login).setVisibility(manager.isLogin() ? View.GONE : View.VISIBLE);
    }
}
