/*
 * Deep clean tool. scan recursively collects files on external storage that are at least 10 MB and
 * were last modified more than 30 days ago, listing each with its size. act deletes them and
 * stores the time. isDeepCleanNeeded compares that stored time with now, so a deep clean counts as
 * needed again three days after act last ran.
 */
package com.galneto.cleaner.business.clean;

import android.os.Bundle;
import android.os.Environment;

import com.clean.app.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import core.sdk.framework.utils.CommonUtils;
import shared.framework.base.sp.SpUtils;

/**
 * 深度清理：找出存储里又大又久未改动的文件并删除（结果页类型 7）
 */
public class DeepClearActivity extends ToolActivity {
    // 10MB 以上、30 天没有改动过
    public static final long LARGE_SIZE = 10L * 1024 * 1024;
    /**
     * 30 days in milliseconds; the long literal keeps the product from overflowing int.
     */
    public static final long STALE_TIME = 30L * 24 * 3600 * 1000;
    public final List<File> files = new ArrayList<>();

    /** 三天内没有做过深度清理 */
    public static boolean isDeepCleanNeeded() {
        // With no stored time the default 0 makes the difference huge, so this returns true until
        // act has run once.
        return System.currentTimeMillis() - SpUtils.getLong("last_deep_clean_time", 0L) > 3L * 24 * 3600 * 1000;
    }

    @Override
    public int getTitleRes() {
        return R.string.function_deep_speed;
    }

    @Override
    public int getPageType() {
        return 7;
    }

    @Override
    public String getProcessAdPos() {
        return "deep_clean_complete_front_ad";
    }

    @Override
    public String scan() {
        // The cutoff is computed once so every file is compared with the same instant. A file last
        // modified 31 days ago qualifies; one modified 29 days ago does not.
        long staleBefore = System.currentTimeMillis() - STALE_TIME;
        findFiles(Environment.getExternalStorageDirectory(),
                f -> f.length() >= LARGE_SIZE && f.lastModified() < staleBefore, files);
        long size = 0;
        for (File file : files) {
            size += file.length();
            found.add(file.getName() + "  " + CommonUtils.toSizeString(file.length(), false));
        }
        return files.isEmpty() ? getString(R.string.tool_deep_none)
                : getString(R.string.tool_files_found, files.size(), CommonUtils.toSizeString(size, false));
    }

    @Override
    public Bundle act() {
        long deleted = 0;
        for (File file : files) {
            // Length is read before delete, since a deleted file reports 0.
            long length = file.length();
            if (file.delete()) {
                deleted += length;
            }
        }
        // The time is stored even if some or all deletes failed.
        SpUtils.putLong("last_deep_clean_time", System.currentTimeMillis());
        Bundle args = new Bundle();
        args.putLong("extra_deep_clean_trash_size", deleted);
        return args;
    }
}
