/*
 * Stores, per action, the day of the year a task was last finished, so each task counts once per
 * day; Holder gives one shared instance.
 */
package lib.main.app.business.task.runner;

import java.util.Calendar;

import shared.framework.base.sp.SpUtils;

/**
 * 任务：从任务入口来的清理完成后，记下该任务今天已完成
 */
public class TaskRunner {

    public static class Holder {
        public static final TaskRunner INSTANCE = new TaskRunner();
    }

    /** 完成任务；今天已经完成过时返回 false */
    public synchronized boolean finish(String action) {
        // Example: finishing "clean" on day 120 stores 120 under task_done_day_clean; a second
        // call that day reads 120 and returns false. synchronized keeps the read and write
        // together across threads.
        int today = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        String key = "task_done_day_" + action;
        if (SpUtils.getInt(key, -1) == today) {
            return false;
        }
        SpUtils.putInt(key, today);
        return true;
    }
}
