/*
 * Posts a custom-view notification through PushManager2 that shows content, the app name and a
 * formatted time. Clicking the root layout opens FcMainActivity and clears the notification. One
 * lazily created instance is shared, so mId keeps counting across calls.
 */
package com.jt.liaop.util;

import android.app.PendingIntent;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.jt.liaop.HeydoApplication;
import com.jt.liaop.R;
import com.jt.liaop.main.FcMainActivity;
import com.jt.liaop.personal.me.holder.MeLockHolder;
import com.jt.liaop.push.PushManager2;
import com.jt.liaop.push.PushNotification;

import java.text.SimpleDateFormat;
import java.util.Date;

public class NotificationHelper {

    /**
     * Incremented after each show, starting at 0, so each notification posted by this instance
     * gets its own id.
     */
    private int mId = 0;

    public void showNotification(String content, long time) {
        Intent intent = new Intent(HeydoApplication.getAppContext(), FcMainActivity.class);
        PendingIntent.getActivity(HeydoApplication.getAppContext(), 11, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        final PushManager2 pushManager = PushManager2.getInstance(HeydoApplication.getAppContext());
        View view = View.inflate(HeydoApplication.getAppContext(), R.layout.notification_layout, null);

        view.findViewById(R.id.ll_notification).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HeydoApplication.getAppContext(), FcMainActivity.class);
                // NEW_TASK is required because the activity is started from the application
                // context rather than from an activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                HeydoApplication.getAppContext().startActivity(intent);
                pushManager.clearNotification();
            }
        });

        TextView tvContent = (TextView) view.findViewById(R.id.tv_content);
        TextView tvAppName = (TextView) view.findViewById(R.id.tv_app_name);
        TextView tvTime = (TextView) view.findViewById(R.id.tv_time);

        tvContent.setText(content);
        tvTime.setText(String.valueOf(formatTime(time)));
        tvAppName.setText(HeydoApplication.instance.getString(R.string.app_name_new));

        PushNotification notification = new PushNotification.Builder(HeydoApplication.getAppContext()).build();

        notification.setContentView(view);

        pushManager.show(mId++, notification);
    }

    /**
     * time is in epoch milliseconds and is printed as hours, minutes and seconds in the device's
     * default zone. For example, 3661000 prints 01:01:01 in UTC, and the date part is dropped.
     */
    public String formatTime(long time) {
        Date date = new Date(time);
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        return sdf.format(date);
    }

    private volatile static NotificationHelper instance;

    public static NotificationHelper getInstance() {

        // Double-checked locking: the volatile field lets the unlocked first check see a fully
        // built instance. The second check inside the lock stops two threads from each creating
        // one.
        if (instance == null) {
            synchronized (MeLockHolder.class) {
                if (instance == null) {
                    instance = new NotificationHelper();
                }
            }

        }

        return instance;
    }

}
