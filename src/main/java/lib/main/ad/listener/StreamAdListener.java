/*
 * Stream ad callbacks that mirror FeedAdListener; StreamAdImpl fires onAdRendered from show.
 */
package lib.main.ad.listener;

import lib.main.ad.data.StreamAdData;

/**
 * 流式广告回调
 */
public interface StreamAdListener {

    void onRenderFail(StreamAdData ad, int errorCode, String errorMessage);

    void onAdClicked(StreamAdData ad);

    void onAdClosed(StreamAdData ad);

    void onAdShown(StreamAdData ad);

    void onAdRendered(StreamAdData ad);
}
