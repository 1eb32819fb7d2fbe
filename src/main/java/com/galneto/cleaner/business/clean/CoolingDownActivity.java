/*
 * Cooling tool. scan reads battery temperature from the sticky battery intent and lists running
 * packages of other apps, and act kills their background processes. After the process ad it shows
 * a cooling-specific animation page instead of the default one.
 */
package com.galneto.cleaner.business.clean;

import android.content.Intent;
import android.os.BatteryManager;
import android.os.Bundle;

import com.clean.app.R;
import com.galneto.cleaner.business.result.fragment.CoolingResultAnimActivity;

import java.util.List;

import core.app.runtime.global.AppGlobals;

/**
 * 手机降温：读电池温度，结束发热的后台应用（结果页类型 6）
 */
public class CoolingDownActivity extends ToolActivity {
    /**
     * Every running package findRunningApps returns, not filtered by heat; act uses it both to
     * kill and to count.
     */
    public List<String> hotApps;

    public static Intent getStartIntent() {
        return new Intent(AppGlobals.application, CoolingDownActivity.class);
    }

    @Override
    public int getTitleRes() {
        return R.string.function_cooling;
    }

    @Override
    public int getPageType() {
        return 6;
    }

    @Override
    public String getEntryTimeKey() {
        return "last_cooling_entry_time";
    }

    @Override
    public String getProcessAdPos() {
        return "cooling_complete_front_ad";
    }

    @Override
    public int getActionRes() {
        return R.string.tool_action_cooling;
    }

    @Override
    public Class<?> getAnimPage() {
        return CoolingResultAnimActivity.class;
    }

    @Override
    public String scan() {
        Intent battery = getBatteryState(this);
        // Without battery data the temperature shows as 0; otherwise tenths of a degree are
        // divided by 10, so 385 becomes 38.5.
        float temperature = battery == null ? 0 : battery.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10F;
        hotApps = findRunningApps(this);
        found.addAll(hotApps);
        return getString(R.string.tool_cooling_found, temperature, hotApps.size());
    }

    @Override
    public Bundle act() {
        killApps(this, hotApps);
        Bundle args = new Bundle();
        // Reports how many packages were targeted; killBackgroundProcesses returns no result.
        args.putInt("extra_hot_count", hotApps.size());
        return args;
    }
}
