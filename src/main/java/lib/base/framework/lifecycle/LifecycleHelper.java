/*
 * Runs a loader passed in from a resumed page on ThreadUtils's background pool, off the main
 * thread.
 */
package lib.base.framework.lifecycle;

import lib.base.framework.thread.ThreadUtils;

/**
 * 页面 onResume 时的广告加载：在后台线程运行广告加载器
 */
public class LifecycleHelper {

    public static void onResume(Runnable loader) {
        ThreadUtils.execute(loader);
    }
}
