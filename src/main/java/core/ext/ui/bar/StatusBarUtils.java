/*
 * UI helpers: status bar styling, live-wallpaper detection, view detaching and toasts that work
 * from any thread. Also records and reads, through SpUtils, when each feature was last entered and
 * how often.
 */
package core.ext.ui.bar;

import android.app.Activity;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import core.app.runtime.global.AppGlobals;
import lib.base.framework.thread.ThreadUtils;
import shared.framework.base.sp.SpUtils;

/**
 * 界面工具：状态栏、Toast、移除 View，以及各功能进入时间的记录
 */
public class StatusBarUtils {

    /** 十分钟内算"最近用过" */
    private static final long RECENT = 10 * 60 * 1000L;

    /**
     * Layout flags let the content draw under the status bar, and the bar itself is painted
     * transparent.
     */
    public static void setTransparent(Activity activity) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    public static void setStatusBarColor(Activity activity, int colorRes) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(activity, colorRes));
    }

    /** 本应用的动态壁纸是否正在使用 */
    public static boolean isSupported(Context context) {
        WallpaperInfo info = WallpaperManager.getInstance(context).getWallpaperInfo();
        return info != null && context.getPackageName().equals(info.getPackageName());
    }

    /**
     * Does nothing if the view has no parent or its parent is not a ViewGroup.
     */
    public static void removeView(View view) {
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }

    public static void showToast(int resId) {
        toast(AppGlobals.application.getString(resId), Toast.LENGTH_SHORT);
    }

    public static void showToast(String text) {
        toast(text, Toast.LENGTH_SHORT);
    }

    public static void showToastLong(int resId) {
        toast(AppGlobals.application.getString(resId), Toast.LENGTH_LONG);
    }

    private static void toast(CharSequence text, int duration) {
        // Toasts are shown on the main thread; from any other thread the call is posted to the
        // main handler and runs again there.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(AppGlobals.application, text, duration).show();
        } else {
            ThreadUtils.mainHandler.post(() -> toast(text, duration));
        }
    }

    /** 登录成功：新用户检查已完成 */
    public static void onLoginSuccess(Activity activity) {
        // Only sets the new-user-check flag; the activity argument is not used.
        SpUtils.putBoolean("is_check_new_user", true, null);
    }

    /** 记下当前时间，并累计使用次数 */
    public static void recordTime(String key) {
        // The count lives under key + "_count", so getUseCount finds it only when the same key was
        // used here.
        SpUtils.putLong(key, System.currentTimeMillis(), null);
        SpUtils.putInt(key + "_count", SpUtils.getInt(key + "_count", 0) + 1, null);
    }

    public static long getLongValue(String key) {
        return SpUtils.getLong(key, 0L);
    }

    /** 页面类型对应的进入时间 key：1 清理，3 微信，4 通知栏，5 加速，6 降温 */
    private static String timeKey(int pageType) {
        switch (pageType) {
            case 1: return "last_clean_entry_time";
            case 3: return "last_wx_clean_entry_time";
            case 4: return "last_push_clean_entry_time";
            case 5: return "last_boost_entry_time";
            case 6: return "last_cooling_entry_time";
            // Other page types get a generated key; for example, type 2 gives "last_entry_time_2".
            default: return "last_entry_time_" + pageType;
        }
    }

    public static long getLastUseTime(int pageType) {
        // A page that was never recorded returns 0.
        return getLongValue(timeKey(pageType));
    }

    public static int getUseCount(int pageType) {
        return SpUtils.getInt(timeKey(pageType) + "_count", 0);
    }

    public static boolean wasUsedRecently(int pageType) {
        // abs also covers a clock that was set backwards. Example: 5 minutes ago gives 300000 <
        // 600000, so true. A page that was never recorded has a last time of 0, so the difference
        // is huge and the result is false.
        return Math.abs(System.currentTimeMillis() - getLastUseTime(pageType)) < RECENT;
    }
}
