/*
 * A charge protection page: scan reads the battery Intent, adds the battery level, charger type,
 * temperature and an overheating hint to found, and returns the battery status text.
 */
package com.talrobex.newbattery.charge;

import android.content.Intent;
import android.os.BatteryManager;

import com.clean.app.R;
import com.galneto.cleaner.business.battery.activity.MonitorBatteryInfoActivity;
import com.galneto.cleaner.business.clean.ToolActivity;

/**
 * 充电保护：充电状态、充电方式、电量和温度（读电池粘性广播）；温度过高时提示拔下充电器
 */
public class ChargeProtectionActivity extends ToolActivity {

    @Override
    public int getTitleRes() {
        return R.string.tool_charge_title;
    }

    @Override
    public int getPageType() {
        return 0;
    }

    @Override
    public String scan() {
        Intent battery = getBatteryState(this);
        // Without a battery Intent only the unknown text is returned, and found gets nothing.
        if (battery == null) {
            return getString(R.string.tool_battery_unknown);
        }
        int plugged = battery.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
        // The temperature extra is in tenths of a degree Celsius, so a value of 412 becomes 41.2.
        float temperature = battery.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10F;
        found.add(getString(R.string.tool_battery_level, MonitorBatteryInfoActivity.getLevel(battery)));
        // AC power gives the AC text and 0 gives the unplugged text; any other source, such as USB
        // or wireless, gives the USB text.
        found.add(getString(plugged == BatteryManager.BATTERY_PLUGGED_AC ? R.string.tool_charge_ac
                : plugged == 0 ? R.string.tool_charge_unplugged : R.string.tool_charge_usb));
        found.add(getString(R.string.tool_battery_temperature, temperature));
        // The limit is inclusive: 40.0 already adds the hint, 39.9 does not.
        if (temperature >= 40F) {
            found.add(getString(R.string.tool_charge_hot));
        }
        return MonitorBatteryInfoActivity.getStatusText(this, battery);
    }
}
