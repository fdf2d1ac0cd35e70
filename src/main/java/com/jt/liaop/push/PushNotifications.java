/*
 * Static helpers for posting push notifications. Callers first build a PendingIntent with
 * buildActivityIntent or buildLauncherIntent, then pass it to showNotification. showNotification
 * posts an auto-cancelling notification with sound and vibration under the caller's id.
 */
package com.jt.liaop.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.velnolio.log.Logger;
import com.jt.liaop.FirstActicity;
import com.jt.liaop.R;
import com.jt.liaop.data.model_new.PushEntity;
import com.jt.liaop.main.FcMainActivity;
import com.jt.liaop.util.TaskUtils;

public class PushNotifications {
    /**
     * Reusing a notificationId replaces the notification already shown under that id, while a new
     * id adds a separate entry.
     */
    public static void showNotification(Context context, int notificationId, String title, String content, PendingIntent contentIntent) {
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
                .setContentTitle((CharSequence) title)
                .setContentText((CharSequence) content)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher))
                .setSmallIcon(R.drawable.ic_launcher_notify)
                .setTicker(content);
        mBuilder.setContentIntent(contentIntent);
        mBuilder.setWhen(System.currentTimeMillis());
        Notification notification = mBuilder.build();
        // Auto-cancel dismisses the notification on tap; the sound and vibration defaults are
        // added to whatever the builder already set.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.defaults |= Notification.DEFAULT_SOUND;
        notification.defaults |= Notification.DEFAULT_VIBRATE;
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(notificationId, notification);
    }

    public static PendingIntent buildActivityIntent(Context context, PushEntity push) {
        Class<?> toActivity;
        // A tap goes to FcMainActivity while the app is in the foreground; otherwise it goes to
        // FirstActicity so the app starts from its entry screen.
        if (TaskUtils.isAppInForeground(context)) {
            toActivity = FcMainActivity.class;
        } else {
            toActivity = FirstActicity.class;
        }
        Logger.e("push_debug","toActivity is " + toActivity.getName());
        Intent intent = new Intent();
        intent.setClass(context, toActivity);
        Bundle bd = new Bundle();
        // The entity is wrapped in a Bundle under "push", and that Bundle is stored as the "push"
        // extra, so the receiver needs getBundleExtra("push") and then getParcelable("push").
        bd.putParcelable("push",push);
        intent.putExtra("push",bd);
        // A request code taken from the current time gives each call its own PendingIntent, so
        // each notification delivers its own push entity.
        PendingIntent contentIntent = PendingIntent.getActivity(context, (int) System.currentTimeMillis(),
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        return contentIntent;
    }

    public static PendingIntent buildLauncherIntent(Context context) {
        // A MAIN/LAUNCHER intent with NEW_TASK and RESET_TASK_IF_NEEDED behaves like tapping the
        // app icon, bringing an existing task forward rather than stacking a new screen.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setClass(context, FirstActicity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        // Request code 0 with FLAG_UPDATE_CURRENT means every call returns the same PendingIntent,
        // unlike buildActivityIntent.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        return contentIntent;
    }
}
