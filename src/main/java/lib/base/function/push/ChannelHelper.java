/*
 * Keeps the push channel in a static field. An explicit setChannel wins over init, which fills the
 * field from build info only when nothing is set yet.
 */
package lib.base.function.push;

import android.app.Activity;

import core.app.runtime.global.AppGlobals;

/**
 * 推送用的渠道号
 */
public class ChannelHelper {

    public static String channel;

    public static void setChannel(String c) {
        channel = c;
    }

    /** 渠道号未设置时取包的渠道 */
    public static void init(Activity activity) {
        if (channel == null) {
            setChannel(AppGlobals.buildInfo.channel);
        }
    }
}
