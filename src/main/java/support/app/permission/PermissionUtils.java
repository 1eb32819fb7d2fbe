/*
 * Checks runtime permissions straight through ContextCompat, so init has nothing to prepare and
 * hasPermission can be called at any time.
 */
package support.app.permission;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

/**
 * 运行时权限检查
 */
public class PermissionUtils {

    /** 检查直接走系统接口，无需预先准备 */
    public static void init() {
    }

    public static boolean hasPermission(Context context, String permission) {
        // Only PERMISSION_GRANTED counts; every other result is treated as not held.
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
