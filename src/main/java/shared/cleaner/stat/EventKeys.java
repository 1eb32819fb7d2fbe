/*
 * Builds the stat names for result pages and reports each row's impression at most once per page.
 */
package shared.cleaner.stat;

import android.content.Intent;

import com.galneto.cleaner.business.clean.DeepClearActivity;

import java.util.HashSet;
import java.util.Set;

import core.app.runtime.global.AppGlobals;
import lib.base.function.stat.EventTracker;

/**
 * 结果页的统计 key
 */
public class EventKeys {

    // 本次结果页已上报展示的条目
    private static final Set<String> shownKeys = new HashSet<>();

    /** 各页面类型的统计名；allPages 为 true 时是所有结果页共用的 key */
    public static String getPageStatKey(int pageType, boolean allPages) {
        if (allPages) {
            return "result_page";
        }
        switch (pageType) {
            case 1: return "clean";
            case 2: return "qq_clean";
            case 3: return "wx_clean";
            case 4: return "push_clean";
            case 5: return "speed";
            case 6: return "cooling";
            case 7: return "deep_clean";
            case 11: return "fast_clean";
            case 14: return "repeat_file";
            case 15: return "apk_clean";
            case 16: return "power_saving";
            case 17:
            // Page types 17 and 18 share the "adware" name.
            case 18: return "adware";
            // An unmapped type falls back to a generated name, for example 9 becomes "result_9".
            default: return "result_" + pageType;
        }
    }

    /** 结果页条目点击、展示的统计 key */
    public static String getPageEventKey(int pageType) {
        // Example: pageType 5 gives "speed_result".
        return getPageStatKey(pageType, false) + "_result";
    }

    /** 新的结果页开始统计条目展示 */
    public static void initTracking() {
        // Must run when a new result page opens; otherwise keys shown on the previous page
        // suppress this page's impressions.
        shownKeys.clear();
    }

    /** 条目展示，每个结果页只报一次 */
    public static void trackShow(int pageType, String key) {
        // add returns false for a key already present, so repeats are dropped; the set isn't split
        // by pageType, so the same key on two page types in one session reports once.
        if (shownKeys.add(key)) {
            EventTracker.getInstance().track(getPageEventKey(pageType), "show_" + key);
        }
    }

    public static Intent getDeepCleanIntent() {
        return new Intent(AppGlobals.application, DeepClearActivity.class);
    }
}
