/*
 * Starts WechatSignIn when the button is tapped. On success it stores the token and nickname in
 * shared preferences and refreshes AccountManager before closing. On failure it closes at once.
 */
package com.galneto.cleaner.business.setting;

import android.os.Bundle;

import com.clean.app.R;
import com.talrobex.framework.base.BaseFrameActivity;
import com.talrobex.framework.view.NaviBar;

import lib.cleaner.main.account.manager.AccountManager;
import shared.framework.base.sp.SpUtils;
import signin.platform.WechatSignIn;

/**
 * 微信登录：成功时存下 token 和昵称；结束时回 5555，由调用方按 AccountManager.isLogin() 判断结果
 */
public class WechatLoginActivity extends BaseFrameActivity {
    public static final int RESULT_LOGIN_FINISHED = 5555;

    @Override
    public void onSafeCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_wechat_login);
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
        findViewById(R.id.btn_wechat_login).setOnClickListener(v -> WechatSignIn.signIn(this, new WechatSignIn.Callback() {
            @Override
            public void onSuccess(String token, String nickname) {
                SpUtils.putString("account_token", token);
                SpUtils.putString("account_nickname", nickname);
                // Refreshes before finishing, so a caller that checks login state on return
                // already sees the new account.
                AccountManager.refresh();
                finishLogin();
            }

            @Override
            public void onFailure(String message) {
                // Failure returns the same result code as success. The message is dropped and
                // nothing is saved.
                finishLogin();
            }
        }));
    }

    public void finishLogin() {
        // Always the same code, so the caller cannot tell success from failure by the code alone.
        setResult(RESULT_LOGIN_FINISHED);
        finish();
    }
}
