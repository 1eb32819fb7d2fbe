/*
 * Starts ad setup once per process: it builds the ad slot manager on a background thread and sends
 * the float-ad config request.
 */
package lib.platform.business.sdk;

import core.sdk.framework.net.config.ConfigRequest;
import lib.base.framework.thread.ThreadUtils;
import lib.cleaner.main.config.floatad.FloatAdConfig;
import support.framework.feature.ad.AdSlotManager;

/**
 * 首页打开时初始化广告：后台读入广告位和广告槽配置，并请求首页浮标广告的配置
 */
public class AdSdk {

    public static class Holder {
        public static final AdSdk INSTANCE = new AdSdk();
    }

    public boolean initialized;

    public void init() {
        // Later calls return at once, so both steps happen only on the first call.
        if (initialized) {
            return;
        }
        initialized = true;
        // getInstance is called only for its side effect of creating the manager; the result is
        // dropped.
        ThreadUtils.execute(AdSlotManager::getInstance);
        ConfigRequest.send(FloatAdConfig.instance);
    }
}
