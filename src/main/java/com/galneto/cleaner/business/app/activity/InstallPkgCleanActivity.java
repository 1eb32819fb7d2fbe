/*
 * APK cleanup tool. scan walks all of external storage for files ending in .apk in any letter
 * case, listing each with its size and a total. act then deletes those same files. The apks list
 * filled by scan is the only link between the two steps, so act deletes exactly what was listed.
 */
package com.galneto.cleaner.business.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;

import com.clean.app.R;
import com.galneto.cleaner.business.clean.ToolActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import core.sdk.framework.utils.CommonUtils;

/**
 * 安装包清理：删除存储里留下的 APK 文件（结果页类型 15）
 */
public class InstallPkgCleanActivity extends ToolActivity {
    /**
     * Filled once by scan on a worker thread and iterated by act afterwards.
     */
    public final List<File> apks = new ArrayList<>();

    public static Intent getStartIntent(Context context) {
        return new Intent(context, InstallPkgCleanActivity.class);
    }

    @Override
    public int getTitleRes() {
        return R.string.installation_package_cleanup_title;
    }

    @Override
    public int getPageType() {
        return 15;
    }

    @Override
    public String getProcessAdPos() {
        return "apk_clean_complete_front_ad";
    }

    @Override
    public String scan() {
        findFiles(Environment.getExternalStorageDirectory(), f -> f.getName().toLowerCase().endsWith(".apk"), apks);
        long size = 0;
        for (File apk : apks) {
            size += apk.length();
            found.add(apk.getName() + "  " + CommonUtils.toSizeString(apk.length(), false));
        }
        return apks.isEmpty() ? getString(R.string.tool_apk_none)
                : getString(R.string.tool_files_found, apks.size(), CommonUtils.toSizeString(size, false));
    }

    @Override
    public Bundle act() {
        int count = 0;
        long size = 0;
        for (File apk : apks) {
            // Length is read before delete because a deleted file reports 0; a 5 MB file adds 5 MB
            // only if delete returns true.
            long length = apk.length();
            if (apk.delete()) {
                count++;
                size += length;
            }
        }
        Bundle args = new Bundle();
        // Count and size cover only successful deletes, so a failed delete leaves both below the
        // scanned figures.
        args.putInt("extra_install_pkg_delete_count", count);
        args.putLong("extra_install_pkg_delete_size", size);
        return args;
    }
}
