/*
 * Robolectric tests of the chat's stranger bar (add friend, report) and of the friend page (delete
 * friend, report), with a man signed in and a woman as the peer each time. strangerChat waits
 * until the stranger bar shows. friendChat makes the two friends on the relay before the chat
 * opens. friendPage waits for the chat's private isFriendBoth, opens the friend page from the
 * right button and builds it from the intent the chat started. Reports are checked as the last
 * entry of the stub server's shared report list.
 */
package com.jt.liaop.message;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.jt.liaop.R;
import com.jt.liaop.message.im.ChatActivity;
import com.jt.liaop.message.ui.FriendEditActivity;
import com.jt.liaop.stub.server.ImRelay;
import com.jt.liaop.stub.server.UserRoutes;
import com.jt.liaop.util.ReportHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The stranger bar of the chat (add friend, report) and the friend page (delete, report). */
@RunWith(RobolectricTestRunner.class)
public class FriendTest extends ImTest {

    private static ChatActivity strangerChat(String me, String peer) throws Exception {
        loginAs(me, "阿强", true);
        server.addUser(peer, "小美", false);
        ChatActivity chat = openChat(peer).get();
        // The stranger bar shows only once the chat has loaded the relation, so the test waits for
        // it.
        idleUntil(() -> chat.findViewById(R.id.ll_chat_stranger).getVisibility() == View.VISIBLE);
        return chat;
    }

    @Test
    public void addFriendSendsRequestThenSaysAlreadyFriends() throws Exception {
        ChatActivity chat = strangerChat("13977000301", "13977000302");

        chat.findViewById(R.id.add_friend).performClick();
        // The first press leaves a request pending on the relay until the peer accepts.
        idleUntil(() -> "好友请求已发送，等待对方同意".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(ImRelay.of(server).hasPendingRequest("13977000301", "13977000302"));

        // After she accepts, the same button only says that they are friends.
        ImRelay.of(server).acceptFriend("13977000302", "13977000301");
        chat.findViewById(R.id.add_friend).performClick();
        idleUntil(() -> "你们已经是好友了".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void reportStrangerFromChat() throws Exception {
        ChatActivity chat = strangerChat("13977000311", "13977000312");
        // Waits for the report helper's private list of reasons, read by reflection, to fill
        // before the report dialog is opened.
        idleUntil(() -> !ReflectionHelpers.<List<?>>getField(ReportHelper.getInstance(), "reports").isEmpty());

        chat.findViewById(R.id.report_user).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Item 1 of the list; the stored report holds reporter, reported user, the reason 骚扰谩骂 and
        // "1".
        shadowOf(dialog).clickOnItem(1);
        idleUntil(() -> "举报成功".equals(ShadowToast.getTextOfLatestToast()));

        List<String[]> reports = UserRoutes.of(server).reports();
        assertArrayEquals(new String[]{"13977000311", "13977000312", "骚扰谩骂", "1"}, reports.get(reports.size() - 1));
    }

    private static FriendEditActivity friendPage(ChatActivity chat) throws Exception {
        // isFriendBoth turns true once the relation is two-way; only then does the right button
        // lead to the friend page.
        idleUntil(() -> ReflectionHelpers.<Boolean>getField(chat, "isFriendBoth"));
        chat.findViewById(R.id.right_button).performClick();
        Intent edit = shadowOf(chat).getNextStartedActivity();
        assertEquals(FriendEditActivity.class.getName(), edit.getComponent().getClassName());
        // The page is built from the intent the chat started, so it receives the extras the chat
        // gave it.
        return Robolectric.buildActivity(FriendEditActivity.class, edit).setup().get();
    }

    private static ChatActivity friendChat(String me, String peer) throws Exception {
        loginAs(me, "阿强", true);
        server.addUser(peer, "小美", false);
        // Request and acceptance on the relay make the two friends before the chat is opened.
        ImRelay.of(server).friendRequest(me, peer);
        ImRelay.of(server).acceptFriend(peer, me);
        return openChat(peer).get();
    }

    @Test
    public void deleteFriendFromFriendPageClosesChat() throws Exception {
        ChatActivity chat = friendChat("13977000321", "13977000322");
        FriendEditActivity page = friendPage(chat);
        assertEquals("小美", text(page.getWindow().getDecorView(), R.id.user_name));

        page.findViewById(R.id.button_delete_friend).performClick();
        // Confirming in the dialog deletes the friend on the relay and finishes the page.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_positive).performClick();
        idleUntil(page::isFinishing);

        assertFalse(ImRelay.of(server).areFriends("13977000321", "13977000322"));
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        // The page's RESULT_OK and result intent are handed back to the chat as the answer to the
        // intent it started for a result, and that result closes the chat.
        shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivityForResult().intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        assertTrue(chat.isFinishing());
    }

    @Test
    public void reportFriendFromFriendPage() throws Exception {
        FriendEditActivity page = friendPage(friendChat("13977000331", "13977000332"));

        page.findViewById(R.id.button_report_user).performClick();
        Dialog reasons = ShadowDialog.getLatestDialog();
        // btn_three picks the reason that is stored as 言语存在无端谩骂.
        reasons.findViewById(R.id.btn_three).performClick();
        // Any toast starting with 举报 ends the wait, and the exact text is asserted next.
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("举报"));

        assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
        List<String[]> reports = UserRoutes.of(server).reports();
        assertEquals("13977000332", reports.get(reports.size() - 1)[1]);
        assertEquals("言语存在无端谩骂", reports.get(reports.size() - 1)[2]);
    }
}
