/*
 * Fills the four trash groups, all checked. The app's own cache directory is taken whole, and
 * external storage is walked and sorted by folder name and file extension. After cleaning, it
 * waits for frontAdLoaded for up to two seconds before calling showResult.
 */
package com.clean.sdk.trash;

import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;

import com.clean.app.R;
import com.clean.sdk.BaseScanCleanActivity;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import lib.base.framework.thread.ThreadUtils;

/**
 * 垃圾清理：扫描本应用缓存和外部存储里的缓存/临时目录、日志、安装包和空文件夹
 */
public abstract class BaseTrashActivity extends BaseScanCleanActivity {

    /** 整个目录都算缓存垃圾的目录名 */
    public static final List<String> CACHE_DIRS = Arrays.asList("cache", ".cache", "temp", "tmp", ".thumbnails");
    /** 清理后最多等结果页广告这么久 */
    public static final long FRONT_AD_WAIT = 2000L;

    public boolean frontAdLoaded;
    public boolean showTaskAction;
    public JunkGroup cacheGroup, logGroup, apkGroup, emptyDirGroup;

    @Override
    public void onSafeCreate(Bundle savedInstanceState) {
        // 从任务进入时清理完直接去结果页
        showTaskAction = !TextUtils.isEmpty(getIntent().getStringExtra("extra_task_action"));
        // Set before super.onSafeCreate, which starts the scan.
        super.onSafeCreate(savedInstanceState);
    }

    public abstract void showResult(boolean showTaskAction, long trashSize);

    @Override
    public List<JunkGroup> scanGroups() {
        // Fresh groups are made on every scan, so a rescan starts from zero.
        cacheGroup = new JunkGroup(getString(R.string.trash_group_cache), true);
        logGroup = new JunkGroup(getString(R.string.trash_group_log), true);
        apkGroup = new JunkGroup(getString(R.string.trash_group_apk), true);
        emptyDirGroup = new JunkGroup(getString(R.string.trash_group_empty_dir), true);
        collect(getCacheDir(), cacheGroup);
        walk(Environment.getExternalStorageDirectory(), 0);
        return Arrays.asList(cacheGroup, logGroup, apkGroup, emptyDirGroup);
    }

    public final void walk(File dir, int depth) {
        File[] children = dir.listFiles();
        if (children == null) return;
        // 外部存储根下的一级目录（DCIM、Music…）为空也保留
        if (children.length == 0 && depth > 1) {
            emptyDirGroup.add(dir);
            return;
        }
        publishScanning(dir);
        for (File child : children) {
            // Names are lowercased, so "Cache" or "app.LOG" also match.
            String name = child.getName().toLowerCase(Locale.ROOT);
            if (child.isDirectory()) {
                // A cache-named folder is taken whole and not walked further, so any logs or apks
                // inside it count as cache.
                if (CACHE_DIRS.contains(name)) {
                    collect(child, cacheGroup);
                } else {
                    walk(child, depth + 1);
                }
            } else if (name.endsWith(".log")) {
                logGroup.add(child);
            } else if (name.endsWith(".tmp")) {
                cacheGroup.add(child);
            } else if (name.endsWith(".apk")) {
                apkGroup.add(child);
            }
        }
    }

    @Override
    public void onCleanFinished(long cleanSize) {
        waitFrontAd(cleanSize, 0);
    }

    /** 结果页广告加载好（或等够了）再去结果页 */
    public final void waitFrontAd(long cleanSize, long waited) {
        if (destroyed) return;
        // Polls every 200 ms. If the ad never loads, the check at 2000 ms shows the result after
        // ten delayed posts; polling stops without a result once the activity is destroyed.
        if (frontAdLoaded || waited >= FRONT_AD_WAIT) {
            showResult(showTaskAction, cleanSize);
        } else {
            ThreadUtils.mainHandler.postDelayed(() -> waitFrontAd(cleanSize, waited + 200), 200);
        }
    }
}
