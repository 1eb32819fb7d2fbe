/*
 * Base class for tool pages. onSafeCreate builds the shared layout, records an entry time and
 * preloads the process ad when a subclass supplies keys, then runs scan on a worker thread and
 * shows the headline and found list on the main thread. The action button stays disabled until
 * scanning ends, so act never runs before scan has filled the fields it uses. act also runs off
 * the main thread. openResult then adds page type, animation page, ad position and stat prefix to
 * its bundle and starts CleanProcessAdActivity.
 */
package com.galneto.cleaner.business.clean;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.clean.app.R;
import com.galneto.cleaner.business.ad.CleanProcessAdActivity;
import com.galneto.cleaner.business.result.fragment.CommonResultAnimActivity;
import com.talrobex.framework.base.BaseFrameActivity;
import com.talrobex.framework.view.NaviBar;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import core.cleaner.app.business.ad.AdManager;
import core.ext.ui.bar.StatusBarUtils;
import lib.base.framework.thread.ThreadUtils;

/**
 * 工具页：后台扫描设备，显示找到的内容；点按钮后台处理，再带着结果 extras 进入结果流程
 * （过程广告 → 完成动画 → 结果页）
 */
public abstract class ToolActivity extends BaseFrameActivity {
    public TextView stateView;
    public TextView detailView;
    public Button actionButton;
    /**
     * One line per entry in the detail view; subclasses append during scan and nothing clears it.
     */
    public final List<String> found = new ArrayList<>();

    public abstract int getTitleRes();

    /** 结果页类型；0 表示只展示，没有处理按钮 */
    public abstract int getPageType();

    /** 后台扫描：填好 found，返回标题行 */
    public abstract String scan();

    /** 后台处理，返回交给结果页的 extras */
    public Bundle act() {
        return new Bundle();
    }

    /** 写入进入时间的 key（退出弹窗读取），没有为 null */
    public String getEntryTimeKey() {
        return null;
    }

    /**
     * Ad position for the process ad; null means no preload here, and CleanProcessAdActivity then
     * goes straight to the next page.
     */
    public String getProcessAdPos() {
        return null;
    }

    public int getActionRes() {
        return R.string.tool_action_clean;
    }

    public Class<?> getAnimPage() {
        return CommonResultAnimActivity.class;
    }

    @Override
    public void onSafeCreate(Bundle bundle) {
        setContentView(R.layout.activity_tool);
        NaviBar bar = findViewById(R.id.naviBar);
        bar.setTitle(getString(getTitleRes()));
        bar.setListener(new NaviBar.NaviListener() {
            @Override
            public void onLeftClick() {
                finish();
            }

            @Override
            public void onRightClick() {
            }
        });
        stateView = findViewById(R.id.tv_tool_state);
        detailView = findViewById(R.id.tv_tool_detail);
        actionButton = findViewById(R.id.btn_tool_action);
        actionButton.setText(getActionRes());
        // Page type 0 hides the button, so act is never triggered on such pages.
        actionButton.setVisibility(getPageType() == 0 ? View.GONE : View.VISIBLE);
        actionButton.setEnabled(false);
        actionButton.setOnClickListener(v -> {
            // Disabled on click so a second tap cannot run act twice.
            actionButton.setEnabled(false);
            ThreadUtils.execute(() -> {
                Bundle args = act();
                // openResult touches the UI and starts activities, hence the hop back to the main
                // thread.
                ThreadUtils.runOnMain(() -> openResult(args));
            });
        });
        if (getEntryTimeKey() != null) {
            StatusBarUtils.recordTime(getEntryTimeKey());
        }
        if (getProcessAdPos() != null) {
            // Preloaded so the ad can be ready when CleanProcessAdActivity takes it for this
            // position.
            AdManager.Holder.INSTANCE.loadFrontAd(this, getProcessAdPos(), null);
        }
        stateView.setText(R.string.tool_scanning);
        ThreadUtils.execute(() -> {
            String state = scan();
            ThreadUtils.runOnMain(() -> {
                stateView.setText(state);
                detailView.setText(TextUtils.join("\n", found));
                // Enabled only after scan returns; act depends on this order.
                actionButton.setEnabled(true);
            });
        });
    }

    public void openResult(Bundle args) {
        // The user may have left while act ran; nothing is started then.
        if (isFinishing()) {
            return;
        }
        args.putInt("extra_page_type", getPageType());
        args.putString("extra_next_page_name", getAnimPage().getName());
        // May store null, which CleanProcessAdActivity treats as no ad.
        args.putString("extra_process_ad_pos", getProcessAdPos());
        args.putString("extra_stat_prefix", "clean_done");
        startActivity(CleanProcessAdActivity.createIntent(this, args));
        finish();
    }

    /** 正在运行的其它应用的包名 */
    public static List<String> findRunningApps(Context context) {
        // A LinkedHashSet drops packages shared by several processes while keeping first-seen
        // order.
        Set<String> apps = new LinkedHashSet<>();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                // Falls back to the process name when pkgList is null.
                String[] pkgs = info.pkgList != null ? info.pkgList : new String[]{info.processName};
                for (String pkg : pkgs) {
                    // This app's own package is left out, so it never kills its own processes.
                    if (pkg != null && !pkg.equals(context.getPackageName())) {
                        apps.add(pkg);
                    }
                }
            }
        }
        return new ArrayList<>(apps);
    }

    /** 结束这些应用的后台进程 */
    public static void killApps(Context context, List<String> apps) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (String pkg : apps) {
            am.killBackgroundProcesses(pkg);
        }
    }

    /** 系统的电池粘性广播 */
    public static Intent getBatteryState(Context context) {
        // A null receiver registers nothing and only returns the current sticky intent, or null if
        // there is none.
        return context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    /** 递归找出目录下符合条件的文件 */
    public static void findFiles(File dir, FileFilter filter, List<File> out) {
        // A null directory or an unreadable listing ends that branch silently.
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                // Recursion depth follows directory nesting; directories are never passed to the
                // filter.
                findFiles(file, filter, out);
            } else if (filter.accept(file)) {
                out.add(file);
            }
        }
    }
}
