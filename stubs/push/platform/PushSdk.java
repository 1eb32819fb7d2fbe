/*
 * Stand-in for the push SDK (Umeng push and its common layer): pre-init with app key and channel,
 * init with the message secret, device registration and the app-start report. It has no network:
 * a registration always succeeds with a device token made here, and every call is recorded in the
 * fields below.
 */
package push.platform;

import android.content.Context;

import java.util.UUID;

public final class PushSdk {

    public interface RegisterCallback {
        void onSuccess(String deviceToken);

        void onFailure(String code, String message);
    }

    public static volatile String appKey, channel, messageSecret, deviceToken;
    public static volatile boolean preInitialized, initialized;
    public static volatile int appStarts;

    public static void preInit(Context context, String appKey, String channel) {
        PushSdk.appKey = appKey;
        PushSdk.channel = channel;
        preInitialized = true;
    }

    public static void init(Context context, String appKey, String channel, String messageSecret) {
        PushSdk.appKey = appKey;
        PushSdk.channel = channel;
        PushSdk.messageSecret = messageSecret;
        initialized = true;
    }

    /** Registers this device; the token stays the same for the process. */
    public static void register(Context context, RegisterCallback callback) {
        if (deviceToken == null) {
            deviceToken = UUID.randomUUID().toString().replace("-", "");
        }
        callback.onSuccess(deviceToken);
    }

    public static void onAppStart(Context context) {
        appStarts++;
    }
}
