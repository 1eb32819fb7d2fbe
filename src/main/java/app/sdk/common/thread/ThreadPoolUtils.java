/*
 * Builds thread pools whose threads carry readable, numbered names.
 */
package app.sdk.common.thread;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadPoolUtils {

    /** 线程名为 name-序号 的线程池，空闲线程 60 秒后回收 */
    public static ThreadPoolExecutor createExecutor(int core, int max, String name) {
        // The counter belongs to one executor, so createExecutor(2, 4, "io") names its threads
        // io-1, io-2 and so on.
        AtomicInteger count = new AtomicInteger();
        return new ThreadPoolExecutor(core, max, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<>(),
                r -> new Thread(r, name + "-" + count.incrementAndGet()));
    }
}
