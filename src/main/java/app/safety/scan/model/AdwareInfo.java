/*
 * One scanned app, compared by package name alone.
 */
package app.safety.scan.model;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

/**
 * 扫描到的应用; 同一包名视为同一个应用
 */
public class AdwareInfo {
    public String appName;
    public String packageName;
    public long installTime;
    public Drawable icon;
    // 102 表示危险应用
    public int level;
    // 黑名单里的说明
    public String comment;

    @Override
    public boolean equals(Object o) {
        // Two entries with a null package name compare equal and both hash to 0, so a HashSet
        // keeps only one of them.
        return o instanceof AdwareInfo && TextUtils.equals(packageName, ((AdwareInfo) o).packageName);
    }

    @Override
    public int hashCode() {
        return packageName == null ? 0 : packageName.hashCode();
    }
}
