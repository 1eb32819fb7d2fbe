/*
 * Parses the ad switch JSON object. The lock, outer and inner switches become booleans that are
 * true only for the value 1. The two interstitial values and the splash value are kept as raw
 * integers, and missing keys read as 0.
 */
package lib.main.ad.data;

import org.json.JSONObject;

/**
 * 广告开关配置，值为 1 时开启
 */
public class AdSwitchConfig {
    public boolean lockAdEnabled;
    public boolean outerAdEnabled;
    public boolean innerAdEnabled;
    public int interstitialPrimary;
    public int interstitialSecondary;
    public int splashEnabled;

    public static AdSwitchConfig parse(JSONObject json) {
        AdSwitchConfig config = new AdSwitchConfig();
        config.lockAdEnabled = json.optInt("lock") == 1;
        config.outerAdEnabled = json.optInt("outer") == 1;
        config.innerAdEnabled = json.optInt("inner") == 1;
        config.interstitialPrimary = json.optInt("interstitial_primary");
        config.interstitialSecondary = json.optInt("interstitial_secondary");
        config.splashEnabled = json.optInt("splash");
        return config;
    }
}
