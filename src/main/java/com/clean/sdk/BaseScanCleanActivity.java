/*
 * Runs the shared scan-and-clean flow of the cleaning pages. On create it wires the views, asks
 * the subclass for its banner ad and starts the scan. scanGroups runs on a worker thread, and its
 * groups come back to the main thread as check boxes. Cleaning deletes the files of the checked
 * groups on a worker thread and hands the freed byte count to onCleanFinished. Every post back to
 * the main thread checks destroyed first.
 */
package com.clean.sdk;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.clean.app.R;
import com.qihoo.cleandroid.sdk.utils.FormatUtils;
import com.talrobex.framework.base.BaseFrameActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import lib.base.framework.thread.ThreadUtils;

/**
 * 清理页公共流程：后台扫描 -> 按分类列出大小（可勾选）-> 一键清理删除文件 -> 回调清理掉的大小
 */
public abstract class BaseScanCleanActivity extends BaseFrameActivity {

    /** 一类可清理的文件 */
    public static class JunkGroup {
        public final String name;
        public final List<File> files = new ArrayList<>();
        /**
         * Running byte total kept by add. Directories add 0, so a group of empty folders reports
         * size 0 yet still holds entries.
         */
        public long size;
        public boolean checked;

        public JunkGroup(String name, boolean checked) {
            this.name = name;
            this.checked = checked;
        }

        public void add(File file) {
            files.add(file);
            size += sizeOf(file);
        }
    }

    public boolean showCleanGuide;
    public final List<JunkGroup> groups = new ArrayList<>();
    public TextView totalView;
    public TextView statusView;
    public LinearLayout groupLayout;
    public Button cleanButton;

    @Override
    public void onSafeCreate(Bundle savedInstanceState) {
        showCleanGuide = getIntent().getBooleanExtra("extra_clean_guide", false);
        setContentView(R.layout.clean_sdk_activity_scan);
        totalView = findViewById(R.id.clean_total);
        statusView = findViewById(R.id.clean_status);
        groupLayout = findViewById(R.id.clean_groups);
        cleanButton = findViewById(R.id.clean_button);
        cleanButton.setText(R.string.fast_clean_click_clean);
        cleanButton.setOnClickListener(v -> startClean());
        loadBannerAd(findViewById(R.id.clean_ad_container));
        // The scan starts last, after every view it touches has been found.
        startScan();
    }

    public abstract void loadBannerAd(ViewGroup container);

    /** 在后台线程扫描，返回各分类 */
    public abstract List<JunkGroup> scanGroups();

    /** 清理完成（主线程），cleanSize 为删掉的字节数 */
    public abstract void onCleanFinished(long cleanSize);

    public void onStartScan() {
    }

    public void onStartClean() {
    }

    public final void startScan() {
        onStartScan();
        // Old groups and rows are cleared so a rescan does not duplicate them. The button stays
        // disabled until results arrive, so no clean runs on a partial list.
        groups.clear();
        groupLayout.removeAllViews();
        cleanButton.setEnabled(false);
        ThreadUtils.execute(() -> {
            List<JunkGroup> found = scanGroups();
            ThreadUtils.runOnMain(() -> onScanFinished(found));
        });
    }

    /** 扫描线程里报告当前目录 */
    public final void publishScanning(File dir) {
        // Called from the scan thread. The text is set on the main thread and dropped once the
        // activity is destroyed.
        ThreadUtils.runOnMain(() -> {
            if (!destroyed) {
                statusView.setText(getString(R.string.clean_sdk_scanning, dir.getPath()));
            }
        });
    }

    public void onScanFinished(List<JunkGroup> found) {
        if (destroyed) return;
        statusView.setText(R.string.clean_sdk_scan_done);
        for (JunkGroup group : found) {
            // Groups with no files get no row and are left out of groups, so they are never
            // counted or cleaned.
            if (group.files.isEmpty()) continue;
            groups.add(group);
            CheckBox box = new CheckBox(this);
            box.setText(getString(R.string.clean_sdk_group, group.name, group.files.size(),
                    FormatUtils.formatTrashSize(group.size)));
            box.setChecked(group.checked);
            // A toggle updates the group and the total at once. With cache at 3 MB checked and
            // images at 10 MB unchecked, the total reads 3 MB, and 13 MB after images are ticked.
            box.setOnCheckedChangeListener((v, checked) -> {
                group.checked = checked;
                updateTotal();
            });
            groupLayout.addView(box);
        }
        updateTotal();
        cleanButton.setEnabled(true);
    }

    public final long getSelectedSize() {
        long size = 0;
        for (JunkGroup group : groups) {
            if (group.checked) size += group.size;
        }
        return size;
    }

    public final void updateTotal() {
        totalView.setText(FormatUtils.formatTrashSize(getSelectedSize()));
    }

    public final void startClean() {
        onStartClean();
        cleanButton.setEnabled(false);
        statusView.setText(R.string.clean_sdk_cleaning);
        // The checked groups are copied on the main thread before the worker starts, so ticking
        // boxes during the clean does not change what is deleted.
        final List<JunkGroup> selected = new ArrayList<>();
        for (JunkGroup group : groups) {
            if (group.checked) selected.add(group);
        }
        ThreadUtils.execute(() -> {
            long cleaned = 0;
            for (JunkGroup group : selected) {
                for (File file : group.files) {
                    // Length is read before deleting, since a deleted file reports 0, and only
                    // successful deletes count. Files of 100, 200 and 300 bytes with the second
                    // failing give 400.
                    long length = sizeOf(file);
                    if (file.delete()) cleaned += length;
                }
            }
            final long cleanSize = cleaned;
            ThreadUtils.runOnMain(() -> {
                if (!destroyed) onCleanFinished(cleanSize);
            });
        });
    }

    /** 文件大小，空文件夹算 0 */
    public static long sizeOf(File file) {
        // Directories and missing paths count as 0 bytes.
        return file.isFile() ? file.length() : 0;
    }

    /** 把目录下所有文件归入一类 */
    public static void collect(File dir, JunkGroup group) {
        // listFiles gives null for a non-directory or an unreadable one, which ends this branch.
        // Only files are added; subdirectories are walked but not added themselves.
        File[] children = dir.listFiles();
        if (children == null) return;
        for (File child : children) {
            if (child.isDirectory()) {
                collect(child, group);
            } else {
                group.add(child);
            }
        }
    }
}
