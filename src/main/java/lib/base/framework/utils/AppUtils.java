/*
 * Static helpers used across the app. init hooks activity lifecycle callbacks that keep a weak
 * reference to the latest created or resumed activity and a count of started activities, which
 * getTopActivity and isForeground read. The other helpers check device state, convert units and
 * read or write files, mostly through AppGlobals.application.
 */
package lib.base.framework.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.util.Predicate;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import core.app.runtime.global.AppGlobals;
import core.ext.ui.bar.StatusBarUtils;
import core.sdk.framework.utils.CommonUtils;

/**
 * 通用工具：集合判空、应用与设备状态、尺寸换算、文件读写
 */
public class AppUtils {

    /**
     * Weak so a finished activity can still be garbage-collected; null before init runs.
     */
    private static WeakReference<Activity> topActivity;
    /**
     * Started minus stopped activities, changed only by lifecycle callbacks, which arrive on the
     * main thread.
     */
    private static int startedCount;

    /**
     * 由 Application 在启动时调用，记录前台 Activity
     */
    public static void init(Application app) {
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity a, Bundle b) { topActivity = new WeakReference<>(a); }
            public void onActivityStarted(Activity a) { startedCount++; }
            public void onActivityResumed(Activity a) { topActivity = new WeakReference<>(a); }
            public void onActivityPaused(Activity a) { }
            public void onActivityStopped(Activity a) { startedCount--; }
            public void onActivitySaveInstanceState(Activity a, Bundle b) { }
            public void onActivityDestroyed(Activity a) {
                // Clears only when the destroyed activity is the current top: if A is destroyed
                // after B resumed, the reference to B stays.
                if (topActivity != null && topActivity.get() == a) topActivity = null;
            }
        });
    }

    public static Activity getTopActivity() {
        return topActivity == null ? null : topActivity.get();
    }

    public static boolean isForeground() {
        return startedCount > 0;
    }

    public static boolean isEmpty(Collection<?> c) {
        return c == null || c.isEmpty();
    }

    public static boolean isArrayEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    public static <T> List<T> filterList(List<T> list, Predicate<T> filter) {
        List<T> out = new ArrayList<>();
        // Never returns null; a null list gives an empty one, and the filter is called only for
        // elements of a non-empty list.
        if (list == null) return out;
        for (T t : list) {
            if (filter.test(t)) out.add(t);
        }
        return out;
    }

    public static float dp(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before truncating rounds: 10 dp at density 2.75 is 27.5, which becomes 28 px.
        return (int) (dp(context, dp) + 0.5F);
    }

    public static int getStatusBarHeight(Context context) {
        // Looks up the platform's status_bar_height dimension by name and returns 0 when the
        // platform has none.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static String formatSize(long size, boolean decimal) {
        return CommonUtils.toSizeString(size, decimal);
    }

    public static long daysSince(long time) {
        return CommonUtils.daysSince(time);
    }

    /** 包名对应的应用是否已安装 */
    public static boolean isValidPackage(String pkg) {
        if (TextUtils.isEmpty(pkg)) return false;
        try {
            // getPackageInfo throws NameNotFoundException when the package is not installed, which
            // gives the false case.
            AppGlobals.application.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isApkExists(String path) {
        // isFile is false for directories and missing paths.
        return !TextUtils.isEmpty(path) && new File(path).isFile();
    }

    public static void addDefaultFlags(Intent intent) {
        // Needed when an activity is started from a non-activity context, such as the application
        // context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    /** 十分钟内用过降温 */
    public static boolean isRecentlyCooled() {
        return StatusBarUtils.wasUsedRecently(6);
    }

    /** 低内存设备上只开放部分功能 */
    public static boolean isLimitedMode() {
        ActivityManager am = activityManager();
        // Only a device the platform declares low-RAM counts; a missing service means not limited.
        return am != null && am.isLowRamDevice();
    }

    /**
     * Bytes as reported by ActivityManager; 0 when the service is unavailable.
     */
    public static long getAvailableMemory() {
        ActivityManager.MemoryInfo info = memoryInfo();
        return info == null ? 0 : info.availMem;
    }

    public static long getTotalMemory() {
        ActivityManager.MemoryInfo info = memoryInfo();
        return info == null ? 0 : info.totalMem;
    }

    private static ActivityManager activityManager() {
        return (ActivityManager) AppGlobals.application.getSystemService(Context.ACTIVITY_SERVICE);
    }

    private static ActivityManager.MemoryInfo memoryInfo() {
        ActivityManager am = activityManager();
        if (am == null) return null;
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return info;
    }

    /** 厂商定制系统 */
    public static boolean isCustomRom() {
        // A null manufacturer becomes an empty string; matching is by lowercase substring against
        // a fixed list of brands.
        String m = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase();
        return m.contains("xiaomi") || m.contains("huawei") || m.contains("honor") || m.contains("oppo")
                || m.contains("vivo") || m.contains("meizu") || m.contains("oneplus") || m.contains("realme");
    }

    public static boolean hasNotificationPermission() {
        return NotificationManagerCompat.from(AppGlobals.application).areNotificationsEnabled();
    }

    public static boolean hasOverlayPermission() {
        // Before Android 6.0 there is no runtime check, so this counts as granted.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(AppGlobals.application);
    }

    public static boolean hasUsagePermission() {
        Context ctx = AppGlobals.application;
        AppOpsManager ops = (AppOpsManager) ctx.getSystemService(Context.APP_OPS_SERVICE);
        // Only MODE_ALLOWED counts; MODE_DEFAULT and every other mode report no access.
        return ops != null && ops.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(), ctx.getPackageName()) == AppOpsManager.MODE_ALLOWED;
    }

    /** 是否设置了锁屏密码 */
    public static boolean isScreenLockSet() {
        KeyguardManager km = (KeyguardManager) AppGlobals.application.getSystemService(Context.KEYGUARD_SERVICE);
        // isKeyguardSecure is true when a PIN, pattern or password is set or the SIM is locked.
        return km != null && km.isKeyguardSecure();
    }

    /** USB 调试是否关闭 */
    public static boolean isAdbDisabled() {
        // A missing setting reads as 0 and so counts as disabled.
        return Settings.Global.getInt(AppGlobals.application.getContentResolver(), Settings.Global.ADB_ENABLED, 0) == 0;
    }

    public static boolean isScreenLocked(Context context) {
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // Whether the keyguard is showing now, unlike isScreenLockSet, which checks whether one is
        // configured.
        return km != null && km.isKeyguardLocked();
    }

    public static void writeFile(byte[] data, File file) {
        // Replaces any existing content; failures are printed and swallowed, so the caller cannot
        // tell the write failed.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String readFile(File file) {
        if (file == null || !file.isFile()) return null;
        try (FileInputStream in = new FileInputStream(file)) {
            // The buffer is sized from file.length(), and the loop repeats because one read may
            // return fewer bytes than asked.
            byte[] data = new byte[(int) file.length()];
            int n = 0;
            while (n < data.length) {
                int r = in.read(data, n, data.length - n);
                // A file that shrank after its size was read stops at end of stream, and only the
                // n bytes read are decoded, with the platform default charset.
                if (r < 0) break;
                n += r;
            }
            return new String(data, 0, n);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
