/*
 * Lists the APK download tasks held by ApkDownloadMgr, with a state line and one action button per
 * row. While the page is resumed, refreshTask calls refresh once a second. Each refresh asks
 * ApkDownloadMgr to refresh, copies its tasks into the adapter and toggles the empty view.
 * onResume starts the loop immediately and onPause removes it, so nothing refreshes while the page
 * is paused.
 */
package com.talrobex.function.download;

import android.app.DownloadManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.clean.app.R;
import com.talrobex.framework.adapter.BaseQuickAdapter;
import com.talrobex.framework.adapter.BaseViewHolder;
import com.talrobex.framework.base.BaseFrameActivity;
import com.talrobex.framework.view.NaviBar;
import com.talrobex.function.download.mgr.ApkDownloadMgr;

import java.util.ArrayList;

import lib.base.framework.thread.ThreadUtils;
import lib.cleaner.core.business.download.task.DownloadTask;

/**
 * 下载管理：列出本应用发起的安装包下载及其状态，下完的可安装，其余可删除
 */
public class BaseAppDownloadActivity extends BaseFrameActivity {

    public TextView emptyView;
    public TaskAdapter adapter;

    // 页面可见时每秒刷新一次进度
    public final Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            refresh();
            // Reposting itself keeps the loop going until removeCallbacks runs in onPause.
            ThreadUtils.mainHandler.postDelayed(this, 1000L);
        }
    };

    @Override
    public void onSafeCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_app_download);
        NaviBar naviBar = findViewById(R.id.navi_bar);
        naviBar.setListener(new NaviBar.NaviListener() {
            @Override
            public void onLeftClick() {
                finish();
            }

            @Override
            public void onRightClick() {
            }
        });
        emptyView = findViewById(R.id.tv_download_empty);
        RecyclerView recyclerView = findViewById(R.id.rv_download);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new TaskAdapter();
        adapter.bindToRecyclerView(recyclerView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs the first refresh immediately instead of a second later. The adapter was created in
        // onSafeCreate, so it exists by this point.
        refreshTask.run();
    }

    @Override
    protected void onPause() {
        super.onPause();
        ThreadUtils.mainHandler.removeCallbacks(refreshTask);
    }

    public void refresh() {
        ApkDownloadMgr.getInstance().refresh();
        // The task list is copied so the adapter does not share the manager's list.
        adapter.setNewData(new ArrayList<>(ApkDownloadMgr.getInstance().tasks));
        // The check reads the adapter's data after replacement, so the empty view matches what is
        // shown.
        emptyView.setVisibility(adapter.data.isEmpty() ? View.VISIBLE : View.GONE);
    }

    public String stateText(DownloadTask task) {
        // Maps DownloadManager status codes to text; pending and any unlisted status fall to the
        // default.
        switch (task.status) {
            case DownloadManager.STATUS_SUCCESSFUL:
                return getString(R.string.download_state_done);
            case DownloadManager.STATUS_FAILED:
                return getString(R.string.download_state_failed);
            case DownloadManager.STATUS_PAUSED:
                return getString(R.string.download_state_paused);
            case DownloadManager.STATUS_RUNNING:
                // The running text has a placeholder that receives task.getProgress().
                return getString(R.string.download_state_running, task.getProgress());
            default:
                return getString(R.string.download_state_pending);
        }
    }

    public class TaskAdapter extends BaseQuickAdapter<DownloadTask, BaseViewHolder> {

        public TaskAdapter() {
            super(R.layout.item_app_download, null);
        }

        @Override
        public void convert(BaseViewHolder holder, DownloadTask task, int position) {
            holder.setText(R.id.tv_download_name, task.name);
            holder.setText(R.id.tv_download_state, stateText(task));
            // Completed tasks offer install, and all others offer delete.
            holder.setText(R.id.btn_download_action, getString(task.isCompleted() ? R.string.download_install : R.string.download_delete));
            holder.setOnClickListener(R.id.btn_download_action, v -> {
                if (task.isCompleted()) {
                    ApkDownloadMgr.getInstance().install(task);
                } else {
                    ApkDownloadMgr.getInstance().remove(task);
                    // Refreshes at once so the deleted row disappears without waiting for the next
                    // tick.
                    refresh();
                }
            });
        }
    }
}
