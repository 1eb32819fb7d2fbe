/*
 * Singleton holding one flag and reporting it as a state event. report sends
 * state_feedback_clicked or state_feedback_unclicked depending on feedbackClicked.
 */
package lib.common.security.cheat;

import lib.common.security.report.CheatReporter;

/**
 * 防作弊：记下用户是否真正用过反馈等功能，按需上报当前状态
 */
public class CheatHelper {
    public static final CheatHelper instance = new CheatHelper();

    public final State state = new State();

    public static class State {
        public boolean feedbackClicked;

        public void report() {
            CheatReporter.instance.eventSender.send("fake_feature", feedbackClicked ? "state_feedback_clicked" : "state_feedback_unclicked");
        }
    }
}
