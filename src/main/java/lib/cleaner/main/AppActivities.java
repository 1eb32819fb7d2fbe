/*
 * Class-name constants used as page targets; IntentUtils resolves them at runtime with
 * Class.forName.
 */
package lib.cleaner.main;

/**
 * 页面目标：各 Activity 的类名
 */
public class AppActivities {

    public static final String MAIN = "com.galneto.cleaner.home.MainActivity";
    /** BaseLockActivity 的具体锁屏页 */
    public static final String LOCK_SCREEN = "com.galneto.cleaner.business.lockscreen.page.LockScreenActivity";
}
