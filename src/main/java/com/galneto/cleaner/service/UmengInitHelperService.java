/*
 * Reports each start command to PushSdk.onAppStart and then stops itself; the service cannot be
 * bound.
 */
package com.galneto.cleaner.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import push.platform.PushSdk;

/**
 * 每次启动时向推送 SDK 报告一次应用启动, 做完即停
 */
public class UmengInitHelperService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        PushSdk.onAppStart(this);
        // Passing startId stops the service only if no newer start has arrived, and it is not
        // restarted after being killed.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
