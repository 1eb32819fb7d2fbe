/*
 * Fetches and caches a remote app blacklist config and checks apps against it. createIfValid
 * reuses the JSON cached in shared preferences when the last update is less than a day old;
 * otherwise it returns a new request, whose handleResponse stores and parses the response. Parsing
 * runs on a background thread, fills the three static rule sets, sets configLoaded and asks the
 * popup manager to start its timer. matchAppEntry consults only the danger rules.
 */
package cleaner.safe.scan;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import app.safety.scan.model.AdwareInfo;
import core.cleaner.app.business.safe.model.BlackListRules;
import core.cleaner.app.business.safe.model.VirusResult;
import app.safety.scan.task.DangerAppPopupManager;
import core.sdk.framework.net.config.ConfigRequest;
import shared.framework.base.sp.SpUtils;
import lib.base.framework.thread.ThreadUtils;
import core.sdk.framework.utils.CommonUtils;
import lib.base.framework.utils.log.Logger;
import core.app.runtime.global.AppGlobals;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppBlacklistManager extends ConfigRequest  {


    @Override
    public String getConfigKey() {
        return "virusScanBlackList";
    }

    /**
     * These static rule sets are shared across threads. parseRules and matchAppEntry are both
     * static synchronized, so they lock the same class object, and a lookup never sees a list in
     * the middle of being cleared and refilled.
     */
    public static final BlackListRules virusRules = new BlackListRules();
    public static final BlackListRules dangerRules = new BlackListRules();
    public static final BlackListRules fakeRules = new BlackListRules();

    /**
     * volatile makes the true written after parsing visible to other threads without locking.
     */
    public static volatile boolean configLoaded = false;


    public AppBlacklistManager() {
        super();
    }

    public static void parseConfigAsync(final JSONObject config) {
        // Parsing is handed to ThreadUtils' executor so the caller returns at once; a
        // matchAppEntry call before it finishes sees the previous rules.
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                parseConfig(config);
            }
        });
    }

    public static void parseConfig(JSONObject config) {
        JSONObject virusData = config.optJSONObject("app_virus_data");
        // A missing section leaves that rule set as it was.
        if (virusData != null) {
            parseRules(virusData, virusRules);
        }
        JSONObject dangerData = config.optJSONObject("app_danger_data");
        if (dangerData != null) {
            parseRules(dangerData, dangerRules);
        }
        JSONObject fakeData = config.optJSONObject("app_fake_data");
        if (fakeData != null) {
            parseRules(fakeData, fakeRules);
        }
        // Set even when all three sections are missing, and only after the parsing above has
        // finished.
        configLoaded = true;
        DangerAppPopupManager.InstanceHolder.INSTANCE.tryStartPopupTimer();
        Logger.debug("fzp", "配置解析完成");
    }

    /**
     * 一天内已更新过则直接使用缓存配置并返回 null，否则返回新的请求
     */
    @Nullable
    public static AppBlacklistManager createIfValid() {
        // When fewer than one day has passed since the stored time, the cached JSON is parsed and
        // null is returned, so no request is made.
        long lastUpdate = SpUtils.getLong("key_of_app_black_list_last_update_time", 0);
        long diffDays = CommonUtils.daysSince(lastUpdate);
        if (diffDays < 1) {
            String config = SpUtils.getString("key_of_app_black_list_data", "");
            // Empty or malformed cached text is skipped silently, and the method still returns
            // null within the one-day window.
            if (!TextUtils.isEmpty(config)) {
                try {
                    JSONObject jsonObject = new JSONObject(config);
                    parseConfigAsync(jsonObject);
                } catch (JSONException e) {
                    // ignore
                }
            }
            return null;
        }
        return new AppBlacklistManager();
    }

    @Nullable
    public static synchronized VirusResult matchAppEntry(AdwareInfo adwareInfo) {
        // An empty package name returns null without any check, and the app's own package is never
        // reported.
        if (!TextUtils.isEmpty(adwareInfo.packageName)) {
            if (TextUtils.equals(AppGlobals.appInfo.packageName, adwareInfo.packageName)) {
                return null;
            }

            // The blacklist is checked before the white list, so a package listed in both is
            // reported. The stored VirusResult itself is flagged and returned, so repeated matches
            // share one object.
            VirusResult danger = dangerRules.blackList.get(adwareInfo.packageName);
            if (danger != null) {
                danger.inBlackList = true;
                return danger;
            } else {
                boolean skipped = dangerRules.whiteList.containsKey(adwareInfo.packageName);
                if (skipped) {
                    // 命中白名单，直接返回
                    return null;
                }
                // Keywords match as case-insensitive substrings of the app name. A hit returns a
                // fresh VirusResult with no comment and inBlackList left unset.
                for (String keyWord : dangerRules.keyWords) {
                    if (adwareInfo.appName.toLowerCase().contains(keyWord.toLowerCase())) {
                        return new VirusResult();
                    }
                }
            }
        }

        return null;
    }


    public static synchronized void parseRules(JSONObject config, BlackListRules params) {
        // Keywords are replaced only by a non-empty string, so a missing or empty key keeps the
        // previous ones. split does not trim: "a, b" yields "a" and " b".
        String keyWords = config.optString("key_words", "");
        if (!TextUtils.isEmpty(keyWords)) {
            params.keyWords = keyWords.split(",");
        }

        JSONArray whiteListArray = config.optJSONArray("white_list");

        if (whiteListArray != null) {
            // A list is cleared only when its array is present; a missing array keeps the old
            // entries and an empty array empties the list. White list values are empty strings
            // because only the keys are checked.
            params.whiteList.clear();
            for (int i = 0; i < whiteListArray.length(); i++) {
                JSONObject entry = whiteListArray.optJSONObject(i);
                if (entry != null) {
                    String packageName = entry.optString("package_name", "");
                    if (!TextUtils.isEmpty(packageName)) {
                        params.whiteList.put(packageName, "");
                    }
                }
            }
        }

        JSONArray blackListArray = config.optJSONArray("black_list");
        if (blackListArray != null) {
            params.blackList.clear();
            for (int i = 0; i < blackListArray.length(); i++) {
                JSONObject entry = blackListArray.optJSONObject(i);
                if (entry == null) {
                    continue;
                }
                String packageName = entry.optString("package_name", "");
                if (!TextUtils.isEmpty(packageName)) {
                    VirusResult virusResult = new VirusResult();
                    virusResult.comment = entry.optString("app_comment", "");
                    // When the same package name appears twice, the later entry replaces the
                    // earlier one.
                    params.blackList.put(packageName, virusResult);
                }
            }
        }
    }

    @Override
    public boolean handleResponse(boolean success, JSONObject entry) {
        if (success && entry != null) {
            SpUtils.putLong("key_of_app_black_list_last_update_time", System.currentTimeMillis(), null);
            SpUtils.putString("key_of_app_black_list_data", entry.toString(), null);
            parseConfigAsync(entry);
        }
        return true;
    }

}
