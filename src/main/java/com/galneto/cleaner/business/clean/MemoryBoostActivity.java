/*
 * Phone boost tool. scan lists running packages of other apps, and act kills their background
 * processes. act measures available memory before and after to report what was freed.
 */
package com.galneto.cleaner.business.clean;

import android.content.Intent;
import android.os.Bundle;

import com.clean.app.R;

import java.util.List;

import core.app.runtime.global.AppGlobals;
import lib.base.framework.utils.AppUtils;

/**
 * 手机加速：结束后台运行的应用，释放内存（结果页类型 5）
 */
public class MemoryBoostActivity extends ToolActivity {
    public List<String> apps;

    public static Intent getStartIntent() {
        return new Intent(AppGlobals.application, MemoryBoostActivity.class);
    }

    @Override
    public int getTitleRes() {
        return R.string.function_boost_phone;
    }

    @Override
    public int getPageType() {
        return 5;
    }

    @Override
    public String getEntryTimeKey() {
        return "last_boost_entry_time";
    }

    @Override
    public String getProcessAdPos() {
        return "phone_boost_complete_front_ad";
    }

    @Override
    public int getActionRes() {
        return R.string.tool_action_boost;
    }

    @Override
    public String scan() {
        apps = findRunningApps(this);
        found.addAll(apps);
        return apps.isEmpty() ? getString(R.string.tool_boost_none) : getString(R.string.tool_boost_found, apps.size());
    }

    @Override
    public Bundle act() {
        long before = AppUtils.getAvailableMemory();
        killApps(this, apps);
        // Clamped at 0 because available memory can drop while killing; 1,200 MB before and 1,350
        // MB after gives 150 MB.
        long freed = Math.max(0, AppUtils.getAvailableMemory() - before);
        long total = AppUtils.getTotalMemory();
        Bundle args = new Bundle();
        // The number of packages targeted, not confirmed kills.
        args.putInt("extra_boost_total_release_count", apps.size());
        args.putLong("extra_boost_released_freedsize", freed);
        // Freed memory as a percent of total: 150 MB of 6,000 MB gives 2.5. A zero total gives 0
        // instead of dividing.
        args.putFloat("extra_boost_released_percent", total > 0 ? freed * 100F / total : 0F);
        return args;
    }
}
