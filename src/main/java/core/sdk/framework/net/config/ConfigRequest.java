/*
 * Fetches one remote config entry per subclass. send runs a batch of requests one after another on
 * a single background task. Each fetch sends a GET to CONFIG_URL with the key, package, version
 * code and channel, and always ends by passing the outcome to the subclass's handleResponse, whose
 * boolean becomes fetch's result.
 */
package core.sdk.framework.net.config;

import org.json.JSONObject;

import app.sdk.common.info.AppInfo;
import core.app.runtime.global.AppGlobals;
import lib.base.framework.net.http.HttpClientHolder;
import lib.base.framework.thread.ThreadUtils;
import lib.base.framework.utils.log.Logger;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 远程配置请求: 按 key 向配置服务器取一份配置, 结果交给 handleResponse
 */
public abstract class ConfigRequest {

    public static final String CONFIG_URL = "https://config.app-store.example/cms/config/get.php";

    public abstract String getConfigKey();

    public abstract boolean handleResponse(boolean success, JSONObject entry);

    // 启动时调用: 在后台线程依次请求, null 跳过
    public static void send(ConfigRequest... requests) {
        // All requests share one background task, so they run in array order and a slow one delays
        // the rest; handleResponse is called on that background thread and its result is discarded
        // here.
        ThreadUtils.execute(() -> {
            for (ConfigRequest request : requests) {
                if (request != null) {
                    request.fetch();
                }
            }
        });
    }

    // 阻塞请求; 返回 {"code":0,"data":{...}} 时为成功, 其余 (网络错误、非 0 code) 为失败并传 null
    public boolean fetch() {
        // AppGlobals.appInfo must already be set, because it is read before the try block below.
        AppInfo info = AppGlobals.appInfo;
        HttpUrl url = HttpUrl.get(CONFIG_URL).newBuilder()
                .addQueryParameter("key", getConfigKey())
                .addQueryParameter("app", info.packageName)
                .addQueryParameter("appver", String.valueOf(info.versionCode))
                .addQueryParameter("channel", info.channel)
                .build();
        JSONObject data = null;
        // Network errors, timeouts and bodies that are not JSON are all caught below and leave
        // data null, so handleResponse is reached once per call; try-with-resources closes the
        // response.
        try (Response response = HttpClientHolder.getClient().newCall(new Request.Builder().url(url).get().build()).execute()) {
            if (response.isSuccessful() && response.body() != null) {
                JSONObject json = new JSONObject(response.body().string());
                // A missing code reads as -1 and fails; code 0 without a "data" object also ends
                // as failure.
                if (json.optInt("code", -1) == 0) {
                    data = json.optJSONObject("data");
                }
            }
        } catch (Exception e) {
            Logger.w("ConfigRequest", getConfigKey(), e);
        }
        Logger.d("ConfigRequest", getConfigKey(), data != null);
        return handleResponse(data != null, data);
    }
}
