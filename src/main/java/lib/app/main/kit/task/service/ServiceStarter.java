/*
 * Starts a service from anywhere through the application context, so no activity is needed.
 */
package lib.app.main.kit.task.service;

import android.content.Intent;

import core.app.runtime.global.AppGlobals;

/**
 * 用应用 Context 启动服务
 */
public class ServiceStarter {

    public static void start(Intent intent) {
        AppGlobals.appContext.startService(intent);
    }
}
