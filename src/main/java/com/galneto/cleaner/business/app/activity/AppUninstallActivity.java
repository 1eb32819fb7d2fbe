/*
 * Uninstall screen built on the base uninstall activity. It adds a start intent built on the
 * application context, turns off swipe-back and full screen, and logs a stat event when the sort
 * order changes.
 */
package com.galneto.cleaner.business.app.activity;

import android.content.Intent;
import android.text.TextUtils;

import com.talrobex.function.appmanage.uninstall.BaseAppUninstallActivity;

import core.app.runtime.global.AppGlobals;

import lib.base.function.page.AppListPage;
import lib.base.function.stat.EventTracker;

/**
 * 应用卸载界面
 */
public class AppUninstallActivity extends BaseAppUninstallActivity implements AppListPage {

    public static Intent getStartIntent() {
        return new Intent(AppGlobals.appContext, AppUninstallActivity.class);
    }

    @Override
    public boolean enableSwipeBack() {
        return false;
    }

    @Override
    public boolean enableFullScreen() {
        return false;
    }

    /**
     * Maps each sort key to a stat name, logging "launch_time" as "frequency". An empty or unknown
     * key logs nothing.
     */
    @Override
    public void onSortChanged(String sortOrder) {
        if (TextUtils.isEmpty(sortOrder)) return;
        switch(sortOrder) {
            case "date":
                EventTracker.getInstance().track("uninstall", "date");
                break;
            case "launch_time":
                EventTracker.getInstance().track("uninstall", "frequency");
                break;
            case "size":
                EventTracker.getInstance().track("uninstall", "size");
                break;
            default:
        }
    }
}
