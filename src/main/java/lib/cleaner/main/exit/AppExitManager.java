/*
 * Singleton whose exit first releases the ads held by AdManager. It then finishes and removes
 * every task of this app listed by ActivityManager.getAppTasks, which closes all of its
 * activities.
 */
package lib.cleaner.main.exit;

import android.app.ActivityManager;
import android.content.Context;

import core.app.runtime.global.AppGlobals;
import core.cleaner.app.business.ad.AdManager;

/**
 * 退出应用：释放预加载的广告，关掉本应用的全部任务
 */
public class AppExitManager {
    private static final AppExitManager INSTANCE = new AppExitManager();

    public static AppExitManager getInstance() {
        return INSTANCE;
    }

    public void exit() {
        AdManager.getInstance().release();
        ActivityManager am = (ActivityManager) AppGlobals.application.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.AppTask task : am.getAppTasks()) {
            task.finishAndRemoveTask();
        }
    }
}
