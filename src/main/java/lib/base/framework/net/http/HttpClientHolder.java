/*
 * Lazily creates one OkHttpClient with 15-second connect and read timeouts, plus an interceptor
 * that can send every request to a different server.
 */
package lib.base.framework.net.http;

import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * 全应用共用一个 OkHttpClient
 */
public class HttpClientHolder {

    // 设置了 cleaner.server (如 http://127.0.0.1:8080) 时, 所有请求改发到该地址, 路径和参数不变
    public static final String SERVER_PROPERTY = "cleaner.server";

    private static OkHttpClient client;

    public static synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(15, TimeUnit.SECONDS)
                    .addInterceptor(chain -> {
                        Request request = chain.request();
                        // Read on every request, so setting or clearing the property takes effect
                        // without rebuilding the client; a value OkHttp cannot parse makes
                        // HttpUrl.get throw.
                        String server = System.getProperty(SERVER_PROPERTY);
                        if (server != null && !server.isEmpty()) {
                            HttpUrl to = HttpUrl.get(server);
                            // Only scheme, host and port change; a property without a port gets
                            // its scheme's default, such as 80 for http.
                            HttpUrl url = request.url().newBuilder().scheme(to.scheme()).host(to.host()).port(to.port()).build();
                            request = request.newBuilder().url(url).build();
                        }
                        return chain.proceed(request);
                    })
                    .build();
        }
        return client;
    }
}
