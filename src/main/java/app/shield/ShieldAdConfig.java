/*
 * Fetches and parses the per-key shield configuration. fetchConfig issues a blocking GET, stores
 * the request time and the raw "data" object in SpUtils, and hands "data" to parseConfig, which
 * turns each key's array of platform names into a ShieldAdSource of integer platform codes. The
 * parsed result is also written into ShieldAdManager.instance.config, so a successful fetch
 * replaces the manager's config as a side effect. platformName maps codes back to the same names,
 * so its switch and the one in parseConfig must stay in step.
 */
package app.shield;

import lib.base.framework.net.http.HttpClientHolder;
import shared.framework.base.sp.SpUtils;
import app.sdk.common.info.AppInfo;
import core.app.runtime.global.AppGlobals;
import lib.base.framework.utils.log.Logger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shield config: each key maps to a list of ad platform names.
 */
public class ShieldAdConfig {
    public static final String TAG = ShieldAdManager.TAG;

    public ShieldAdConfig(Map<String, ShieldAdSource> config) {
    }

    /**
     * Runs synchronously through okhttp's execute, so it must be called off the main thread;
     * ShieldAdManager calls it from its single-thread executor. It returns null on a non-2xx
     * status, a missing body, a network error or unparseable JSON.
     */
    public static ShieldAdConfig fetchConfig() {
        AppInfo appInfo = AppGlobals.appInfo;
        // the CMS host is left unset
        String url = String.format(Locale.CHINA, "https://%s/cms/wangzhuan/cheating_config.php?app=%s&appver=%d&channel=%s",
                null,
                appInfo.appName,
                appInfo.versionCode,
                AppGlobals.appInfo.channel
        );

        Logger.d(TAG, "request", url);
        OkHttpClient client = HttpClientHolder.getClient();
        Request request = new Request.Builder()
                .url(url)
                .get()
                .build();
        try {
            Response response = client.newCall(request).execute();
            // On this failure path only a non-null body is closed before returning null.
            if (!response.isSuccessful() || response.body() == null) {
                Logger.d(TAG, "response ShieldAdConfig null");
                if (response.body() != null) {
                    response.close();
                }
                return null;
            }
            // string() reads and closes the body, so the success path needs no explicit close.
            String body = response.body().string();
            Logger.d(TAG, "response ShieldAdConfig", body);
            JSONObject json = new JSONObject(body);
            // 保存请求时间
            SpUtils.putLong("com.talrobex.ad.shield.shieldadconfig_time", System.currentTimeMillis(), null);
            JSONObject data = json.optJSONObject("data");
            // "data" is cached as a string, empty when absent, so ShieldAdManager's constructor
            // can rebuild the config at startup with parseConfig without a network call.
            SpUtils.putString("com.talrobex.ad.shield.shieldadconfig_json", data == null ? "" : data.toString(), null);
            ShieldAdConfig adConfig = parseConfig(data);
            ShieldAdManager.instance.config = adConfig;
            return adConfig;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Keys whose value is not a JSON array are logged but left out of the map, and a null data
     * yields an empty config. Each platform is stored as both key and value in the SparseIntArray,
     * so a name like "gdt" becomes the entry 2->2, and duplicate names collapse into one entry.
     */
    public static ShieldAdConfig parseConfig(JSONObject data) {
        Map<String, ShieldAdSource> config = new HashMap<>();
        if (data != null) {
            Iterator<String> keys = data.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                JSONArray array = data.optJSONArray(key);
                ShieldAdSource source = null;
                if (array != null) {
                    source = new ShieldAdSource();
                    for (int j = 0; j < array.length(); j++) {
                        String platformName = array.optString(j);
                        int platform;
                        switch (platformName) {
                            case "csj":
                                platform = 1;
                                break;
                            case "gdt":
                                platform = 2;
                                break;
                            case "bd":
                                platform = 3;
                                break;
                            case "ks":
                                platform = 4;
                                break;
                            case "gromore":
                                platform = 100;
                                break;
                            default:
                                // Unknown names become 0; ShieldAdManager later drops entries
                                // whose value is 0, so they never count as shielded.
                                platform = 0;
                                break;
                        }
                        source.sources.put(platform, platform);
                    }
                }
                if (source != null) {
                    config.put(key, source);
                }
                Logger.d(TAG, "parse config: " + key + "," + source);
            }
        }
        return new ShieldAdConfig(config);
    }

    /**
     * Inverse of the switch in parseConfig; any code without a name, including 0, gives the empty
     * string.
     */
    public static String platformName(int platform) {
        String name = "";
        switch (platform) {
            case 1:
                name = "csj";
                break;
            case 2:
                name = "gdt";
                break;
            case 3:
                name = "bd";
                break;
            case 4:
                name = "ks";
                break;
            case 100:
                name = "gromore";
                break;
            default:
                break;
        }
        return name;
    }
}
