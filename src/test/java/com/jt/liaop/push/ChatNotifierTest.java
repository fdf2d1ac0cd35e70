/*
 * Checks what the app does when a one-to-one text arrives from another user. sendAs posts the
 * message to the IM server's im/send route under the peer's own uid and sig, and each test then
 * runs the looper with idleUntil until the effect shows. With the main screen open, the push text
 * (descr) must be the text of notification id 1 and must also appear in a window view holding
 * tv_content. With the main screen paused and stopped, the message must still arrive, as the
 * unread count shows, yet no notification may be posted.
 */
package com.jt.liaop.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jt.liaop.HeydoApplication;
import com.jt.liaop.R;
import com.jt.liaop.main.FcMainActivity;
import com.jt.liaop.message.ImTest;
import com.jt.liaop.stub.server.User;
import com.tencent.TIMConversationType;
import com.tencent.TIMManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Incoming chat messages while the app is open: a notification and the in-app banner. */
@RunWith(RobolectricTestRunner.class)
public class ChatNotifierTest extends ImTest {

    /** The peer's own client sends a text with its push text, through the IM server. */
    private static void sendAs(User from, String to, String text, String descr) throws Exception {
        // The message body is JSON with a single text element, plus descr as the push text, and it
        // travels as a string form field.
        JsonObject elem = new JsonObject();
        elem.addProperty("type", "text");
        elem.addProperty("text", text);
        JsonArray elems = new JsonArray();
        elems.add(elem);
        JsonObject msg = new JsonObject();
        msg.add("elems", elems);
        msg.addProperty("descr", descr);
        post("im/send", "identifier", from.uid, "sig", from.sig, "to", to, "online", "0", "msg", msg.toString());
    }

    private static NotificationManager notifications() {
        return (NotificationManager) HeydoApplication.instance.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void messageWhileAppIsOpenShowsPushTextInNotificationAndBanner() throws Exception {
        loginAs("13977000501", "阿强", true);
        User peer = server.addUser("13977000502", "小美", false);
        Robolectric.buildActivity(FcMainActivity.class).setup();

        sendAs(peer, "13977000501", "在吗", "小美:在吗");
        // The wait is on notification id 1 in particular, and the assertions below read that same
        // id, so a notification posted under another id would never satisfy it.
        idleUntil(() -> shadowOf(notifications()).getNotification(1) != null);

        Notification notification = shadowOf(notifications()).getNotification(1);
        // The expected text is the descr given to sendAs, not the message text "在吗".
        assertEquals("小美:在吗", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        WindowManager windows = (WindowManager) HeydoApplication.instance.getSystemService(Context.WINDOW_SERVICE);
        boolean banner = false;
        // Every view held by the shadow window manager is scanned for a tv_content view showing
        // the push text; |= keeps the flag true once any window matches.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews()) {
            View content = view.findViewById(R.id.tv_content);
            banner |= content != null && "小美:在吗".equals(((TextView) content).getText().toString());
        }
        assertTrue(banner);
    }

    @Test
    public void noLocalNotificationWhileAppIsInBackground() throws Exception {
        loginAs("13977000511", "阿强", true);
        User peer = server.addUser("13977000512", "小美", false);
        ActivityController<FcMainActivity> main = Robolectric.buildActivity(FcMainActivity.class).setup();
        main.pause().stop();

        sendAs(peer, "13977000511", "睡了吗", "小美:睡了吗");
        // The unread count reaching 1 proves the message was delivered, so the empty list below
        // cannot be a message that simply has not arrived yet.
        idleUntil(() -> TIMManager.getInstance().getConversation(TIMConversationType.C2C, "13977000512").getUnreadMessageNum() == 1);

        assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
    }
}
