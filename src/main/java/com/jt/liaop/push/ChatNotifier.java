/*
 * Posts a system notification for incoming chat messages. A single instance, created when the
 * class loads, registers itself with MessageObservable, and each update hands the TIMMessage to
 * showNotification. showNotification filters the message by conversation type, sender and receive
 * option, then builds a BaseMessage through ChatMessageFactory. It shows the message's
 * offline-push description both through NotificationHelper and as a notification that opens
 * FcMainActivity. cancelNotification clears that notification using the same fixed id of 1.
 */
package com.jt.liaop.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.jt.liaop.HeydoApplication;
import com.jt.liaop.R;
import com.jt.liaop.main.FcMainActivity;
import com.jt.liaop.message.BaseMessage;
import com.jt.liaop.message.ChatMessageFactory;
import com.jt.liaop.util.NotificationHelper;
import com.tencent.TIMConversationType;
import com.tencent.TIMGroupReceiveMessageOpt;
import com.tencent.TIMMessage;

import java.util.Observable;
import java.util.Observer;

public class ChatNotifier implements Observer {

    private static final String TAG = ChatNotifier.class.getSimpleName();


    /**
     * Set to zero by resetCount; nothing else in this class reads or changes it.
     */
    private static int unreadCount;
    /**
     * Created eagerly, so the constructor's observer registration happens as soon as the class is
     * first touched, before any getInstance call returns.
     */
    private static ChatNotifier INSTANCE = new ChatNotifier();

    private final int notificationId; //一个固定的ID，用于显示通知栏和清除通知栏使用


    /**
     * Registering with MessageObservable here means update starts receiving messages with no
     * further setup by callers.
     */
    private ChatNotifier() {
        notificationId = 1;
        MessageObservable.getInstance().addObserver(this);
    }

    public static ChatNotifier getInstance() {
        return INSTANCE;
    }

    private void showNotification(TIMMessage timMessage) {
        try {
            if (null != timMessage) {
                // When PushConfig.isEnabled() is true, no notification is posted at all.
                if (PushConfig.getInstance().isEnabled())
                    return;
                // Only group and one-to-one conversations can notify; any other conversation type
                // is dropped.
                if (timMessage.getConversation().getType() == TIMConversationType.Group ||
                        timMessage.getConversation().getType() == TIMConversationType.C2C) {
                    // Messages sent by this user, and messages from conversations set to receive
                    // without notifying, are skipped.
                    if (!timMessage.isSelf() && timMessage.getRecvFlag() != TIMGroupReceiveMessageOpt.ReceiveNotNotify) {
                        BaseMessage msg = ChatMessageFactory.create(timMessage);
                        if (null != msg) {
                            Log.d("chat_debug", "sender" + msg.getSender());
                            NotificationManager notificationManager = (NotificationManager) HeydoApplication.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
                            NotificationCompat.Builder notifyBuilder = new NotificationCompat.Builder(HeydoApplication.getAppContext());
                            Intent notificationIntent = new Intent(HeydoApplication.getAppContext(), FcMainActivity.class);
                            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            // Request code 0 and no flags mean every call refers to the same
                            // PendingIntent for this intent.
                            PendingIntent pending = PendingIntent.getActivity(HeydoApplication.getAppContext(), 0, notificationIntent, 0);
                            // The text shown is the message's offline-push description; when it is
                            // null or empty, nothing is posted.
                            String msgSummary = msg.getMessage().getOfflinePushSettings().getDescr();
                            if (!TextUtils.isEmpty(msgSummary)) {
                                NotificationHelper.getInstance().showNotification(msgSummary, System.currentTimeMillis());
                                // setDefaults(-1) equals DEFAULT_ALL, turning on the default
                                // sound, vibration and lights together.
                                notifyBuilder
                                        .setContentTitle((CharSequence) HeydoApplication.instance.getString(R.string.app_name_new))
                                        .setContentText((CharSequence) msgSummary)
                                        .setContentIntent(pending)
                                        .setWhen(System.currentTimeMillis())
                                        .setDefaults(-1)
                                        .setSmallIcon(R.drawable.ic_launcher);
                                Notification notify = notifyBuilder.build();
                                // Auto-cancel removes the notification once the user taps it.
                                notify.flags |= Notification.FLAG_AUTO_CANCEL;
                                // Posting under id 1, the same value as notificationId, makes each
                                // new message replace the previous one and lets cancelNotification
                                // remove it.
                                notificationManager.notify(1, notify);
                            }
                        }
                    }
                }
            }
        } catch (NullPointerException e) {
            // A null anywhere in the chain, such as a missing conversation or push settings, is
            // caught here; the stack trace is printed and the message produces no notification.
            e.printStackTrace();
        }

    }


    public static void resetCount() {
        unreadCount = 0;
    }

    public void cancelNotification() {
        NotificationManager notificationManager = (NotificationManager) HeydoApplication.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(notificationId);
    }

    @Override
    public void update(Observable o, Object arg) {
        // Only MessageObservable events are handled, and their argument is cast to TIMMessage.
        if (o instanceof MessageObservable) {
            TIMMessage timMessage = (TIMMessage) arg;
            // Messages whose conversation peer is "admin" never produce a notification.
            if (!"admin".equals(timMessage.getConversation().getPeer())) {
                if (timMessage != null)
                    showNotification(timMessage);
            }
        }
    }


}
