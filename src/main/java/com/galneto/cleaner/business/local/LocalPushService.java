/*
 * Sends a local push through a chain of PushTask objects: sender, then scheduler, then checker.
 * onCreate links the chain and each start command runs it from the sender. The links are set only
 * in onCreate, which the system calls before the first onStartCommand, so the chain is complete
 * whenever execute runs.
 */
package com.galneto.cleaner.business.local;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

import core.app.runtime.global.AppGlobals;

import support.cleaner.app.business.push.task.PushChecker;
import support.cleaner.app.business.push.task.PushScheduler;
import support.cleaner.app.business.push.task.PushSender;
import support.cleaner.app.business.push.task.PushTask;
import lib.base.framework.utils.log.Logger;

/**
 * 通过Service发送本地推送
 */

public class LocalPushService extends Service {

    public PushTask pushSender = new PushSender();
    public PushTask pushScheduler = new PushScheduler();
    public PushTask pushChecker = new PushChecker();

    /**
     * Explicit intent built on the application context; LocalPushReceiver passes it to
     * startService.
     */
    public static Intent createStartIntent() {
        return new Intent(AppGlobals.context, LocalPushService.class);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // 职责链模式
        pushSender.next = pushScheduler;
        pushScheduler.next = pushChecker;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.info("local_push", "开启Service成功 走Service");
        pushSender.execute();
        // Keeps the base Service start mode, so restart behavior after the process is killed
        // follows the platform default.
        return super.onStartCommand(intent, flags, startId);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only ever started.
        return null;
    }

}
