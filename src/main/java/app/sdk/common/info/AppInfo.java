/*
 * Collects this app's label, package name, channel and version code once, in the constructor.
 */
package app.sdk.common.info;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 本应用的信息: 名称、包名、渠道、版本号
 */
public class AppInfo {
    public String appName;
    public String packageName;
    public String channel;
    public int versionCode;

    public AppInfo(Context context) {
        packageName = context.getPackageName();
        PackageManager pm = context.getPackageManager();
        ApplicationInfo ai = context.getApplicationInfo();
        appName = ai.loadLabel(pm).toString();
        // 渠道取自 manifest 的 meta-data, 没有时为空串
        channel = ai.metaData == null ? "" : ai.metaData.getString("UMENG_CHANNEL", "");
        // The checked exception must be caught; if it is thrown, versionCode stays 0.
        try {
            PackageInfo pi = pm.getPackageInfo(packageName, 0);
            versionCode = pi.versionCode;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
    }
}
