/*
 * Sends a navigation bar left click to the safety result activity's back handling; a right click
 * does nothing.
 */
package cleaner.safe.scan;

import com.galneto.cleaner.business.safe.SafetyResultActivity;
import com.talrobex.framework.view.NaviBar;

public class BackNavListener implements NaviBar.NaviListener {
    public final SafetyResultActivity activity;

    public BackNavListener(SafetyResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRightClick() {
        // Ignore
    }

    @Override
    public void onLeftClick() {
        activity.onBackPressed();
    }
}
