/*
 * Records the start of each clean type in SpUtils: the last start time and a running count.
 */
package core.cleaner.app.business.task.manager;

import shared.framework.base.sp.SpUtils;

/**
 * 清理任务记录：记下每类清理（1 垃圾清理，3 微信清理）最近一次开始的时间和次数
 */
public class CleanTaskManager {

    private static final CleanTaskManager INSTANCE = new CleanTaskManager();

    // 当前进行的清理类型
    public int currentType;

    public static CleanTaskManager getInstance() {
        return INSTANCE;
    }

    public void start(int type) {
        currentType = type;
        // Example: type 1 writes "clean_task_start_time_1" and increments
        // "clean_task_start_time_1_count".
        String key = "clean_task_start_time_" + type;
        SpUtils.putLong(key, System.currentTimeMillis(), null);
        SpUtils.putInt(key + "_count", SpUtils.getInt(key + "_count", 0) + 1, null);
    }
}
