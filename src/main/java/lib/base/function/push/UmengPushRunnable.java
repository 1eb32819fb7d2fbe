/*
 * Runs PushSdk.init with the app key, channel and message secret from the given config. It is a
 * Runnable so the caller can schedule it on any thread.
 */
package lib.base.function.push;

import core.app.runtime.global.AppGlobals;
import lib.base.function.push.config.UmengConfig;
import push.platform.PushSdk;

/**
 * 后台线程里初始化推送 SDK
 */
public class UmengPushRunnable implements Runnable {
    public final UmengConfig config;

    public UmengPushRunnable(UmengConfig config) {
        this.config = config;
    }

    @Override
    public void run() {
        PushSdk.init(AppGlobals.appContext, config.appKey, config.channel, config.messageSecret);
    }
}
