/*
 * Holds one recommended app that can be downloaded: its identity, display text, download URL,
 * checksum, size and free-form extras. The constructor sets only the identifying fields; the rest
 * are assigned afterwards.
 */
package lib.base.function.download.model;

import android.os.Environment;
import android.os.StatFs;

import java.util.HashMap;
import java.util.Map;

/**
 * 可下载的推荐应用
 */
public class NecessaryItem {
    public String id;
    public String appName;
    public String description;
    public String iconUrl;
    public String sizeText;
    public String packageName;
    public String downloadUrl;
    public String md5;
    // 安装包字节数，未知时为 0
    public long size;
    public int cardType;
    public NecessaryType type;
    public Map<String, String> extras = new HashMap<>();

    public NecessaryItem(String id, String packageName, String downloadUrl, NecessaryType type) {
        this.id = id;
        this.packageName = packageName;
        this.downloadUrl = downloadUrl;
        this.type = type;
    }

    /** 下载目录所在存储的剩余空间放不下安装包 */
    public boolean isSpaceNotEnough() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        // Compares the free bytes on external storage with size. Because size is 0 when unknown,
        // any storage with free space passes, and equal values count as not enough.
        return stat.getAvailableBytes() <= size;
    }
}
