/*
 * Lazily builds one shared UmengConfig from the app's manifest meta-data and hands it out.
 */
package lib.app.main.init;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;

import lib.base.function.push.config.UmengConfig;

/**
 * 友盟参数: app key、渠道和推送密钥取自 manifest 的 meta-data (UMENG_APPKEY, UMENG_CHANNEL, UMENG_MESSAGE_SECRET)
 */
public class UmengHelper {
    private static UmengHelper instance;

    private final UmengConfig config;

    private UmengHelper(Context context) {
        Bundle meta = context.getApplicationInfo().metaData;
        // An app with no meta-data gets an empty bundle, so every field falls back to an empty
        // string.
        if (meta == null) {
            meta = new Bundle();
        }
        config = new UmengConfig(meta.getString("UMENG_APPKEY", ""), meta.getString("UMENG_CHANNEL", ""),
                meta.getString("UMENG_MESSAGE_SECRET", ""));
    }

    // context 为空时返回 null
    public static synchronized UmengHelper getInstance(Context context) {
        // Only the first non-null context builds the instance; later contexts are ignored, and
        // synchronized keeps two threads from building it twice.
        if (instance == null && context != null) {
            instance = new UmengHelper(context);
        }
        return instance;
    }

    public String getChannel() {
        return config.channel;
    }

    public UmengConfig getConfig() {
        return config;
    }
}
