/*
 * Keeps the app running as a foreground service with a notification, and lets broadcasts control
 * it through an inner receiver. onCreate registers that receiver for the four action strings, and
 * onStartCommand posts the notification. After that, broadcasts post or remove the notification,
 * open an activity carrying channel and phone extras, or stop the service. onDestroy removes the
 * notification and unregisters the receiver that onCreate created.
 */
package com.jt.liaop.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;

import com.jt.liaop.core.utils.AppUtil;
import com.jt.liaop.FirstActicity;
import com.jt.liaop.R;
import com.jt.liaop.main.FcMainActivity;

public class AnchorService extends Service {

    /**
     * Each action string is matched twice, by the filter built in onCreate and by the switch in
     * ActionReceiver, so a new action must be added to both places.
     */
    public static final String ACTION_START = "start";
    public static final String ACTION_DUMP = "dump";
    public static final String ACTION_STOP = "stop";
    public static final String ACTION_SERVICE_STOP = "service_stop";

    private ActionReceiver receiver;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public class ActionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast whose action has no case here is ignored.
            switch (intent.getAction()) {
                case ACTION_START:
                    showForegroundNotification();
                    break;
                case ACTION_STOP:
                    stopForeground(true);
                    break;
                case ACTION_DUMP:
                    launchFromIntent(intent);
                    break;
                case ACTION_SERVICE_STOP:
                    stopSelf();
                    break;
            }

        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        receiver = new ActionReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_START);
        filter.addAction(ACTION_STOP);
        filter.addAction(ACTION_DUMP);
        filter.addAction(ACTION_SERVICE_STOP);
        // onDestroy unregisters this same receiver instance.
        AppUtil.registerOwnReceiver(this, receiver, filter);
    }

    private void launchFromIntent(Intent intent) {
        Intent intent2 = new Intent();

        // When the "is" extra is absent it reads as 0, so the default target is FcMainActivity;
        // any nonzero value, for example 1, selects FirstActicity.
        if (intent.getIntExtra("is",0) == 0) {
            intent2.setClass(AnchorService.this.getLaunchContext(), FcMainActivity.class);
        } else {
            intent2.setClass(AnchorService.this.getLaunchContext(), FirstActicity.class);
        }


        intent2.putExtra("from", "agora");
        intent2.putExtra("channel_id",intent.getStringExtra("channel_id"));
        intent2.putExtra("userphone",intent.getStringExtra("userphone"));
        // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a service context
        // rather than from an activity.
        intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        startActivity(intent2);
    }

    private void showForegroundNotification() {
        // If the package lookup fails, the notification title stays an empty string.
        String appName = "";
        try {
            appName = getResources()
                    .getString(getPackageManager().getPackageInfo(getPackageName(), 0)
                            .applicationInfo.labelRes);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        NotificationCompat.Builder builder = new NotificationCompat
                .Builder(this)
                .setContentTitle(appName)
                .setContentText(" ").setSmallIcon(R.drawable.ic_launcher_notify).setTicker(" ");

        // Tapping the notification always opens FcMainActivity, whatever the last dump broadcast
        // chose.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0, new Intent(
                this, FcMainActivity.class), 0);
        builder.setContentIntent(resultPendingIntent);

        builder.setWhen(System.currentTimeMillis());
        Notification notification = builder.build();

         notification.flags |= Notification.FLAG_AUTO_CANCEL;
        // This instance's hashCode() serves as the notification id, so a later ACTION_START or
        // onStartCommand call replaces the same notification instead of adding a second one.
        startForeground(hashCode(), notification);

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        showForegroundNotification();
        return super.onStartCommand(intent, flags, startId);
    }

    private Context getLaunchContext() {
        return getBaseContext();
    }

    @Override
    public void onDestroy() {
        // The notification is removed even if ACTION_STOP already took the service out of the
        // foreground.
        stopForeground(true);
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        super.onDestroy();

    }



}
