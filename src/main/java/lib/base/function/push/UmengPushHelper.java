/*
 * Registers the app with PushSdk and handles the asynchronous result. On success it logs the
 * channel and stores the device token in shared preferences under KEY_DEVICE_TOKEN. On failure it
 * only logs the code and message.
 */
package lib.base.function.push;

import core.app.runtime.global.AppGlobals;
import lib.base.framework.utils.log.Logger;
import lib.base.function.push.config.UmengConfig;
import push.platform.PushSdk;
import shared.framework.base.sp.SpUtils;

/**
 * 推送注册: 注册成功后保存 device token
 */
public class UmengPushHelper {
    public static final String KEY_DEVICE_TOKEN = "umeng_device_token";

    public static void initPush(UmengConfig config) {
        PushSdk.register(AppGlobals.appContext, new PushSdk.RegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                Logger.info("UmengPush", "注册成功", config.channel, deviceToken);
                // Each successful registration overwrites the stored token, so readers see the
                // latest one.
                SpUtils.putString(KEY_DEVICE_TOKEN, deviceToken);
            }

            @Override
            public void onFailure(String code, String message) {
                Logger.error("UmengPush", "注册失败", code, message);
            }
        });
    }
}
