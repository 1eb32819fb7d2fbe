package lib.main.app.thread.pool;

import java.util.concurrent.Executor;

import app.sdk.common.thread.ThreadPoolUtils;

/**
 * Holds one background executor, built once when the class loads, from ThreadPoolUtils with
 * arguments 2, 2 and the name "background".
 */
public class ExecutorHolder {

    /** 后台任务用的线程池 */
    public static final Executor backgroundExecutor = ThreadPoolUtils.createExecutor(2, 2, "background");
}
