/*
 * Singleton whose env is read once from AdSdkManager.instance.adConfig, when the instance is first
 * created.
 */
package app.sdk.ad;

import lib.main.ad.sdk.AdSdkManager;

/**
 * 广告核心，env 与 AdSdkManager 的宿主环境是同一个
 */
public class AdCore {

    public static class Holder {
        public static final AdCore instance = new AdCore();
    }

    public AdSdkManager.AdConfig env = AdSdkManager.instance.adConfig;
}
