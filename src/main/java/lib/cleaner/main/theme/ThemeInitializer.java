/*
 * Applies the manifest application theme to the Application context once; the initialized flag
 * turns later calls into no-ops.
 */
package lib.cleaner.main.theme;

import core.app.runtime.global.AppGlobals;

/**
 * Application 的 Context 默认不带 manifest 里的应用主题: 补上, 用它创建的界面与页面一致
 */
public class ThemeInitializer {
    private static boolean initialized;

    public static void init() {
        if (initialized) {
            return;
        }
        initialized = true;
        AppGlobals.application.setTheme(AppGlobals.application.getApplicationInfo().theme);
    }
}
