/*
 * Sets up local push and runs one push round. prepare creates the notification channel that
 * PushSender posts to and arms the next alarm through PushScheduler. startBackground builds the
 * chain Sender, then Scheduler, then Checker on a worker thread. Because PushTask.execute runs the
 * tail of the chain before each link's own step, the checker decides first, the scheduler re-arms
 * the alarm whatever the verdict, and the sender posts only when the check allowed it.
 */
package support.cleaner.app.business.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.clean.app.R;

import core.app.runtime.global.AppGlobals;
import lib.base.framework.thread.ThreadUtils;
import support.cleaner.app.business.push.task.PushChecker;
import support.cleaner.app.business.push.task.PushScheduler;
import support.cleaner.app.business.push.task.PushSender;
import support.cleaner.app.business.push.task.PushTask;

/**
 * 本地推送的准备（通知渠道、下一次闹钟）和不走 Service 时的后台发送
 */
public class PushHelper {
    /**
     * PushSender builds its notification on this id, so it must match the channel that prepare
     * creates.
     */
    public static final String CHANNEL_ID = "local_push";

    /** 应用启动和每次闹钟到点时调用 */
    public static void prepare() {
        Context context = AppGlobals.application;
        // Notification channels exist only from Android O; creating one again with the same id
        // does not add a second, so running this on every call is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.local_push_channel), NotificationManager.IMPORTANCE_DEFAULT));
        }
        PushScheduler.scheduleNext();
    }

    public static void startBackground() {
        // The round runs off the calling thread; it reads battery state and posts a notification.
        ThreadUtils.execute(() -> {
            PushTask sender = new PushSender();
            sender.next = new PushScheduler();
            // The order matters: the checker sits at the end, so it runs first and its verdict
            // flows back through the scheduler to the sender.
            sender.next.next = new PushChecker();
            sender.execute();
        });
    }
}
