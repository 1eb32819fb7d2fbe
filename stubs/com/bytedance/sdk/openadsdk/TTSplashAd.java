/*
 * Stand-in for the csj (toutiao) SDK's splash ad: the raw ad behind a csj splash placeholder.
 */
package com.bytedance.sdk.openadsdk;

import ad.platform.PlaceholderAd;

public class TTSplashAd extends PlaceholderAd {

    public TTSplashAd(String code) {
        super(1, "splash", code);
    }
}
