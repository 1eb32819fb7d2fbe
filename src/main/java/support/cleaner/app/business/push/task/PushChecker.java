/*
 * Last link of the push chain, so it runs first. It vetoes the push while the device is charging,
 * or when the trash clean page was entered within the last 24 hours, reading that time as
 * last_clean_entry_time through StatusBarUtils.
 */
package support.cleaner.app.business.push.task;

import core.ext.ui.bar.StatusBarUtils;
import lib.base.framework.utils.log.Logger;
import support.framework.common.utils.BatteryUtils;

/**
 * 是否该推送：不在充电，且垃圾清理已有一天没用过
 */
public class PushChecker extends PushTask {
    /**
     * 24 × 3600 × 1000 = 86,400,000 ms.
     */
    public static final long CLEAN_INTERVAL = 24 * 3600 * 1000L;

    @Override
    public boolean handle(boolean allowed) {
        if (BatteryUtils.isCharging()) {
            Logger.info("local_push", "charging, skip");
            // Charging blocks the push even when allowed is true.
            return false;
        }
        long lastClean = StatusBarUtils.getLongValue("last_clean_entry_time");
        // Example: an entry 20 hours ago gives 72,000,000 ms, which is below 86,400,000, so the
        // push is not due.
        boolean due = System.currentTimeMillis() - lastClean >= CLEAN_INTERVAL;
        Logger.info("local_push", "due: " + due);
        return allowed && due;
    }
}
