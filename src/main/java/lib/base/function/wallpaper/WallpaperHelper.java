/*
 * Singleton holding a pending-wallpaper flag, plus a static helper that starts the system live
 * wallpaper chooser from the given activity.
 */
package lib.base.function.wallpaper;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;

/**
 * 动态壁纸: wallpaperPending 表示有一次设置壁纸待打开系统设置
 */
public class WallpaperHelper {
    private static final WallpaperHelper INSTANCE = new WallpaperHelper();

    public boolean wallpaperPending;

    public static WallpaperHelper getInstance() {
        return INSTANCE;
    }

    // 打开系统的动态壁纸选择页
    public static void openWallpaperSettings(Activity activity) {
        activity.startActivity(new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER));
    }
}
