/*
 * Gives the ad code its host environment through one shared AdConfig: events are sent to
 * EventTracker, and positions are classified by the prefix of their name.
 */
package lib.main.ad.sdk;

import lib.base.function.stat.EventTracker;

/**
 * 广告 SDK 的宿主环境
 */
public class AdSdkManager {
    public static final AdSdkManager instance = new AdSdkManager();

    public AdConfig adConfig = new AdConfig();

    /**
     * 宿主提供的环境：统计上报、广告位分类、移除与屏蔽开关
     */
    public static class AdConfig {

        public void reportEvent(String key, String value) {
            EventTracker.getInstance().track(key, value);
        }

        /** 锁屏广告位 */
        public boolean isLockAd(String position) {
            // Null is never a lock-screen position, and the prefix match is case-sensitive.
            return position != null && position.startsWith("lock_screen");
        }

        /** 应用外（弹窗）广告位 */
        public boolean isOuterAd(String position) {
            // A name such as general_popup counts as an outer position; null never does.
            return position != null && position.startsWith("general_");
        }

        /** 是否启用屏蔽后移除广告 */
        public boolean isRemoveEnabled() {
            return false;
        }

        public boolean isShieldAd(String position) {
            return false;
        }

        /** 是否启用作弊屏蔽 */
        public boolean isShieldCheatEnabled() {
            return false;
        }
    }
}
