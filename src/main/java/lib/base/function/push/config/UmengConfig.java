/*
 * Immutable holder for the three values PushSdk needs: app key, channel and message secret.
 */
package lib.base.function.push.config;

/**
 * 友盟推送的初始化参数
 */
public class UmengConfig {
    public final String appKey;
    public final String channel;
    public final String messageSecret;

    public UmengConfig(String appKey, String channel, String messageSecret) {
        this.appKey = appKey;
        this.channel = channel;
        this.messageSecret = messageSecret;
    }
}
