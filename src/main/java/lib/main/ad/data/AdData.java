/*
 * Wraps a platform ad object, kept in rawAd, together with its type, index, platform id, source
 * and display state, and receives the platform's shown, clicked and closed callbacks. The subclass
 * for each ad kind overrides those three callbacks and forwards them to its own listener. raw()
 * registers this object as the platform ad's listener, so raw() must run before any callback can
 * arrive. The ad's view is the platform ad's view field, and setHint and setBrandInfo stack
 * overlays on top of it.
 */
package lib.main.ad.data;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.talrobex.ad.view.CleanWelnoToView;

import ad.platform.PlaceholderAd;

/**
 * 广告数据：包装广告平台返回的广告（rawAd），把平台回调转给各类广告的监听
 */
public class AdData implements PlaceholderAd.Listener {
    /** 广告类型：feed / stream / interstitial / full_screen_video / reward_video / splash */
    public String adType;
    public int adIndex;
    /** 广告平台：1 穿山甲，2 广点通，3 百度，4 快手，100 gromore */
    public int sdkId;
    /** gromore 下的实际平台名 */
    public String platform;
    /** 来源：0 正常加载，1~4 第二个广告（开屏、插屏、其他全屏、激励） */
    public int source;
    public boolean bidding;
    public boolean timedOut;
    /** 提示状态，0 为尚未设置提示 */
    public int showState;
    public int style;
    /** 平台原始广告 */
    public Object rawAd;
    public boolean released;

    /**
     * The base class answers false; subclasses may override it.
     */
    public boolean canReload() {
        return false;
    }

    public void onResume() {
    }

    public void release() {
        // This guard makes release idempotent: a second call does not destroy the platform ad
        // again.
        if (released) {
            return;
        }
        released = true;
        // A raw ad that is not a PlaceholderAd is only marked released and is not destroyed here.
        if (rawAd instanceof PlaceholderAd) {
            ((PlaceholderAd) rawAd).destroy();
        }
    }

    /** 平台广告视图，未展示时为 null */
    public ViewGroup adRoot() {
        // Returns null both when rawAd is not a PlaceholderAd and when its view field is null.
        return rawAd instanceof PlaceholderAd ? ((PlaceholderAd) rawAd).view : null;
    }

    /** 在广告上加一条提示 */
    public void setHint(String title, String desc) {
        // showState is set to 1 even when there is no root to add the hint to.
        showState = 1;
        ViewGroup root = adRoot();
        if (root != null) {
            // The hint view is added on top of the existing children at wrap-content size.
            root.addView(new CleanWelnoToView(root.getContext(), true, title, desc), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        }
    }

    /** 在广告上展示本应用的图标、名称和说明 */
    public void setBrandInfo(Activity activity, int logoResId, String appName, String desc) {
        ViewGroup root = adRoot();
        if (root != null) {
            CleanWelnoToView view = new CleanWelnoToView(activity, false, appName, desc);
            // The brand bar spans the full width and sits at the bottom of the ad view.
            root.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
            // A value of -1 means no logo; any other value is drawn to the left of the title text.
            if (logoResId != -1) {
                view.titleView.setCompoundDrawablesWithIntrinsicBounds(logoResId, 0, 0, 0);
            }
        }
    }

    /** 由平台广告回调 */
    @Override
    public void onShown() {
    }

    @Override
    public void onClicked() {
    }

    @Override
    public void onClosed() {
    }

    public PlaceholderAd raw() {
        // Precondition: rawAd must be a PlaceholderAd, or the cast throws ClassCastException; a
        // null rawAd passes the cast but fails on the next line.
        PlaceholderAd raw = (PlaceholderAd) rawAd;
        // Each call rebinds the listener, so the wrapper that called raw() most recently receives
        // the callbacks.
        raw.listener = this;
        return raw;
    }

    @Override
    public String toString() {
        return "AdData{" + adType + ", sdk=" + sdkId + ", source=" + source + "}";
    }
}
