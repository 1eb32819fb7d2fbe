/*
 * Holds display names for cleaning features, read from a JSON config, and maps integer category
 * codes to them. loadFromJson fills the shared static map with one entry for each of eleven fixed
 * keys. getCategoryName only looks up that map, so it returns null for every code until
 * loadFromJson has run. A later load overwrites all eleven entries.
 */
package cleaner.config.category;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CleanCategoryConfig {

    // 配置下发的各功能名称，key 为功能标识
    public static final Map<String, String> categoryNames = new HashMap<>(16);

    /**
     * Translates a code to its config key and returns the loaded name; for example, 3 looks up
     * "wx_clean". Codes not listed, such as 8 or 13, fall out of the switch and return null.
     */
    public static String getCategoryName(int cat) {
        switch (cat) {
            case 11:
                return categoryNames.get("fast_clean");
            case 3:
                return categoryNames.get("wx_clean");
            case 2:
                return categoryNames.get("qq_clean");
            case 1:
                return categoryNames.get("trash_clean");
            case 5:
                return categoryNames.get("phone_boost");
            case 6:
                return categoryNames.get("cooling");
            case 7:
                return categoryNames.get("deep_clean");
            case 4:
                return categoryNames.get("notification_clean");
            case 15:
                return categoryNames.get("apk_clean");
            case 14:
                return categoryNames.get("repeat_file");
            case 12:
                return categoryNames.get("lock_screen");
        }
        return null;
    }

    public static void loadFromJson(JSONObject config) {
        // optString yields "" for a missing key, so after a load every key is present and a name
        // absent from the JSON maps to an empty string, not null.
        categoryNames.put("deep_clean", config.optString("deep_clean"));
        categoryNames.put("trash_clean", config.optString("trash_clean"));
        categoryNames.put("phone_boost", config.optString("phone_boost"));
        categoryNames.put("cooling", config.optString("cooling"));
        categoryNames.put("notification_clean", config.optString("notification_clean"));
        categoryNames.put("wx_clean", config.optString("wx_clean"));
        categoryNames.put("apk_clean", config.optString("apk_clean"));
        categoryNames.put("lock_screen", config.optString("lock_screen"));
        categoryNames.put("qq_clean", config.optString("qq_clean"));
        categoryNames.put("fast_clean", config.optString("fast_clean"));
        categoryNames.put("repeat_file", config.optString("repeat_file"));
    }
}
