/*
 * Remote config request for the general settings entry. A successful response is first loaded into
 * CleanCategoryConfig, then published as raw JSON in config.
 */
package lib.cleaner.main.config.remote;

import org.json.JSONObject;

import cleaner.config.category.CleanCategoryConfig;
import core.sdk.framework.net.config.ConfigRequest;

/**
 * 通用远程配置 (新闻页开关、功能名称、功能引导次数等); 取到前 config 为 null
 */
public class RemoteConfig extends ConfigRequest {

    public static volatile JSONObject config;
    public static final RemoteConfig instance = new RemoteConfig();

    @Override
    public String getConfigKey() {
        return "remoteConfig";
    }

    @Override
    public boolean handleResponse(boolean success, JSONObject entry) {
        if (success && entry != null) {
            CleanCategoryConfig.loadFromJson(entry);
            config = entry;
        }
        // Always reports the response as handled; a failure keeps the last config.
        return true;
    }
}
