/*
 * Stores the privacy-consent flag through SpUtils; it reads false until onPrivacyAccepted writes
 * true, and nothing here clears it again.
 */
package lib.base.ad.privacy;

import shared.framework.base.sp.SpUtils;

/**
 * 隐私政策是否已同意: 同意后记下, 以后启动不再询问
 */
public class PrivacyManager {
    private static final String KEY_ACCEPTED = "privacy_accepted";
    private static final PrivacyManager INSTANCE = new PrivacyManager();

    public static PrivacyManager getInstance() {
        return INSTANCE;
    }

    public boolean isAccepted() {
        return SpUtils.getBoolean(KEY_ACCEPTED, false);
    }

    public void onPrivacyAccepted() {
        SpUtils.putBoolean(KEY_ACCEPTED, true);
    }
}
