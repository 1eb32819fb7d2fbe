/*
 * Keeps the app's ad configuration, fetched from AdPlatform.fetchConfig when an instance is built:
 * the global switch, the splash timeout, the switch settings and a map of position configs keyed
 * by position name. AdConfigHolder.manager holds one shared instance, which is created the first
 * time the holder class is used. load replaces every field and can be called again to reload. load
 * and findPosition share the object's lock, so a lookup never sees the map while it is being
 * refilled.
 */
package lib.main.ad.data;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import ad.platform.AdPlatform;
import lib.main.ad.config.AdPositionConfig;

/**
 * 广告配置：总开关、开关配置、开屏超时和各广告位配置，取自广告平台
 */
public class AdConfigManager {

    public static class AdConfigHolder {
        public static final AdConfigManager manager = new AdConfigManager();
    }

    public JSONObject config = new JSONObject();
    public boolean enabled;
    public long splashTimeout;
    public AdSwitchConfig switchConfig;
    public final Map<String, AdPositionConfig> positions = new HashMap<>();

    public AdConfigManager() {
        load(AdPlatform.fetchConfig());
    }

    public synchronized void load(JSONObject json) {
        config = json;
        enabled = json.optInt("enabled") == 1;
        splashTimeout = json.optLong("splash_timeout");
        JSONObject switches = json.optJSONObject("switch");
        // Without a switch object, switchConfig is null, so readers must check it before use.
        switchConfig = switches == null ? null : AdSwitchConfig.parse(switches);
        // Positions from an earlier load are dropped, so a key that is missing from the new JSON
        // no longer resolves.
        positions.clear();
        JSONObject list = json.optJSONObject("positions");
        if (list != null) {
            for (Iterator<String> it = list.keys(); it.hasNext(); ) {
                String pos = it.next();
                positions.put(pos, AdPositionConfig.parse(pos, list.optJSONObject(pos)));
            }
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    public synchronized AdPositionConfig findPosition(String position) {
        // Returns null for an unknown position.
        return positions.get(position);
    }
}
