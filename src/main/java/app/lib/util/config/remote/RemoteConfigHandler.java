/*
 * Adapts ConfigRequest to shorter hook names. The final getConfigKey and handleResponse forward to
 * the abstract getKey and onResult, so subclasses override only those two, and the success flag
 * and JSON pass through unchanged.
 */
package app.lib.util.config.remote;

import org.json.JSONObject;

import core.sdk.framework.net.config.ConfigRequest;

/**
 * 同一种远程配置请求, 子类以 getKey/onResult 命名, 经 ConfigRequest.send 发出
 */
public abstract class RemoteConfigHandler extends ConfigRequest {

    public abstract String getKey();

    public abstract boolean onResult(boolean success, JSONObject data);

    @Override
    public final String getConfigKey() {
        return getKey();
    }

    @Override
    public final boolean handleResponse(boolean success, JSONObject entry) {
        return onResult(success, entry);
    }
}
