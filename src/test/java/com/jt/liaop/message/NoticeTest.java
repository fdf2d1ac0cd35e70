/*
 * Sends admin custom messages through the server's IM relay to a user logged in with loginAs, then
 * checks what an open chat and the main screen make of them. The first test reads the chat's
 * marquee texts and reopens a chat to see which notices are kept. The second builds a conversation
 * from a peer's message, sends an account notice, and checks the toast, the emptied list, the
 * logged-out state and the cleared phone. Each test runs with Robolectric binding real services,
 * set before it and cleared after it.
 */
package com.jt.liaop.message;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jt.liaop.HeydoApplication;
import com.jt.liaop.R;
import com.jt.liaop.main.FcMainActivity;
import com.jt.liaop.message.im.ChatActivity;
import com.jt.liaop.personal.login.LoginManager;
import com.jt.liaop.stub.server.ImRelay;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** System messages from "admin": notices for the chat's marquee, account notices. */
@RunWith(RobolectricTestRunner.class)
public class NoticeTest extends ImTest {

    /** The host's part: the call service that the main screen binds is the real one (logging out leaves it). */
    @Before
    public void realServices() {
        // Robolectric reads this property when a service is bound, so it must be set before the
        // main screen is built.
        System.setProperty("robolectric.bindRealServices", "true");
    }

    @After
    public void plainServices() {
        // Clearing it after each test keeps the setting from reaching tests of other classes.
        System.clearProperty("robolectric.bindRealServices");
    }

    /**
     * The texts of the marquee's direct children, in order; each child is cast to TextView, so any
     * other child type would throw.
     */
    private static List<String> marquee(ChatActivity chat) {
        ViewGroup marquee = (ViewGroup) chat.findViewById(R.id.marquee_view);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < marquee.getChildCount(); i++) {
            texts.add(((TextView) marquee.getChildAt(i)).getText().toString());
        }
        return texts;
    }

    @Test
    public void noticesRunInOpenChatAndLoopingOnesAreKept() throws Exception {
        loginAs("13977000401", "阿强", true);
        server.addUser("13977000402", "小美", false);
        ActivityController<ChatActivity> chat = openChat("13977000402");
        ImRelay relay = ImRelay.of(server);
        // A notice with subMessageTypeKey 1 and loop 1; the assertions expect sender 大壮, receiver
        // 小美, count 5 and gift 跑车 to read "大壮送给小美5个跑车! 豪气冲天!".
        relay.sendCustom("admin", "13977000401", "{\"subMessageTypeKey\":1,\"sender_name\":\"大壮\",\"receiver_name\":\"小美\","
                + "\"gift_count\":5,\"gift_name\":\"跑车\",\"loop\":1}", "系统消息");
        // A key-3 notice with loop 0, expected to read "播主小芳成功申请提现" and not to outlive the chat.
        relay.sendCustom("admin", "13977000401", "{\"subMessageTypeKey\":3,\"user_name\":\"小芳\",\"loop\":0}", "系统消息");
        // Waiting for both makes the asserted order the order in which they arrived.
        idleUntil(() -> marquee(chat.get()).size() == 2);

        assertEquals("大壮送给小美5个跑车! 豪气冲天!", marquee(chat.get()).get(0));
        assertEquals("播主小芳成功申请提现", marquee(chat.get()).get(1));
        // Destroying this chat and opening one with another peer shows which notices survive the
        // chat: only the loop 1 notice is expected back.
        chat.pause().stop().destroy();
        server.addUser("13977000403", "小芳", false);
        List<String> kept = marquee(openChat("13977000403").get());
        assertEquals(1, kept.size());
        assertEquals("大壮送给小美5个跑车! 豪气冲天!", kept.get(0));
    }

    @Test
    public void accountNoticeLogsOutAndEmptiesConversations() throws Exception {
        loginAs("13977000411", "阿强", true);
        server.addUser("13977000412", "小美", false);
        // Saving the phone first gives the later check that it became empty something to prove.
        LoginManager.getInstance().saveUserPhone(HeydoApplication.instance, "13977000411");
        FcMainActivity main = Robolectric.buildActivity(FcMainActivity.class).setup().get();
        // The message tab must be showing for its list to get rows.
        main.findViewById(R.id.tab_message).performClick();
        RecyclerView list = (RecyclerView) main.findViewById(R.id.listview);
        // A plain message from the peer creates the conversation row named 小美 that the account
        // notice should remove.
        ImRelay.of(server).send("13977000412", "13977000411", "你好");
        idleUntil(() -> row(list, R.id.tv_name, "小美") != null);

        // An admin notice with only a description; the app is expected to show it as a toast and
        // log out.
        ImRelay.of(server).sendCustom("admin", "13977000411", "{\"description\":\"您的账号已在其他设备登录\"}", "系统消息");
        idleUntil(() -> "您的账号已在其他设备登录".equals(ShadowToast.getTextOfLatestToast()));
        idleUntil(() -> row(list, R.id.tv_name, "小美") == null);

        assertFalse(HeydoApplication.loggedIn);
        assertEquals("", LoginManager.getInstance().getUserPhone(HeydoApplication.instance));
        assertEquals(View.GONE, main.findViewById(R.id.tab_message_unread).getVisibility());
    }
}
