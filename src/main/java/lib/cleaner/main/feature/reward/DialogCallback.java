/*
 * Callback that receives whether the rewarded ad succeeded, together with its RewardResult.
 */
package lib.cleaner.main.feature.reward;

/**
 * 激励广告的结果回调，由展示奖励弹窗的页面实现
 */
public interface DialogCallback {

    void handleAdResult(boolean success, RewardResult result);
}
