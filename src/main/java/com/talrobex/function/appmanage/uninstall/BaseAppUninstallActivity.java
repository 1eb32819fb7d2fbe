/*
 * Loads user-installed apps through ThreadUtils.execute and hands the result to the main thread
 * with ThreadUtils.runOnMain, keeping them in apps. showApps is the single path that orders apps,
 * updates tab selection and replaces the adapter data, and the sort tabs reach it through
 * setSortOrder. Uninstalling opens the system prompt, and the package-removed receiver later drops
 * the entry. The receiver is registered in onSafeCreate and unregistered in onDestroy.
 */
package com.talrobex.function.appmanage.uninstall;

import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.os.storage.StorageManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.clean.app.R;
import com.talrobex.framework.adapter.BaseQuickAdapter;
import com.talrobex.framework.adapter.BaseViewHolder;
import com.talrobex.framework.base.BaseFrameActivity;
import com.talrobex.framework.view.NaviBar;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import lib.base.framework.thread.ThreadUtils;
import lib.base.framework.utils.AppUtils;

/**
 * 应用卸载：列出已安装的用户应用（大小、安装日期、上次使用），按安装日期、上次使用或大小排序，
 * 点卸载交给系统，卸载后从列表移除
 */
public abstract class BaseAppUninstallActivity extends BaseFrameActivity {

    /**
     * One row. The times are epoch milliseconds, lastUsedTime is 0 when no usage is known, and
     * size is in bytes.
     */
    public static class AppEntry {
        public String packageName;
        public String name;
        public Drawable icon;
        public long size;
        public long installTime;
        public long lastUsedTime;
    }

    /**
     * One of date, launch_time or size; any other value sorts like date.
     */
    public String sortOrder = "date";
    public final List<AppEntry> apps = new ArrayList<>();
    public AppAdapter adapter;
    public TextView sortDateView;
    public TextView sortLaunchView;
    public TextView sortSizeView;

