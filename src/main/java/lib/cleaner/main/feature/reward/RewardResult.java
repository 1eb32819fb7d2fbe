/*
 * Plain result record that the reward flow fills in and passes to DialogCallback.
 */
package lib.cleaner.main.feature.reward;

/**
 * 激励结果：type 2 获得奖励（count 金币，约 amount 元），type 3 今日奖励已领完
 */
public class RewardResult {
    public int type;
    public int count;
    public double amount;
}
