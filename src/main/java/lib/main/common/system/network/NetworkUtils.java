/*
 * Caches the latest network check in a volatile flag; isAvailable refreshes it, and class loading
 * runs the first check.
 */
package lib.main.common.system.network;

import core.app.runtime.global.AppGlobals;

public class NetworkUtils {

    /** 最近一次检查到的联网状态 */
    public static volatile boolean connected = isAvailable();

    public static boolean isAvailable() {
        connected = AppGlobals.isNetworkAvailable();
        return connected;
    }
}
