// Stands in for the WeChat sign-in SDK: the sign-in service can't be had here, so every sign-in
// answers a failure (on the main thread, as the SDK's callback comes).
package signin.platform;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class WechatSignIn {

    public interface Callback {
        void onSuccess(String token, String nickname);

        void onFailure(String message);
    }

    public static void signIn(Activity activity, Callback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onFailure("sign-in service unavailable"));
    }
}
