/*
 * Builds the toolbox list from string resources and fixed class names on each call. Two checks
 * decide which entries appear, so the list has between three and six items.
 */
package lib.cleaner.app.home.toolbox;

import android.content.Context;

import com.clean.lcqlw2o1j2mf.R;

import java.util.ArrayList;
import java.util.List;

import core.app.runtime.global.AppGlobals;
import lib.base.framework.utils.AppUtils;
import lib.cleaner.app.feature.settings.switches.LockScreenSwitch;

/**
 * 工具箱列表的数据：列表头快捷入口以外的工具。受限模式下不给超强清理和病毒查杀，
 * 锁屏加速开着时不给它的入口（与 ToolBoxFragment.onResume 的规则相同）
 */
public class ToolboxRepository {

    public List<ToolboxItem> load() {
        Context context = AppGlobals.application;
        List<ToolboxItem> items = new ArrayList<>();
        // Limited mode drops the first two entries, so the Wi-Fi check, app management and
        // recommended apps come first.
        if (!AppUtils.isLimitedMode()) {
            items.add(new ToolboxItem(context.getString(R.string.function_super_clean), "com.galneto.cleaner.business.clean.DeepClearActivity"));
            items.add(new ToolboxItem(context.getString(R.string.toolbox_virus), "com.galneto.cleaner.business.clean.VirusKillActivity"));
        }
        items.add(new ToolboxItem(context.getString(R.string.toolbox_wifi_check), "com.galneto.cleaner.business.safe.WifiSafetyCheckActivity"));
        items.add(new ToolboxItem(context.getString(R.string.toolbox_app_manage), "com.galneto.cleaner.business.app.activity.AppManageActivity"));
        items.add(new ToolboxItem(context.getString(R.string.toolbox_app_necessary), "com.galneto.cleaner.business.app.activity.AppNecessaryActivity"));
        // The switch is read fresh on every load, so a list loaded after the switch is turned on
        // lacks this entry. With limited mode on and the switch on, the list has three items.
        if (!LockScreenSwitch.isOn()) {
            items.add(new ToolboxItem(context.getString(R.string.toolbox_lock_screen), "com.galneto.cleaner.business.lockscreen.page.LockScreenSettingActivity"));
        }
        return items;
    }
}
