/*
 * Reward video callbacks, all of them required. RewardVideoAdData calls shown and clicked, and on
 * close calls skipped and then closed.
 */
package lib.main.ad.listener;

import lib.main.ad.data.RewardVideoAdData;

/**
 * 激励视频广告回调
 */
public interface RewardAdListener {

    void onAdClicked(RewardVideoAdData ad);

    void onAdRewarded(RewardVideoAdData ad);

    void onAdShown(RewardVideoAdData ad);

    void onAdEnded(RewardVideoAdData ad);

    void onAdSkipped(RewardVideoAdData ad);

    void onAdVideoEnd(RewardVideoAdData ad);

    void onAdClosed(RewardVideoAdData ad);
}
