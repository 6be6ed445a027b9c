/*
 * Shows a system notification for a received message; tapping it opens the screen that
 * buildMessageIntent picks for that message. Every notification uses the same fixed id, so each
 * new one replaces the previous one instead of stacking.
 */
package net.dortalix.peace.business;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import net.dortalix.peace.R;
import net.dortalix.peace.entity.MessageTypeDataEntity;

public class NotificationHelper {

    private final int notificationId;

    {
        notificationId = 500;
    }

    public void showNotification(Context context, String ticker, String title, String content, MessageTypeDataEntity data) {
        // Null data shows no notification.
        if (data != null) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            MessageBusiness messageBusiness = new MessageBusiness();
            Intent intent = messageBusiness.buildMessageIntent(context, data.getMsg_structure());
            // CLEAR_TASK only takes effect together with NEW_TASK. NEW_TASK is required to start
            // an activity from a PendingIntent outside any task.
            if(intent != null) {
                //清空原有task, 在新task中启动
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            // A clock-based request code keeps PendingIntents for different messages distinct, so
            // an earlier one with other extras is not reused. When no screen matches, the
            // notification has no tap action.
            PendingIntent pendingIntent = intent == null ? null : PendingIntent.getActivity(context, (int)System.currentTimeMillis(), intent, 0);

            Notification notification = new NotificationCompat.Builder(context).setAutoCancel(true).setSmallIcon(R.drawable.ic_notify).setTicker(ticker).setContentTitle(title).setContentText(content).setContentIntent(pendingIntent).setShowWhen(false).setWhen(System.currentTimeMillis()).build();
            manager.cancel(notificationId);
            manager.notify(notificationId, notification);
        }
    }
}
