/*
 * Holds one ad position's settings, parsed from a JSON object: the enabled and blocked flags, the
 * remove mode, a percentage pop probability and a list of slots. Each slot gives an ad type, a
 * platform id and a platform code, and the slots keep the JSON array's order. parse is the only
 * method that fills a config; the getters and passPopProbability only read it.
 */
package lib.main.ad.config;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 广告位配置：开关、移除方式、弹出概率和按顺序尝试的广告槽
 */
public class AdPositionConfig {
    public String position;
    public boolean enabled;
    public boolean blocked;
    /** 1：屏蔽时移除广告 */
    public int removeMode;
    /** 弹出概率，百分比 */
    public int popProbability = 100;
    public final List<AdSlotConfig> slots = new ArrayList<>();

    public static AdPositionConfig parse(String position, JSONObject json) {
        AdPositionConfig config = new AdPositionConfig();
        config.position = position;
        // Each flag is true only when its field is exactly 1, and a missing key reads as 0, so a
        // missing flag is false.
        config.enabled = json.optInt("enabled") == 1;
        config.blocked = json.optInt("blocked") == 1;
        config.removeMode = json.optInt("remove_mode");
        // A missing key falls back to 100, and 100 always passes passPopProbability.
        config.popProbability = json.optInt("pop_probability", 100);
        JSONArray slots = json.optJSONArray("slots");
        // A missing slots field, or one that is not an array, leaves the list empty, so
        // getFirstSlot then returns null.
        for (int i = 0; slots != null && i < slots.length(); i++) {
            JSONObject slot = slots.optJSONObject(i);
            config.slots.add(new AdSlotConfig(slot.optString("type"), slot.optInt("sdk"), slot.optString("code")));
        }
        return config;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isBlocked() {
        return blocked;
    }

    public AdSlotConfig getFirstSlot() {
        return slots.isEmpty() ? null : slots.get(0);
    }

    public List<AdSlotConfig> getSlots() {
        return slots;
    }

    public boolean passPopProbability() {
        // Values of 100 or more skip the random draw. Otherwise nextInt(100) gives 0 to 99, so a
        // value of 30 passes on about 30 of 100 calls, and 0 or less never passes.
        return popProbability >= 100 || new Random().nextInt(100) < popProbability;
    }

    /**
     * 广告槽：广告类型、平台和平台广告位 ID
     */
    public static class AdSlotConfig {
        public final String type;
        public final int sdkId;
        public final String codeId;

        public AdSlotConfig(String type, int sdkId, String codeId) {
            this.type = type;
            this.sdkId = sdkId;
            this.codeId = codeId;
        }

        public String getType() {
            return type;
        }
    }
}
