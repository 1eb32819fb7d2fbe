/*
 * Builds, once per process through the eagerly created instance, an AdSlot for every name in the
 * ad config's keys array, plus three on/off flags; getSlot looks slots up by name. The constructor
 * reads AdConfigManager's config only then, so that config must be loaded before this class is
 * first used, and later config changes are not picked up.
 */
package support.framework.feature.ad;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import lib.main.ad.data.AdConfigManager;
import support.framework.feature.ad.slot.AdSlot;

/**
 * 广告 key 槽（锁屏、home 键、首页退出）及应用图标、名称的展示开关，取自广告配置
 */
public class AdSlotManager {
    /**
     * Created when the class loads, so slots and flags stay fixed from then on.
     */
    public static final AdSlotManager instance = new AdSlotManager();

    public final Map<String, AdSlot> slots = new HashMap<>();
    public boolean showAppLogo;
    public boolean showAppName;
    public boolean homeKeyEnabled;

    public AdSlotManager() {
        JSONObject config = AdConfigManager.AdConfigHolder.manager.config;
        JSONArray keys = config.optJSONArray("keys");
        // A missing keys array leaves the map empty, and a repeated key keeps only the last slot
        // built for it.
        for (int i = 0; keys != null && i < keys.length(); i++) {
            slots.put(keys.optString(i), new AdSlot(keys.optString(i)));
        }
        // Only the value 1 turns a flag on; a missing key reads as 0, which means off.
        showAppLogo = config.optInt("show_app_logo") == 1;
        showAppName = config.optInt("show_app_name") == 1;
        homeKeyEnabled = config.optInt("home_key_enabled") == 1;
    }

    public static AdSlotManager getInstance() {
        return instance;
    }

    public AdSlot getSlot(String key) {
        // Returns null for a key that was not in the config.
        return slots.get(key);
    }
}
