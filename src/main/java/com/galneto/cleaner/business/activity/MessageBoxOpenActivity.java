/*
 * Notification cleanup tool built on ToolActivity. scan lists each notification that
 * getActiveNotifications returns, by title or else by the posting package, and act cancels them
 * all with cancelAll. act reports the count saved by scan, so it relies on scan having run first.
 * ToolActivity enforces that order by enabling its button only after scanning.
 */
package com.galneto.cleaner.business.activity;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;

import com.clean.app.R;
import com.galneto.cleaner.business.clean.ToolActivity;

import core.app.runtime.global.AppGlobals;

/**
 * 通知栏清理：清除本应用能取到的通知（结果页类型 4）
 */
public class MessageBoxOpenActivity extends ToolActivity {
    /**
     * Number of entries scan found; set on the scan thread and read later by act.
     */
    public int count;

    public static Intent getStartIntent() {
        return new Intent(AppGlobals.application, MessageBoxOpenActivity.class);
    }

    @Override
    public int getTitleRes() {
        return R.string.function_push;
    }

    @Override
    public int getPageType() {
        return 4;
    }

    @Override
    public String getEntryTimeKey() {
        return "last_push_clean_entry_time";
    }

    @Override
    public String getProcessAdPos() {
        return "notification_clean_complete_front_ad";
    }

    @Override
    public String scan() {
        // getActiveNotifications needs API 23; below that nothing is listed, count stays 0 and the
        // none text is shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            for (StatusBarNotification sbn : nm.getActiveNotifications()) {
                CharSequence title = sbn.getNotification().extras.getCharSequence(Notification.EXTRA_TITLE);
                found.add(title == null ? sbn.getPackageName() : title.toString());
            }
        }
        count = found.size();
        // For example, three notifications give tool_push_found formatted with 3.
        return count == 0 ? getString(R.string.tool_push_none) : getString(R.string.tool_push_found, count);
    }

    @Override
    public Bundle act() {
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        Bundle args = new Bundle();
        // Reports the scanned count, not a count of what cancelAll removed.
        args.putInt("extra_notification_count", count);
        return args;
    }
}
