/*
 * Marks a task finished for today through TaskRunner and reports to the callback whether this call
 * counted.
 */
package lib.main.app.business.task.runner;

import com.clean.app.R;

import core.app.runtime.global.AppGlobals;
import lib.base.framework.utils.function.Combiner;

/**
 * 后台完成任务，把结果（是否完成、提示）交给回调
 */
public class CleanTaskRunnable implements Runnable {
    public final TaskRunner runner;
    public final String action;
    public final Combiner<Boolean, String> callback;

    public CleanTaskRunnable(TaskRunner runner, String action, Combiner<Boolean, String> callback) {
        this.runner = runner;
        this.action = action;
        this.callback = callback;
    }

    @Override
    public void run() {
        boolean finished = runner.finish(action);
        // The message is null when the task counts; on a second finish the same day, the callback
        // gets false plus the task_already_finished string.
        callback.apply(finished, finished ? null : AppGlobals.application.getString(R.string.task_already_finished));
    }
}
