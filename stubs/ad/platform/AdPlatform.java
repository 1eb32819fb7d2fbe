/*
 * Stand-in for the ad platform: its position config service and the load call of the ad SDKs
 * behind it. The config enables every ad position the app names, each with one slot of the kind
 * that position asks for; positions listed in the system property "ad.disabled.positions"
 * (comma separated) come back disabled. A load returns a placeholder ad (see PlaceholderAd).
 */
package ad.platform;

import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.qq.e.ads.splash.SplashAD;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.List;

public final class AdPlatform {

    /** kind, network id, then the positions of that kind */
    static final String[][] POSITIONS = {
            {"splash", "1", "app_start_splash", "splash_cache_ad"},
            {"feed", "2", "danger_app_result_banner", "general_banner_ad", "lock_screen_banner", "result_banner",
                    "safe_scan_result_banner", "scan_banner", "tools_box_banner", "wifi_body_guard_banner",
                    "wifi_safety_check_banner", "wifi_speed_up_banner"},
            {"interstitial", "1", "home_pop_chaping", "exit_main_page_ad", "wifi_body_guard_chaping", "wifi_safety_check_chaping",
                    "wifi_speed_up_chaping", "safe_scan_result_exit_ad", "safe_scan_ad", "general_post_ad",
                    "trash_clean_complete_front_ad", "wx_clean_complete_front_ad", "adware_uninstall_complete_front_ad",
                    "phone_boost_complete_front_ad", "cooling_complete_front_ad", "notification_clean_complete_front_ad",
                    "deep_clean_complete_front_ad", "apk_clean_complete_front_ad", "power_saving_complete_front_ad",
                    "fast_trash_clean_result_back_ad", "trash_clean_result_back_ad", "phone_boost_result_back_ad",
                    "cooling_result_back_ad", "wx_clean_result_back_ad", "qq_clean_result_back_ad",
                    "repeat_file_result_back_ad", "apk_clean_result_back_ad", "deep_clean_result_back_ad",
                    "notification_clean_result_back_ad", "power_saving_result_back_ad", "adware_uninstall_result_back_ad"},
            {"reward_video", "4", "virus_scan_ad", "reward_video_ad_post"},
    };

    /** networks served: 1 csj, 2 gdt, 3 baidu, 4 kuaishou */
    public static final int[] SDKS = {1, 2, 3, 4};

    public static String sdkName(int sdk) {
        return sdk == 1 ? "csj" : sdk == 2 ? "gdt" : sdk == 3 ? "bd" : sdk == 4 ? "ks" : "unknown";
    }

    /** The position config document as the platform serves it. */
    public static JSONObject fetchConfig() {
        List<String> disabled = Arrays.asList(System.getProperty("ad.disabled.positions", "").split(","));
        try {
            JSONObject positions = new JSONObject();
            for (String[] group : POSITIONS) {
                for (int i = 2; i < group.length; i++) {
                    JSONObject slot = new JSONObject().put("type", group[0]).put("sdk", Integer.parseInt(group[1]))
                            .put("code", group[i] + "_" + group[1]);
                    positions.put(group[i], new JSONObject().put("enabled", disabled.contains(group[i]) ? 0 : 1)
                            .put("remove_mode", 0).put("pop_probability", 100).put("slots", new JSONArray().put(slot)));
                }
            }
            JSONObject switches = new JSONObject().put("lock", 1).put("outer", 1).put("inner", 1)
                    .put("interstitial_primary", 1).put("interstitial_secondary", 1).put("splash", 1);
            JSONArray keys = new JSONArray().put("lock_screen_key").put("home_key").put("exit_main_page_key");
            return new JSONObject().put("enabled", 1).put("splash_timeout", 3000).put("switch", switches)
                    .put("positions", positions).put("keys", keys)
                    .put("show_app_logo", 1).put("show_app_name", 1).put("home_key_enabled", 1);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    /** An ad request to network {@code sdk}: the placeholder of that kind, or null for a kind it doesn't serve. */
    public static PlaceholderAd load(int sdk, String kind, String code) {
        if ("splash".equals(kind)) {
            return sdk == 1 ? new TTSplashAd(code) : sdk == 2 ? new SplashAD(code) : sdk == 4 ? new KsSplashScreenAd(code)
                    : new PlaceholderAd(sdk, kind, code);
        }
        switch (kind) {
            case "feed":
            case "stream":
            case "interstitial":
            case "full_screen_video":
            case "reward_video":
                return new PlaceholderAd(sdk, kind, code);
            default:
                return null;
        }
    }
}
