/*
 * Static helpers for ad-related UI and reporting: they add hint views to a container at fixed
 * positions, build event-name format strings, label ad platforms, tell whether an activity belongs
 * to an ad SDK package, and send return events through AdCore's environment. The labels from
 * sourceName differ from ShieldAdConfig.platformName for most codes; only 2 maps to "gdt" in both.
 */
package app.welnoto;

import android.app.Activity;
import android.content.Context;
import android.util.Pair;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;

import androidx.annotation.NonNull;

import com.talrobex.ad.view.CleanWelnoToView;
import com.talrobex.ad.view.PostWelnoToView;

import app.sdk.ad.AdCore;
import app.sdk.ad.model.AdItem;
import lib.main.ad.data.AdData;
import lib.main.ad.util.AdUtils;
import lib.base.framework.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class WelnoToViews {
    /**
     * Checked by isAdActivity as substrings of the activity's class name.
     */
    public static final List<String> adPackagePrefixes = new ArrayList<>();

    static {
        adPackagePrefixes.add("com.bytedance");
        adPackagePrefixes.add("com.qq");
        adPackagePrefixes.add("com.ksad");
        adPackagePrefixes.add("com.kwad");
        adPackagePrefixes.add("com.kwai");
        adPackagePrefixes.add("com.tencent");
    }

    public static void removeHintViews(ViewGroup containers, int cleanWelnoToViewId) {
    }

    /**
     * Floating hints wrap their content and are offset 10dp right and 130dp down; inline hints
     * fill the parent width and sit 16dp down. The view gets viewId so callers can find it in
     * group later.
     */
    public static CleanWelnoToView addCleanWelnoToView(@NonNull Context context, @NonNull ViewGroup group, int viewId,
                                                     boolean floating, String title, String desc) {
        CleanWelnoToView hintView = new CleanWelnoToView(context, floating, title, desc);
        hintView.setId(viewId);
        LayoutParams layoutParams;
        if (floating) {
            layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            hintView.setX(AppUtils.dp(context, 10.0F));
            hintView.setY(AppUtils.dp(context, 130.0F));
        } else {
            layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            hintView.setY(AppUtils.dp(context, 16.0F));
        }
        group.addView(hintView, layoutParams);
        return hintView;
    }

    /**
     * Same layout as addCleanWelnoToView, with title and description passed as ints.
     */
    public static CleanWelnoToView addCleanWelnoToViewByIds(@NonNull Context context, @NonNull ViewGroup group, int viewId,
                                                          boolean floating, int title, int desc) {
        CleanWelnoToView hintView = new CleanWelnoToView(context, floating, title, desc);
        hintView.setId(viewId);
        LayoutParams layoutParams;
        if (floating) {
            layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            hintView.setX(AppUtils.dp(context, 10.0F));
            hintView.setY(AppUtils.dp(context, 130.0F));
        } else {
            layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            hintView.setY(AppUtils.dp(context, 16.0F));
        }
        group.addView(hintView, layoutParams);
        return hintView;
    }

    /**
     * Always added full-width with wrap-content height and no offset; the platform and reason
     * reach the view as a Pair.
     */
    public static PostWelnoToView addPostWelnoToView(@NonNull Context context, @NonNull ViewGroup group, int viewId, String platform, String reason) {
        PostWelnoToView hintView = new PostWelnoToView(context, new Pair<>(platform, reason));
        hintView.setId(viewId);
        LayoutParams layoutParams;
        layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        group.addView(hintView, layoutParams);
        return hintView;
    }

    /**
     * Code 100 is not named directly: the real platform is first resolved from the from string
     * through AdUtils.sourceOf, then labelled.
     */
    public static String sourceLabelFor(int platform, String from) {
        String source;
        if (platform == 100) {
            source = sourceName(AdUtils.sourceOf(from));
        } else {
            source = sourceName(platform);
        }
        return source;
    }
    /**
     * Returns a format with two %s slots for the caller to fill. Null data gives the plain form,
     * and sdkId 100 gives the "_gm" form, which takes precedence over bidding.
     */
    public static String clickEventName(AdData adData) {
        if (adData == null) {
            return "%s_click_%s";
        } else if (adData.sdkId == 100) {
            return "%s_click_%s_gm";
        } else {
            return adData.bidding ? "%s_click_%s_bidding" : "%s_click_%s";
        }
    }
    /**
     * Same choice as clickEventName, but adData is dereferenced with no null branch, so callers
     * must pass non-null data.
     */
    public static String showEventName(AdData adData) {
        if (adData.sdkId == 100) {
            return "%s_show_%s_gm";
        } else {
            return adData.bidding ? "%s_show_%s_bidding" : "%s_show_%s";
        }
    }

    public static boolean isAdActivity(Activity activity) {
        if (activity == null) {
            return false;
        }
        // contains rather than startsWith, so a prefix matches anywhere in the fully qualified
        // name; "com.qq" also matches inside "x.com.qq.y".
        String clazz = activity.getClass().getName();
        for (String prefix : adPackagePrefixes) {
            if (clazz.contains(prefix)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Picks one of four event formats from direct versus cached and bidding versus not. The
     * bidding forms omit positionStyle, so a direct bidding item named "x" on platform 2 with
     * adSource 5 reports "x_gdt_5_direct_return_bidding".
     */
    public static void reportReturnEvent(AdItem adItem, String positionStyle, int adSource) {
        if (adItem == null) {
            return;
        }
        if (adItem.direct) {
            if (adItem.bidding) {
                AdCore.Holder.instance.env.reportEvent("ad_data_temp", String.format(Locale.getDefault(), "%s_%s_%d_direct_return_bidding", adItem.name, sourceName(adItem.platform), adSource));
            } else {
                AdCore.Holder.instance.env.reportEvent("ad_data_temp", String.format(Locale.getDefault(), "%s_%s_%s_%d_direct_return", adItem.name, sourceName(adItem.platform), positionStyle, adSource));
            }
        } else {
            if (adItem.bidding) {
                AdCore.Holder.instance.env.reportEvent("ad_data_temp", String.format(Locale.getDefault(), "%s_%s_%d_cache_return_bidding", adItem.name, sourceName(adItem.platform), adSource));
            } else {
                AdCore.Holder.instance.env.reportEvent("ad_data_temp", String.format(Locale.getDefault(), "%s_%s_%s_%d_cache_return", adItem.name, sourceName(adItem.platform), positionStyle, adSource));
            }
        }
    }

    /**
     * Codes outside 1 to 4 and 6, including 100, are labelled "unknown".
     */
    public static String sourceName(int platform) {
        String source = "unknown";
        switch (platform) {
            case 1:
                source = "toutiao";
                break;
            case 2:
                source = "gdt";
                break;
            case 3:
                source = "baidu";
                break;
            case 4:
                source = "kshou";
                break;
            case 6:
                source = "jd";
                break;
            default:
                break;
        }
        return source;
    }
}
