/*
 * Singleton that turns every tracked event into one INFO log line under the tag EventTracker.
 * track, trackPageEnd and reportVirus differ only in the words they put first.
 */
package lib.base.function.stat;

import lib.base.framework.utils.log.Logger;

/**
 * 统计入口; 这里没有统计 SDK, 每个事件写一行日志
 */
public class EventTracker {
    private static final String TAG = "EventTracker";
    private static final EventTracker INSTANCE = new EventTracker();

    public static EventTracker getInstance() {
        return INSTANCE;
    }

    public void track(String category, String event) {
        Logger.info(TAG, category, event);
    }

    public void trackPageEnd(String page, String event) {
        Logger.info(TAG, "page_end", page, event);
    }

    // 上报检出的危险应用 (VirusInfo)
    public void reportVirus(Object virus) {
        Logger.info(TAG, "virus", virus);
    }
}
