package com.jt.liaop.message;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.jt.liaop.R;
import com.jt.liaop.main.FcMainActivity;
import com.jt.liaop.stub.server.User;
import android.support.v7.widget.RecyclerView;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import com.jt.liaop.message.im.ChatActivity;
import com.jt.liaop.stub.server.ImRelay;
import com.tencent.TIMConversationType;
import com.tencent.TIMManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The chat screen: receiving, sending, the stranger gate, the draft. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest extends ImTest {

    @Test
    public void textFromPeerShowsInOpenChatAndIsRead() throws Exception {
        loginAs("13977000201", "阿强", true);
        server.addUser("13977000202", "小美", false);
        ChatActivity chat = openChat("13977000202").get();
        ListView list = (ListView) chat.findViewById(R.id.list);

        ImRelay.of(server).send("13977000202", "13977000201", "在吗");
        idleUntil(() -> shows(list, "在吗"));

        assertEquals(0, TIMManager.getInstance().getConversation(TIMConversationType.C2C, "13977000202").getUnreadMessageNum());
    }

    @Test
    public void sentTextWaitsForPeerWithPushText() throws Exception {
        loginAs("13977000211", "小丽", false);
        server.addUser("13977000212", "阿明", true);
        ChatActivity chat = openChat("13977000212").get();
        idleUntilMaySend(chat);

        chat.findViewById(R.id.send_msg).performClick();
        ((EditText) chat.findViewById(R.id.et_msg_input)).setText("周末有空吗");
        chat.findViewById(R.id.im_send_button).performClick();
        idleUntil(() -> !ImRelay.of(server).messagesFor("13977000212").isEmpty());

        JsonObject msg = ImRelay.of(server).messagesFor("13977000212").get(0);
        assertEquals("13977000211", msg.get("from").getAsString());
        assertEquals("周末有空吗", msg.getAsJsonArray("elems").get(0).getAsJsonObject().get("text").getAsString());
        assertEquals("小丽:周末有空吗", msg.get("descr").getAsString());
        idleUntil(() -> shows(chat.findViewById(R.id.list), "周末有空吗"));
        assertEquals("", ((EditText) chat.findViewById(R.id.et_msg_input)).getText().toString());
    }

    @Test
    public void strangerManMustGiveGiftFirstButFriendsChatFreely() throws Exception {
        User me = loginAs("13977000221", "阿强", true);
        me.diamond = 1250;
        server.addUser("13977000222", "小美", false);
        ChatActivity chat = openChat("13977000222").get();
        idleUntil(() -> chat.findViewById(R.id.gift_hint).getVisibility() == View.VISIBLE
                && chat.findViewById(R.id.ll_chat_stranger).getVisibility() == View.VISIBLE);

        chat.findViewById(R.id.send_msg).performClick();
        ((EditText) chat.findViewById(R.id.et_msg_input)).setText("你好");
        chat.findViewById(R.id.im_send_button).performClick();
        Dialog gift = ShadowDialog.getLatestDialog();
        View giftView = gift.getWindow().getDecorView();
        idleUntil(() -> shows(giftView, "12.5元"));
        assertTrue(shows(giftView, "的玫瑰"));
        assertTrue(shows(giftView, "1.00元"));
        assertEquals("赠送", text(giftView, R.id.send_gift));
        gift.findViewById(R.id.close_gift).performClick();
        me.diamond = 0;
        chat.findViewById(R.id.im_send_button).performClick();
        idleUntil(() -> shows(giftView, "0.0元"));
        assertEquals("充值", text(giftView, R.id.send_gift));
        assertEquals(View.VISIBLE, giftView.findViewById(R.id.share).getVisibility());
        assertTrue(ImRelay.of(server).messagesFor("13977000222").isEmpty());

        server.addUser("13977000223", "小芳", false);
        ImRelay.of(server).friendRequest("13977000221", "13977000223");
        ImRelay.of(server).acceptFriend("13977000223", "13977000221");
        ChatActivity friendChat = openChat("13977000223").get();
        idleUntilMaySend(friendChat);
        assertEquals(View.GONE, friendChat.findViewById(R.id.gift_hint).getVisibility());
        assertEquals(View.GONE, friendChat.findViewById(R.id.ll_chat_stranger).getVisibility());
    }

    @Test
    public void draftIsKeptWhenLeavingTheChat() throws Exception {
        loginAs("13977000231", "小丽", false);
        server.addUser("13977000232", "阿明", true);
        ActivityController<ChatActivity> chat = openChat("13977000232");
        ((EditText) chat.get().findViewById(R.id.et_msg_input)).setText("晚点再聊");
        chat.pause().stop().destroy();

        ChatActivity again = openChat("13977000232").get();
        assertEquals("晚点再聊", ((EditText) again.findViewById(R.id.et_msg_input)).getText().toString());

        FcMainActivity main = Robolectric.buildActivity(FcMainActivity.class).setup().get();
        main.findViewById(R.id.tab_message).performClick();
        RecyclerView list = (RecyclerView) main.findViewById(R.id.listview);
        idleUntil(() -> row(list, R.id.tv_name, "阿明") != null);
        assertEquals("[草稿]晚点再聊", text(row(list, R.id.tv_name, "阿明"), R.id.tv_info_desc));
        assertTrue(ImRelay.of(server).messagesFor("13977000232").isEmpty());
    }
}
