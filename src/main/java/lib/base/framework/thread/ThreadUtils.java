/*
 * Holds one main-thread Handler and one cached thread pool shared by the whole app.
 */
package lib.base.framework.thread;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台执行与主线程 Handler
 */
public class ThreadUtils {
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    // 与 mainHandler 是同一个
    public static final Handler handler = mainHandler;
    /**
     * A cached pool starts a new thread when none is idle, so separate execute calls may run at
     * the same time and in any order.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    // 在后台线程执行
    public static void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    // 在主线程执行: 已在主线程时直接运行, 否则投递到主线程
    public static void runOnMain(Runnable runnable) {
        // On the main thread the runnable finishes before this method returns; from any other
        // thread it runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }
}
