/*
 * Feed ad callbacks; FeedAdImpl.show fires onAdRendered before the impression is recorded.
 */
package lib.main.ad.listener;

import lib.main.ad.data.AdObject;

/**
 * 信息流广告回调
 */
public interface FeedAdListener {

    void onRenderFail(AdObject ad, int errorCode, String errorMessage);

    void onAdClicked(AdObject ad);

    void onAdClosed(AdObject ad);

    void onAdShown(AdObject ad);

    void onAdRendered(AdObject ad);
}
