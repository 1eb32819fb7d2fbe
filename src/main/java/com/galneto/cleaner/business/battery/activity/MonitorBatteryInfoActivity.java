/*
 * Battery info and power saving tool. scan reads the sticky ACTION_BATTERY_CHANGED intent and
 * turns its extras into status, temperature, voltage, health and technology lines, with the level
 * as the headline. It also collects the running packages. act kills those packages' background
 * processes and passes an empty bundle to the result flow. getLevel and getStatusText are static
 * and work on any battery intent.
 */
package com.galneto.cleaner.business.battery.activity;

import android.content.Intent;
import android.os.BatteryManager;
import android.os.Bundle;

import com.clean.app.R;
import com.galneto.cleaner.business.clean.ToolActivity;

import java.util.List;

/**
 * 电池信息：电量、状态、温度、电压、健康度、电池技术（读电池粘性广播）；一键省电结束后台应用（结果页类型 16）
 */
public class MonitorBatteryInfoActivity extends ToolActivity {
    /**
     * Set in scan before the null-battery check, so act still has a list when battery data is
     * missing.
     */
    public List<String> apps;

    @Override
    public int getTitleRes() {
        return R.string.tool_battery_title;
    }

    @Override
    public int getPageType() {
        return 16;
    }

    @Override
    public String getProcessAdPos() {
        return "power_saving_complete_front_ad";
    }

    @Override
    public int getActionRes() {
        return R.string.one_key_power_saving;
    }

    @Override
    public String scan() {
        Intent battery = getBatteryState(this);
        apps = findRunningApps(this);
        if (battery == null) {
            return getString(R.string.tool_battery_unknown);
        }
        int health = battery.getIntExtra(BatteryManager.EXTRA_HEALTH, 0);
        found.add(getString(R.string.tool_battery_status, getStatusText(this, battery)));
        // EXTRA_TEMPERATURE is in tenths of a degree Celsius: 312 becomes 31.2.
        found.add(getString(R.string.tool_battery_temperature, battery.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10F));
        found.add(getString(R.string.tool_battery_voltage, battery.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0)));
        // Anything but BATTERY_HEALTH_GOOD, including an absent extra read as 0, shows the
        // bad-health text.
        found.add(getString(health == BatteryManager.BATTERY_HEALTH_GOOD ? R.string.tool_battery_health_good : R.string.tool_battery_health_bad));
        found.add(getString(R.string.tool_battery_technology, battery.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY)));
        return getString(R.string.tool_battery_level, getLevel(battery));
    }

    @Override
    public Bundle act() {
        killApps(this, apps);
        return new Bundle();
    }

    /** 电量百分比 */
    public static int getLevel(Intent battery) {
        int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        // Scales the raw level to a percent with integer division: level 45 on scale 50 gives 90.
        // A zero or negative scale yields 0 instead of dividing by zero.
        return scale > 0 ? battery.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100 / scale : 0;
    }

    /** 充电中 / 已充满 / 未充电 */
    public static String getStatusText(android.content.Context context, Intent battery) {
        int status = battery.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
        // Only CHARGING and FULL are told apart; every other status, including a missing one,
        // shows discharging.
        return context.getString(status == BatteryManager.BATTERY_STATUS_CHARGING ? R.string.tool_battery_charging
                : status == BatteryManager.BATTERY_STATUS_FULL ? R.string.tool_battery_full : R.string.tool_battery_discharging);
    }
}
