/*
 * Download screen that keeps the base activity's creation behaviour and declares two download task
 * fields, with pendingTask starting as null.
 */
package com.galneto.cleaner.business.app.activity;

import android.os.Bundle;

import com.talrobex.function.download.BaseAppDownloadActivity;

import lib.cleaner.core.business.download.task.DownloadTask;

public class AppDownloadActivity extends BaseAppDownloadActivity {

    public DownloadTask downloadTask;
    public DownloadTask pendingTask = null;

    @Override
    public void onSafeCreate(Bundle data) {
        super.onSafeCreate(data);
    }

}
