/*
 * Pre-initializes the push SDK with the app key and channel that UmengHelper reads from manifest
 * meta-data.
 */
package lib.app.main.init;

import core.app.runtime.global.AppGlobals;
import lib.base.function.push.config.UmengConfig;
import push.platform.PushSdk;

/**
 * 启动准备: 同意隐私政策后, 推送 SDK 先以 app key 和渠道预初始化, 之后才正式初始化和注册
 */
public class StartupHelper {

    public static void prepare() {
        UmengConfig config = UmengHelper.getInstance(AppGlobals.appContext).getConfig();
        PushSdk.preInit(AppGlobals.appContext, config.appKey, config.channel);
    }
}
