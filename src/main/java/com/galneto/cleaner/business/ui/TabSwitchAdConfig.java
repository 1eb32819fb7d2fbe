/*
 * Fills a TabSwitchAdManager's interval and remaining daily count from remote config and from the
 * counter saved for the current day.
 */
package com.galneto.cleaner.business.ui;

import org.json.JSONObject;

import java.util.Calendar;

import lib.cleaner.main.config.remote.RemoteConfig;
import shared.framework.base.sp.SpUtils;

/**
 * 切换标签插屏的配置：远程配置 tab_switch_ad_count（每天次数）、tab_switch_ad_interval（间隔秒数）。
 * 当天的剩余次数存在 sp_mm_ad_times 的 tab_switch_key（剩余次数 * 1000 + 当年第几天）
 */
public class TabSwitchAdConfig {

    public static void load(TabSwitchAdManager manager) {
        JSONObject config = RemoteConfig.config;
        if (config == null) {
            // 配置未取到时不展示
            manager.remainingCount = 0;
            return;
        }
        // Seconds from config become milliseconds: 30 gives 30000. A missing key gives 0.
        manager.intervalMillis = config.optLong("tab_switch_ad_interval", 0) * 1000L;
        int saved = SpUtils.getInt("tab_switch_key", -1, "sp_mm_ad_times");
        int day = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        // The saved value counts only if it belongs to today. Saved 3045 on day 45 gives 3 shows
        // left. On day 46, or when nothing is saved (-1), the daily count from config is used
        // instead.
        manager.remainingCount = saved >= 0 && saved % 1000 == day ? saved / 1000 : config.optInt("tab_switch_ad_count", 0);
    }
}
