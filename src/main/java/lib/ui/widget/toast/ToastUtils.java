/*
 * Shows a toast for a string resource by passing the id to StatusBarUtils.showToast.
 */
package lib.ui.widget.toast;

import core.ext.ui.bar.StatusBarUtils;

public class ToastUtils {

    public static void show(int resId) {
        StatusBarUtils.showToast(resId);
    }
}
