/*
 * Runs a task on the executor the caller supplies.
 */
package lib.base.framework.thread.task;

import java.util.concurrent.Executor;

/**
 * 任务执行：把任务交给指定的线程池
 */
public class TaskExecutor {

    public static void execute(Object tag, Executor executor, Runnable task) {
        executor.execute(task);
    }
}
