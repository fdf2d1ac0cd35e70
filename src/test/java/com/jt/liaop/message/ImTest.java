package com.jt.liaop.message;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jt.liaop.HeydoApplication;
import com.jt.liaop.ServerTest;
import com.jt.liaop.core.utils.AppUtil;
import com.jt.liaop.data.dao.JsonDao;
import com.jt.liaop.data.model_new.UserEntity;
import com.jt.liaop.data.model_new.UserInfo;
import com.jt.liaop.message.im.ChatActivity;
import com.jt.liaop.stub.server.User;
import com.tencent.TIMManager;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Observer;

import static org.junit.Assert.assertEquals;

/** Messages tests: a user logged in to the app and to IM, and peers the server knows. */
public abstract class ImTest extends ServerTest {

    /** The server's profile as the app reads it. */
    protected static UserEntity entity(String uid) {
        // Round-trips the server's user through JSON so the test gets the same UserEntity the app
        // would parse.
        return JsonDao.parseUser(new Gson().toJson(server.user(uid)));
    }

    /**
     * Adds the user, makes it the app's current user on this device and logs it in to IM. Returns
     * once the friend list that the login loads is in: its arrival reloads an open chat.
     */
    protected static User loginAs(String uid, String nickname, boolean man) throws Exception {
        User user = server.addUser(uid, nickname, man);
        UserInfo info = new UserInfo(entity(uid));
        info.setSig(user.sig);
        HeydoApplication.instance.setUserInfo(info);
        // Ties this device's guid to the user on the server, as a real login would.
        server.bindGuid(AppUtil.getGuid(), uid);
        // A one-element array, since the lambda cannot assign a captured local.
        int[] friendLists = new int[1];
        Observer loaded = (o, arg) -> friendLists[0]++;
        // Added before login so a fast friend-list load is not missed.
        FriendListNotifier.getInstance().addObserver(loaded);
        HeydoApplication.liveManager.login(uid, user.sig);
        idleUntil(() -> uid.equals(TIMManager.getInstance().getLoginUser()) && friendLists[0] > 0);
        // Removed so later loads in this test do not keep counting into a dead array.
        FriendListNotifier.getInstance().deleteObserver(loaded);
        return user;
    }

    /** The chat with a peer, opened the way the conversation list opens it. */
    protected static ActivityController<ChatActivity> openChat(String peerUid) {
        Intent intent = new Intent(HeydoApplication.instance, ChatActivity.class);
        // The cast selects the Serializable overload of putExtra, which ChatActivity reads back as
        // "peer_info".
        intent.putExtra("peer_info", (java.io.Serializable) entity(peerUid));
        intent.putExtra("chat_type", 0);
        return Robolectric.buildActivity(ChatActivity.class, intent).setup();
    }

    /** Waits until the chat knows whether the user may write (the server's and IM's answers). */
    protected static void idleUntilMaySend(ChatActivity chat) throws Exception {
        idleUntil(() -> ReflectionHelpers.<Boolean>getField(chat, "canSend"));
    }

    /** Whether a shown TextView under view reads text. */
    protected static boolean shows(View view, String text) {
        // A hidden view hides its whole subtree, so its children are never checked.
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** A POST to the server as another client makes it: form is name, value, ... */
    protected static void post(String path, String... form) throws Exception {
        StringBuilder body = new StringBuilder();
        // Names are not URL-encoded, only values; a trailing name without a value is dropped.
        for (int i = 0; i + 1 < form.length; i += 2) {
            body.append(i > 0 ? "&" : "").append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
        }
        HttpURLConnection http = (HttpURLConnection) new URL(server.url() + path).openConnection();
        http.setRequestMethod("POST");
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = http.getOutputStream()) {
            out.write(body.toString().getBytes("UTF-8"));
        }
        // Reading the response code also sends the request; anything but 200 fails the test.
        assertEquals(200, http.getResponseCode());
    }

    /**
     * Throws if the view is missing or is not a TextView.
     */
    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The shown row of the list whose view with nameId reads name, or null. */
    protected static View row(RecyclerView list, int nameId, String name) {
        // Only attached children are searched, so a row scrolled out of view counts as absent; the
        // first match wins.
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            View label = child.findViewById(nameId);
            if (label instanceof TextView && name.equals(((TextView) label).getText().toString())) {
                return child;
            }
        }
        return null;
    }
}
