/*
 * Robolectric tests of the message tab on FcMainActivity, using ImRelay to deliver IM messages
 * from other users through the stub server. They check that a live message adds a row with its
 * text and unread count and updates the tab badge, that conversations present at start-up are
 * listed with server profiles, the official account on top and the "admin" sender hidden, and that
 * paging keeps the newest chats first. Other tests cover opening a chat, which clears unread
 * counts, and long-press deletion. The first test also checks that destroying the activity
 * unregisters its MessageCache observer.
 */
package com.jt.liaop.message;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jt.liaop.R;
import com.jt.liaop.data.model_new.UserEntity;
import com.jt.liaop.main.FcMainActivity;
import com.jt.liaop.message.MessageCache;
import com.jt.liaop.message.im.ChatActivity;
import com.jt.liaop.stub.server.ImRelay;
import com.tencent.TIMConversationType;
import com.tencent.TIMManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The 消息 tab: conversations, peers' profiles, unread counts. */
@RunWith(RobolectricTestRunner.class)
public class ConversationListTest extends ImTest {

    @Test
    public void textFromSecondUserShowsWithUnreadCount() throws Exception {
        loginAs("13977000101", "阿强", true);
        server.addUser("13977000102", "小美", false);
        // The observer count before the screen opens; after destroy it must be back to this value.
        int listeners = MessageCache.getInstance().countObservers();
        ActivityController<FcMainActivity> screen = Robolectric.buildActivity(FcMainActivity.class).setup();
        FcMainActivity main = screen.get();
        main.findViewById(R.id.tab_message).performClick();
        RecyclerView list = (RecyclerView) main.findViewById(R.id.listview);

        ImRelay.of(server).send("13977000102", "13977000101", "你好呀");
        // The row appears only after the message arrives and the sender's profile is fetched,
        // hence the wait.
        idleUntil(() -> row(list, R.id.tv_name, "小美") != null);

        View row = row(list, R.id.tv_name, "小美");
        assertEquals("你好呀", text(row, R.id.tv_info_desc));
        assertEquals("1", text(row, R.id.num_unread));
        TextView badge = (TextView) main.findViewById(R.id.tab_message_unread);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("1", badge.getText().toString());

        screen.destroy();// the closed tab hears no more messages
        assertEquals(listeners, MessageCache.getInstance().countObservers());
    }

    private static FcMainActivity openMessageTab() {
        FcMainActivity main = Robolectric.buildActivity(FcMainActivity.class).setup().get();
        main.findViewById(R.id.tab_message).performClick();
        return main;
    }

    @Test
    public void conversationsAtStartComeWithProfilesOfficialOnTopAdminHidden() throws Exception {
        loginAs("13977000111", "阿强", true);
        server.addUser("13977000112", "小美", false);
        server.addUser("13977000113", "小芳", false);
        server.addUser("1", "官方小助手", false);
        ImRelay relay = ImRelay.of(server);
        relay.send("13977000112", "13977000111", "早");
        relay.send("13977000113", "13977000111", "晚上好");
        // User "1" sends the message meant to show in the official account's row.
        relay.send("1", "13977000111", "欢迎来到聊缘");
        // A custom message from "admin" creates a fourth IM conversation that must not appear in
        // the list.
        relay.sendCustom("admin", "13977000111", "{\"subMessageTypeKey\":2,\"user_name\":\"大壮\",\"loop\":0}", "系统消息");
        // Waits until all four conversations exist in IM before the tab opens, so they are loaded
        // at start-up rather than live.
        idleUntil(() -> TIMManager.getInstance().getConversationCount() == 4);

        FcMainActivity main = openMessageTab();
        RecyclerView list = (RecyclerView) main.findViewById(R.id.listview);
        idleUntil(() -> row(list, R.id.tv_name, "小美") != null && row(list, R.id.tv_name, "小芳") != null
                && "欢迎来到聊缘".equals(text(row(list, R.id.tv_name, "官方小助手"), R.id.tv_info_desc))
                && "早".equals(text(row(list, R.id.tv_name, "小美"), R.id.tv_info_desc)));

        // Index 0 is the refresh header, so index 1 is the top row.
        assertEquals("官方小助手", text(list.getChildAt(1), R.id.tv_name));
        assertEquals(4, list.getChildCount());// the refresh header and three rows, no "admin"
        // Three visible conversations with one message each make 3; the admin message is not
        // counted.
        assertEquals("3", ((TextView) main.findViewById(R.id.tab_message_unread)).getText().toString());
    }

