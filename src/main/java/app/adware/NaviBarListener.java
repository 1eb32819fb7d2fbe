/*
 * Title bar listener for the adware page: the left button runs the activity's normal back handling
 * and the right button does nothing.
 */
package app.adware;

import com.galneto.cleaner.business.adware.AdWareActivity;
import com.talrobex.framework.view.NaviBar;

/**
 * 危险应用页标题栏：左边返回
 */
public class NaviBarListener implements NaviBar.NaviListener {

    public final AdWareActivity activity;

    public NaviBarListener(AdWareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLeftClick() {
        activity.onBackPressed();
    }

    @Override
    public void onRightClick() {
    }
}
