/*
 * Single shared flag that RewardDialog sets on show and clears on dismiss.
 */
package lib.cleaner.main.feature.reward;

/**
 * 奖励弹窗是否正在显示
 */
public class DialogState {

    public static class Holder {
        public static final DialogState INSTANCE = new DialogState();
    }

    public boolean active;
}
