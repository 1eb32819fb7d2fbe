/*
 * Title bar listener for the result page. The left button runs the activity's normal back
 * handling, so any back logic the activity has also applies here. The right button opens
 * MonitorBatteryInfoActivity.
 */
package lib.main.app.business.result;

import android.content.Intent;

import com.galneto.cleaner.business.battery.activity.MonitorBatteryInfoActivity;
import com.galneto.cleaner.business.result.CleanResultActivity;
import com.talrobex.framework.view.NaviBar;

/**
 * 结果页标题栏：返回键走页面的返回流程
 */
public class NaviBarListener implements NaviBar.NaviListener {
    public final CleanResultActivity activity;

    public NaviBarListener(CleanResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLeftClick() {
        activity.onBackPressed();
    }

    @Override
    public void onRightClick() {
        // 降温结果页右侧的设置按钮：电池温度与状态
        activity.startActivity(new Intent(activity, MonitorBatteryInfoActivity.class));
    }
}
