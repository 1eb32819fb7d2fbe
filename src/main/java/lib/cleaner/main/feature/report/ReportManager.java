/*
 * Sends the daily active event at most once per calendar day. It keeps the last reported day as
 * yyyyMMdd in shared preferences and returns early when today matches it.
 */
package lib.cleaner.main.feature.report;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import lib.base.function.stat.EventTracker;
import shared.framework.base.sp.SpUtils;

/**
 * 日活上报：首页打开时每天报一次
 */
public class ReportManager {

    public static void reportDailyActive() {
        String today = new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date());
        if (today.equals(SpUtils.getString("report_active_day", ""))) {
            return;
        }
        SpUtils.putString("report_active_day", today);
        EventTracker.getInstance().track("app", "daily_active");
    }
}
