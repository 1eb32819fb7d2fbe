/*
 * Stand-in for the kuaishou SDK's splash ad: the raw ad behind a ks splash placeholder.
 */
package com.kwad.sdk.api;

import ad.platform.PlaceholderAd;

public class KsSplashScreenAd extends PlaceholderAd {

    public KsSplashScreenAd(String code) {
        super(4, "splash", code);
    }
}
