/*
 * Starts the fix for a risk row on the safety result page, choosing it by the row's icon resource.
 * Most icons open a screen built from the activity, and the clipboard icon shows a dialog in
 * place. The flaw icon starts a screen for a result.
 */
package shared.cleaner.core.business.safe.support;

import android.content.Intent;
import android.view.View;

import com.clean.app.R;
import com.galneto.cleaner.business.adware.AdWareActivity;
import com.galneto.cleaner.business.safe.FlawRepairActivity;
import com.galneto.cleaner.business.safe.SafetyResultActivity;
import com.galneto.cleaner.business.safe.WifiBodyguardActivity;
import com.galneto.cleaner.business.safe.WifiSafetyCheckActivity;
import com.galneto.cleaner.business.safe.WifiSpeedUpActivity;
import com.galneto.cleaner.business.safe.adapter.RepairAdapter;

import app.cleaner.core.business.safety.dialog.SafetyClipBoardDialog;
import shared.cleaner.core.business.safe.bean.ResultItem;

/**
 * 结果页修复按钮：按风险项（行的图标）打开对应的修复
 */
public class RepairClickListener implements View.OnClickListener {

    public final RepairAdapter adapter;
    public final ResultItem item;

    public RepairClickListener(RepairAdapter adapter, ResultItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        SafetyResultActivity activity = adapter.activity;
        // An icon not listed here makes the click do nothing.
        switch (item.iconRes) {
            case R.drawable.adware_software_installed_icon:
                activity.startActivity(AdWareActivity.getStartIntent(activity));
                break;
            case R.drawable.wifi_accelerate_icon:
                activity.startActivity(WifiSpeedUpActivity.createIntent(activity));
                break;
            case R.drawable.wifi_safety_monitor_icon:
                activity.startActivity(WifiSafetyCheckActivity.createIntent(activity));
                break;
            case R.drawable.wifi_anti_link_icon:
                activity.startActivity(WifiBodyguardActivity.createIntent(activity));
                break;
            case R.drawable.shear_plate_icon:
                // The clipboard risk is handled by a dialog on the current screen instead of a new
                // screen.
                new SafetyClipBoardDialog(activity).show();
                break;
            case R.drawable.live_safety_scure_icon:
                // 修复结果由 onActivityResult(11, key_of_fix_type) 加回分数
                activity.startActivityForResult(new Intent(activity, FlawRepairActivity.class), 11);
                break;
        }
    }
}
