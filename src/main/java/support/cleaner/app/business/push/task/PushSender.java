/*
 * First link of the push chain, so it runs last. If the tail allowed it, this link posts a
 * trash-clean reminder on the local_push channel, whose tap opens TrashCleanActivity with
 * from_Local_push set, and then records a push/clean_show event.
 */
package support.cleaner.app.business.push.task;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.clean.app.R;
import com.galneto.cleaner.business.clean.TrashCleanActivity;

import core.app.runtime.global.AppGlobals;
import lib.base.function.stat.EventTracker;
import support.cleaner.app.business.push.PushHelper;

/**
 * 放行时发出清理提醒通知（id 4371），点开进入垃圾清理
 */
public class PushSender extends PushTask {
    /**
     * Serves as both the notification id and the PendingIntent request code, so a new reminder
     * replaces an earlier one instead of stacking.
     */
    public static final int NOTIFICATION_ID = 4371;

    @Override
    public boolean handle(boolean allowed) {
        // A veto from the checker stops here: no notification is posted and no event is tracked.
        if (!allowed) {
            return false;
        }
        Context context = AppGlobals.application;
        Intent intent = TrashCleanActivity.getStartIntent();
        intent.putExtra("from_Local_push", true);
        // The PendingIntent starts the activity from the application context rather than from an
        // activity, which requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent contentIntent = PendingIntent.getActivity(context, NOTIFICATION_ID, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, PushHelper.CHANNEL_ID)
                .setSmallIcon(R.drawable.local_push_icon)
                .setContentTitle(context.getString(R.string.local_push_title))
                .setContentText(context.getString(R.string.local_push_content))
                .setContentIntent(contentIntent)
                .setAutoCancel(true);
        NotificationManagerCompat.from(context).notify(NOTIFICATION_ID, builder.build());
        EventTracker.getInstance().track("push", "clean_show");
        return true;
    }
}
