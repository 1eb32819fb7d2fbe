/*
 * Singleton whose login state is read from shared preferences on every isLogin call. nickname is
 * cached in memory and changes only when the static refresh reloads it.
 */
package lib.cleaner.main.account.manager;

import android.text.TextUtils;

import shared.framework.base.sp.SpUtils;

/**
 * 账号：登录后 token 和昵称存在本地（sp account_token、account_nickname），有 token 即为已登录
 */
public class AccountManager {
    private static final AccountManager INSTANCE = new AccountManager();

    public String nickname;

    public static AccountManager getInstance() {
        return INSTANCE;
    }

    public boolean isLogin() {
        return !TextUtils.isEmpty(SpUtils.getString("account_token", ""));
    }

    /** 从本地重新读取账号信息 */
    public static void refresh() {
        INSTANCE.nickname = SpUtils.getString("account_nickname", "");
    }
}
