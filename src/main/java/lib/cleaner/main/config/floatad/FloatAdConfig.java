/*
 * Remote config request for the floating home ad. On a successful entry it builds a fresh
 * FloatAdInfo, publishes it in the static info field, then notifies the current listener.
 */
package lib.cleaner.main.config.floatad;

import org.json.JSONObject;

import core.sdk.framework.net.config.ConfigRequest;

/**
 * 首页浮标广告的远程配置（key floatAd：image_url、target_url），取到后存在 info 并通知 listener（首页浮标）
 */
public class FloatAdConfig extends ConfigRequest {

    public interface Listener {
        void onInfoChanged(FloatAdInfo info);
    }

    public static volatile FloatAdInfo info;
    public static volatile Listener listener;
    public static final FloatAdConfig instance = new FloatAdConfig();

    @Override
    public String getConfigKey() {
        return "floatAd";
    }

    @Override
    public boolean handleResponse(boolean success, JSONObject entry) {
        if (success && entry != null) {
            FloatAdInfo adInfo = new FloatAdInfo();
            adInfo.imageUrl = entry.optString("image_url");
            adInfo.targetUrl = entry.optString("target_url");
            info = adInfo;
            // Reading the volatile listener once into a local keeps the null check and the call on
            // the same object.
            Listener l = listener;
            if (l != null) {
                l.onInfoChanged(adInfo);
            }
        }
        // Reports the response as handled in every case. A failed or empty response leaves the
        // previous info in place.
        return true;
    }
}
