/*
 * Process-wide static holders for the Application, app info and device info, plus network checks
 * done through ConnectivityManager. init must run before anything else here is used, because every
 * method reaches through application.
 */
package core.app.runtime.global;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import app.sdk.common.info.AppInfo;

/**
 * 进程全局: Application 及应用/设备信息, 由 CleanApplication.onCreate 填入
 */
public class AppGlobals {
    /**
     * application, appContext and context all refer to the same Application object.
     */
    public static Application application;
    public static Application appContext;
    public static Application context;
    // 同一份应用信息, 各处按不同名字读取
    public static AppInfo appInfo;
    public static AppInfo selfInfo;
    public static AppInfo buildInfo;
    public static AppInfo versionInfo;
    public static DeviceInfo deviceInfo;

    public static void init(Application app) {
        application = appContext = context = app;
        // One AppInfo object is shared by all four names, so a change made through one name shows
        // through the others.
        appInfo = selfInfo = buildInfo = versionInfo = new AppInfo(app);
        deviceInfo = new DeviceInfo();
    }

    public static class DeviceInfo {
        @SuppressLint("HardwareIds")
        public String getUdid() {
            // Returns Settings.Secure.ANDROID_ID.
            return Settings.Secure.getString(application.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
    }

    private static NetworkInfo activeNetwork() {
        ConnectivityManager cm = (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no ConnectivityManager or no active network, every network check below returns
        // false.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected();
    }

    public static boolean isWifiConnected() {
        NetworkInfo info = activeNetwork();
        // Needs a connected network whose type is Wi-Fi; a network that is available but not
        // connected does not count.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isMobileNetwork() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    public static boolean isWifiScanEnabled() {
        // Reports whether the Wi-Fi radio is switched on, not whether a network is connected.
        WifiManager wm = (WifiManager) application.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wm != null && wm.isWifiEnabled();
    }
}
