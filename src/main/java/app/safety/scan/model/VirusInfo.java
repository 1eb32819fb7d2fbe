/*
 * Reported danger-app record. Its category and name are fixed at construction, and the app details
 * are filled in afterwards.
 */
package app.safety.scan.model;

import java.util.Objects;

/**
 * 上报的危险应用信息: 分类、名称, 应用名、包名和签名 MD5
 */
public class VirusInfo {
    public final String category;
    public final String name;
    public String appName;
    public String packageName;
    public String md5;

    public VirusInfo(String category, String name) {
        this.category = category;
        this.name = name;
    }

    @Override
    public boolean equals(Object o) {
        // Identity is the package name plus md5 only; category, name and app name play no part,
        // and two null values match.
        if (!(o instanceof VirusInfo)) return false;
        VirusInfo other = (VirusInfo) o;
        return Objects.equals(packageName, other.packageName) && Objects.equals(md5, other.md5);
    }

    @Override
    public int hashCode() {
        return Objects.hash(packageName, md5);
    }

    @Override
    public String toString() {
        // Null fields print as the text null, for example "c/n null pkg md5".
        return category + "/" + name + " " + appName + " " + packageName + " " + md5;
    }
}
