/*
 * Singleton whose EventSender forwards a category and an event to EventTracker.track, which logs
 * them.
 */
package lib.common.security.report;

import lib.base.function.stat.EventTracker;

/**
 * 防作弊相关事件的上报
 */
public class CheatReporter {
    public static final CheatReporter instance = new CheatReporter();

    public final EventSender eventSender = new EventSender();

    public static class EventSender {
        public void send(String category, String event) {
            EventTracker.getInstance().track(category, event);
        }
    }
}