    public final BroadcastReceiver removedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // An intent without a package URI has nothing to match. Removals that are part of an
            // update carry EXTRA_REPLACING and are ignored, so the app stays listed.
            if (intent.getData() == null || intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
                return;
            }
            // The URI has the form package:name, so the scheme-specific part is the package name.
            String pkg = intent.getData().getSchemeSpecificPart();
            for (int i = 0; i < apps.size(); i++) {
                if (apps.get(i).packageName.equals(pkg)) {
                    // Only the first match is removed, then showApps re-sorts and pushes a fresh
                    // copy to the adapter.
                    apps.remove(i);
                    showApps();
                    return;
                }
            }
        }
    };

    /** 排序方式变了："date"、"launch_time" 或 "size" */
    public void onSortChanged(String sortOrder) {
    }

    @Override
    public void onSafeCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_app_uninstall);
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
        sortDateView = findViewById(R.id.tv_sort_date);
        sortLaunchView = findViewById(R.id.tv_sort_launch_time);
        sortSizeView = findViewById(R.id.tv_sort_size);
        sortDateView.setOnClickListener(v -> setSortOrder("date"));
        sortLaunchView.setOnClickListener(v -> setSortOrder("launch_time"));
        sortSizeView.setOnClickListener(v -> setSortOrder("size"));
        RecyclerView recyclerView = findViewById(R.id.rv_uninstall);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AppAdapter();
        adapter.bindToRecyclerView(recyclerView);

        // Removal broadcasts carry package URIs and only match a filter that declares the package
        // scheme.
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_REMOVED);
        filter.addDataScheme("package");
        registerReceiver(removedReceiver, filter);
        ThreadUtils.execute(() -> {
            List<AppEntry> loaded = loadApps();
            ThreadUtils.runOnMain(() -> {
                // The loaded result replaces the whole apps list on the main thread.
                apps.clear();
                apps.addAll(loaded);
                showApps();
            });
        });
    }

    public void setSortOrder(String order) {
        // onSortChanged runs before showApps, with the new order already stored.
        sortOrder = order;
        onSortChanged(order);
        showApps();
    }

    /** 按当前方式从大到小（新到旧）排好并显示 */
    public void showApps() {
        // The arguments are swapped to sort in descending order: sizes 10 and 30 put 30 first.
        // Under launch_time, apps with a value of 0 sort last.
        Collections.sort(apps, (a, b) -> Long.compare(sortValue(b), sortValue(a)));
        sortDateView.setSelected("date".equals(sortOrder));
        sortLaunchView.setSelected("launch_time".equals(sortOrder));
        sortSizeView.setSelected("size".equals(sortOrder));
        // The adapter gets a copy, so later changes to apps reach the list only through another
        // showApps call.
        adapter.setNewData(new ArrayList<>(apps));
    }

    private long sortValue(AppEntry app) {
        switch (sortOrder) {
            case "launch_time":
                return app.lastUsedTime;
            case "size":
                return app.size;
            default:
                return app.installTime;
        }
    }

    public List<AppEntry> loadApps() {
        PackageManager pm = getPackageManager();
        Map<String, UsageStats> usage = null;
        UsageStatsManager usm = (UsageStatsManager) getSystemService(Context.USAGE_STATS_SERVICE);
        if (usm != null) {
            // The window covers the last 365 days. The long literal keeps 365 × 24 × 3600 × 1000 =
            // 31,536,000,000 from overflowing int.
            long now = System.currentTimeMillis();
            // 需要“使用情况访问”权限，没有时为空
            usage = usm.queryAndAggregateUsageStats(now - 365L * 24 * 3600 * 1000, now);
        }
        List<AppEntry> list = new ArrayList<>();
        for (PackageInfo info : pm.getInstalledPackages(0)) {
            ApplicationInfo ai = info.applicationInfo;
            // System apps, this app itself and packages without application info are skipped.
            if (ai == null || (ai.flags & ApplicationInfo.FLAG_SYSTEM) != 0 || info.packageName.equals(getPackageName())) {
                continue;
            }
            AppEntry app = new AppEntry();
            app.packageName = info.packageName;
            // The label and icon are loaded here so that binding a row does no package lookups.
            app.name = String.valueOf(ai.loadLabel(pm));
            app.icon = ai.loadIcon(pm);
            app.installTime = info.firstInstallTime;
            // Packages with no usage in the window get 0, and so does every package when usage
            // stats are missing.
            UsageStats stats = usage == null ? null : usage.get(info.packageName);
            app.lastUsedTime = stats == null ? 0 : stats.getLastTimeUsed();
            app.size = appSize(ai);
            list.add(app);
        }
        return list;
    }

    /** 应用、数据和缓存的总大小；查不到时用安装包大小 */
    private long appSize(ApplicationInfo ai) {
        // Storage stats need API 26 (O); older versions use only the package file size.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                StorageStatsManager ssm = (StorageStatsManager) getSystemService(Context.STORAGE_STATS_SERVICE);
                StorageStats stats = ssm.queryStatsForPackage(StorageManager.UUID_DEFAULT, ai.packageName, Process.myUserHandle());
                // Code, data and cache bytes are summed. Any failure, including a missing service,
                // falls through to the file size below.
                return stats.getAppBytes() + stats.getDataBytes() + stats.getCacheBytes();
            } catch (Exception e) {
                // 没有权限或查不到
            }
        }
        // File length is 0 when the path does not exist.
        return ai.sourceDir == null ? 0 : new File(ai.sourceDir).length();
    }

    public void uninstall(AppEntry app) {
        // Opens the system uninstall prompt. The list is updated by removedReceiver, not here.
        startActivity(new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + app.packageName)));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onSafeCreate.
        unregisterReceiver(removedReceiver);
    }

    public class AppAdapter extends BaseQuickAdapter<AppEntry, BaseViewHolder> {

        public AppAdapter() {
            super(R.layout.item_app_uninstall, null);
        }

        @Override
        public void convert(BaseViewHolder holder, AppEntry app, int position) {
            holder.setText(R.id.tv_uninstall_name, app.name);
            holder.setImageDrawable(R.id.iv_uninstall_icon, app.icon);
            holder.setText(R.id.tv_uninstall_size, AppUtils.formatSize(app.size, true));
            String date;
            // The date line follows the sort order. launch_time shows the last use or the
            // never-used text, and every other order shows the install date.
            if ("launch_time".equals(sortOrder)) {
                date = app.lastUsedTime == 0 ? getString(R.string.uninstall_never_used)
                        : getString(R.string.uninstall_last_used, formatDate(app.lastUsedTime));
            } else {
                date = getString(R.string.uninstall_install_date, formatDate(app.installTime));
            }
            holder.setText(R.id.tv_uninstall_date, date);
            // The listener is set on each bind so that a recycled row uninstalls the app it
            // currently shows.
            holder.setOnClickListener(R.id.btn_uninstall, v -> uninstall(app));
        }
    }

    private static String formatDate(long time) {
        // A new formatter is made on each call, and the output is year-month-day in the default
        // time zone and locale.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(time));
    }
}
