/*
 * Application entry point. It sets up the global holders and utilities first, then registers the
 * lock-screen trigger and prepares push, and last sends all startup config requests in one
 * ConfigRequest.send call.
 */
package com.galneto.cleaner;

import android.app.Application;

import core.app.runtime.global.AppGlobals;
import lib.base.framework.utils.AppUtils;
import com.galneto.cleaner.business.lockscreen.LockScreenTrigger;
import support.cleaner.app.business.push.PushHelper;
import app.safety.scan.task.DangerAppPopupManager;
import cleaner.safe.scan.AppBlacklistManager;
import core.sdk.framework.net.config.ConfigRequest;
import lib.cleaner.main.config.remote.RemoteConfig;
import lib.main.app.business.result.item.ResultCache;

public class CleanApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppGlobals.init(this);
        AppUtils.init(this);
        // 灭屏时按锁屏开关打开锁屏页；定好第一次本地推送的闹钟
        LockScreenTrigger.register(this);
        PushHelper.prepare();
        // 启动时请求远程配置: 危险应用黑名单(一天内用缓存)、危险应用弹窗配置、通用远程配置、结果页条目
        ConfigRequest.send(AppBlacklistManager.createIfValid(), new DangerAppPopupManager.DangerAppPopupConfig(), RemoteConfig.instance,
                ResultCache.getInstance());
    }
}