    @Test
    public void newestChatsAreOnTheFirstPage() throws Exception {
        loginAs("13977000141", "阿强", true);
        ImRelay relay = ImRelay.of(server);
        for (int i = 0; i < 14; i++) {
            // Phones run from 13977000150 to 13977000163, with names 网友0 to 网友13.
            server.addUser("139770001" + (50 + i), "网友" + i, false);
            if (i == 12) {
                Thread.sleep(1100);// 最新的两个会话晚一秒
            }
            // 网友12 gets 23 messages, 网友13 gets 2 and every other user 1.
            for (int n = i == 12 ? 23 : i == 13 ? 2 : 1; n > 0; n--) {
                relay.send("139770001" + (50 + i), "13977000141", "第" + n + "条");
            }
        }
        // Waits for the last sender's second message, which marks that all messages have been
        // delivered.
        idleUntil(() -> TIMManager.getInstance().getConversation(TIMConversationType.C2C, "13977000163").getUnreadMessageNum() == 2);

        FcMainActivity main = openMessageTab();
        RecyclerView list = (RecyclerView) main.findViewById(R.id.listview);
        idleUntil(() -> row(list, R.id.tv_name, "网友13") != null && row(list, R.id.tv_name, "网友12") != null);
        assertEquals("2", text(row(list, R.id.tv_name, "网友13"), R.id.num_unread));
        assertEquals("23", text(row(list, R.id.tv_name, "网友12"), R.id.num_unread));
        // Twelve users with 1 unread each, plus 23 and 2, gives 37.
        assertEquals("37", ((TextView) main.findViewById(R.id.tab_message_unread)).getText().toString());
    }

    @Test
    public void openingConversationMarksItReadAndOpensChat() throws Exception {
        loginAs("13977000121", "阿强", true);
        server.addUser("13977000122", "小美", false);
        ImRelay.of(server).send("13977000122", "13977000121", "你在哪");
        ImRelay.of(server).send("13977000122", "13977000121", "回我");
        FcMainActivity main = openMessageTab();
        RecyclerView list = (RecyclerView) main.findViewById(R.id.listview);
        idleUntil(() -> row(list, R.id.tv_name, "小美") != null && "2".equals(text(row(list, R.id.tv_name, "小美"), R.id.num_unread)));

        row(list, R.id.tv_name, "小美").performClick();

        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("13977000122", ((UserEntity) chat.getSerializableExtra("peer_info")).get_uid());
        // The click must clear the IM unread count before the chat opens, and the badge with it.
        assertEquals(0, TIMManager.getInstance().getConversation(TIMConversationType.C2C, "13977000122").getUnreadMessageNum());
        assertEquals(View.GONE, main.findViewById(R.id.tab_message_unread).getVisibility());
        // The row's unread marker becomes INVISIBLE, not GONE, once the list refreshes.
        idleUntil(() -> row(list, R.id.tv_name, "小美").findViewById(R.id.num_unread).getVisibility() == View.INVISIBLE);
    }

    @Test
    public void longPressDeletesConversation() throws Exception {
        loginAs("13977000131", "阿强", true);
        server.addUser("13977000132", "小美", false);
        ImRelay.of(server).send("13977000132", "13977000131", "拜拜");
        FcMainActivity main = openMessageTab();
        RecyclerView list = (RecyclerView) main.findViewById(R.id.listview);
        idleUntil(() -> row(list, R.id.tv_name, "小美") != null);

        row(list, R.id.tv_name, "小美").performLongClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The dialog's message view is looked up through its decor view.
        assertEquals("是否删除该聊天", text(confirm.getWindow().getDecorView(), R.id.tv_dialog_message));
        confirm.findViewById(R.id.btn_dialog_positive).performClick();
        idleUntil(() -> row(list, R.id.tv_name, "小美") == null);

        // Confirming must remove the conversation from IM as well as from the list.
        assertEquals(0, TIMManager.getInstance().getConversationCount());
    }
}
