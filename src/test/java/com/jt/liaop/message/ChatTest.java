/*
 * Robolectric tests of the chat activity against a stub server and its IM relay. Each test signs a
 * user in, adds a peer, opens the chat with openChat and drives its views by id; it reads what
 * reached the peer with messagesFor, and what the screen shows with shows and text. The boolean
 * given to loginAs and addUser sets the stranger gate: a man writing to a woman he is not friends
 * with must send a gift first, while a woman writing to a man, or two friends, may write at once.
 * Every test uses its own uids because the server is shared. writingChat and firstElemFor open a
 * chat that may send and wait for the first relayed element.
 */
package com.jt.liaop.message;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jt.liaop.R;
import com.jt.liaop.find.audio.ui.AudioRoomActivity;
import com.jt.liaop.main.FcMainActivity;
import com.jt.liaop.message.emoj.adapter.EmojiGridAdapter;
import com.jt.liaop.message.im.ChatActivity;
import com.jt.liaop.message.widget.AudioRecorder;
import com.jt.liaop.personal.me.GiftMallActivity;
import com.jt.liaop.stub.server.ImRelay;
import com.jt.liaop.stub.server.User;
import com.tencent.TIMConversationType;
import com.tencent.TIMManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Base64;
import java.util.Observer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The chat screen: receiving, sending (text, emoji, voice, photo, gift), history, the stranger gate, the draft, calls. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest extends ImTest {

    @Test
    public void textFromPeerShowsInOpenChatAndIsRead() throws Exception {
        // The signed-in user is the receiver, and the peer's text is relayed only after the chat
        // is open.
        loginAs("13977000201", "阿强", true);
        server.addUser("13977000202", "小美", false);
        ChatActivity chat = openChat("13977000202").get();
        ListView list = (ListView) chat.findViewById(R.id.list);

        ImRelay.of(server).send("13977000202", "13977000201", "在吗");
        idleUntil(() -> shows(list, "在吗"));

        // An unread count of zero shows that the open chat marks incoming messages as read when
        // they arrive.
        assertEquals(0, TIMManager.getInstance().getConversation(TIMConversationType.C2C, "13977000202").getUnreadMessageNum());
    }

    @Test
    public void sentTextWaitsForPeerWithPushText() throws Exception {
        loginAs("13977000211", "小丽", false);
        server.addUser("13977000212", "阿明", true);
        ChatActivity chat = openChat("13977000212").get();
        // Waits until the chat allows sending before the input bar is used.
        idleUntilMaySend(chat);

        // Switches the input bar to text mode before the text is typed.
        chat.findViewById(R.id.send_msg).performClick();
        ((EditText) chat.findViewById(R.id.et_msg_input)).setText("周末有空吗");
        chat.findViewById(R.id.im_send_button).performClick();
        // The send reaches the relay asynchronously, so the test waits for the peer's queue to
        // fill.
        idleUntil(() -> !ImRelay.of(server).messagesFor("13977000212").isEmpty());

        JsonObject msg = ImRelay.of(server).messagesFor("13977000212").get(0);
        assertEquals("13977000211", msg.get("from").getAsString());
        assertEquals("周末有空吗", msg.getAsJsonArray("elems").get(0).getAsJsonObject().get("text").getAsString());
        // descr is the push text for the peer: sender's nickname, a colon, then the message.
        assertEquals("小丽:周末有空吗", msg.get("descr").getAsString());
        idleUntil(() -> shows(chat.findViewById(R.id.list), "周末有空吗"));
        // The input box is emptied once the message has gone.
        assertEquals("", ((EditText) chat.findViewById(R.id.et_msg_input)).getText().toString());
    }

    @Test
    public void strangerManMustGiveGiftFirstButFriendsChatFreely() throws Exception {
        User me = loginAs("13977000221", "阿强", true);
        // 1250 diamonds show as "12.5元" in the gift dialog, that is the balance divided by a
        // hundred; a balance of 0 later shows "0.0元".
        me.diamond = 1250;
        server.addUser("13977000222", "小美", false);
        ChatActivity chat = openChat("13977000222").get();
        // The gift hint and the stranger bar must both be visible before the gate is tried.
        idleUntil(() -> chat.findViewById(R.id.gift_hint).getVisibility() == View.VISIBLE
                && chat.findViewById(R.id.ll_chat_stranger).getVisibility() == View.VISIBLE);

        chat.findViewById(R.id.send_msg).performClick();
        ((EditText) chat.findViewById(R.id.et_msg_input)).setText("你好");
        // With the gate up, pressing send opens the gift dialog instead of sending the text.
        chat.findViewById(R.id.im_send_button).performClick();
        Dialog gift = ShadowDialog.getLatestDialog();
        View giftView = gift.getWindow().getDecorView();
        idleUntil(() -> shows(giftView, "12.5元"));
        assertTrue(shows(giftView, "的玫瑰"));
        // "1.00元" is the gift's price; the unlock test below moves 100 diamonds for it.
        assertTrue(shows(giftView, "1.00元"));
        assertEquals("赠送", text(giftView, R.id.send_gift));
        gift.findViewById(R.id.close_gift).performClick();
        // The balance is emptied on the server and send is pressed again, so the dialog reloads:
        // it shows 0.0元, its button becomes 充值 and the share view appears.
        me.diamond = 0;
        chat.findViewById(R.id.im_send_button).performClick();
        idleUntil(() -> shows(giftView, "0.0元"));
        assertEquals("充值", text(giftView, R.id.send_gift));
        assertEquals(View.VISIBLE, giftView.findViewById(R.id.share).getVisibility());
        // Nothing reached the stranger while the gate was up.
        assertTrue(ImRelay.of(server).messagesFor("13977000222").isEmpty());

        server.addUser("13977000223", "小芳", false);
        // A request accepted on the relay makes the two friends, so the friend's chat opens with
        // no hint and no stranger bar.
        ImRelay.of(server).friendRequest("13977000221", "13977000223");
        ImRelay.of(server).acceptFriend("13977000223", "13977000221");
        ChatActivity friendChat = openChat("13977000223").get();
        idleUntilMaySend(friendChat);
        assertEquals(View.GONE, friendChat.findViewById(R.id.gift_hint).getVisibility());
        assertEquals(View.GONE, friendChat.findViewById(R.id.ll_chat_stranger).getVisibility());
    }

    @Test
    public void strangerUnlocksTheChatWithTheGift() throws Exception {
        User me = loginAs("13977000225", "阿强", true);
        me.diamond = 1250;
        User she = server.addUser("13977000226", "小美", false);
        ChatActivity chat = openChat("13977000226").get();
        idleUntil(() -> chat.findViewById(R.id.gift_hint).getVisibility() == View.VISIBLE);
        // This send_gift sits in the chat and opens the gift dialog; the dialog's own send_gift
        // button is pressed next.
        chat.findViewById(R.id.send_gift).performClick();
        Dialog gift = ShadowDialog.getLatestDialog();
        idleUntil(() -> shows(gift.getWindow().getDecorView(), "12.5元"));
        gift.findViewById(R.id.send_gift).performClick();
        idleUntil(() -> "赠送礼物成功".equals(ShadowToast.getTextOfLatestToast()));
        // The gift costs 100 diamonds: 1250 - 100 = 1150 left for the sender, and the receiver
        // gains the same 100.
        assertEquals(1150, me.diamond);
        assertEquals(100, she.diamond);
        assertEquals(View.GONE, chat.findViewById(R.id.gift_hint).getVisibility());
        idleUntilMaySend(openChat("13977000226").get());// 再进来也能聊
    }

    @Test
    public void draftIsKeptWhenLeavingTheChat() throws Exception {
        loginAs("13977000231", "小丽", false);
        server.addUser("13977000232", "阿明", true);
        ActivityController<ChatActivity> chat = openChat("13977000232");
        ((EditText) chat.get().findViewById(R.id.et_msg_input)).setText("晚点再聊");
        // Tearing the activity down is what stores the draft, which the next open of the same chat
        // reads back.
        chat.pause().stop().destroy();

        ChatActivity again = openChat("13977000232").get();
        assertEquals("晚点再聊", ((EditText) again.findViewById(R.id.et_msg_input)).getText().toString());

        FcMainActivity main = Robolectric.buildActivity(FcMainActivity.class).setup().get();
        // The message tab's conversation list shows the draft on the peer's row, prefixed with
        // [草稿].
        main.findViewById(R.id.tab_message).performClick();
        RecyclerView list = (RecyclerView) main.findViewById(R.id.listview);
        idleUntil(() -> row(list, R.id.tv_name, "阿明") != null);
        assertEquals("[草稿]晚点再聊", text(row(list, R.id.tv_name, "阿明"), R.id.tv_info_desc));
        // The draft was not sent to the peer.
        assertTrue(ImRelay.of(server).messagesFor("13977000232").isEmpty());
    }

    /** Opens the chat of a woman with a man (she may write at once) and its input bar. */
    private static ChatActivity writingChat(String me, String peer) throws Exception {
        // A woman is signed in and the peer is a man, so no gift gate applies; send_msg then
        // switches the bar to text input.
        loginAs(me, "小丽", false);
        server.addUser(peer, "阿明", true);
        ChatActivity chat = openChat(peer).get();
        idleUntilMaySend(chat);
        chat.findViewById(R.id.send_msg).performClick();
        return chat;
    }

    private static JsonObject firstElemFor(String uid) throws Exception {
        // Waits for the first relayed message and returns its first element, which carries type,
        // text or data.
        idleUntil(() -> !ImRelay.of(server).messagesFor(uid).isEmpty());
        return ImRelay.of(server).messagesFor(uid).get(0).getAsJsonArray("elems").get(0).getAsJsonObject();
    }

    @Test
    public void emojiIsSentAsItsTag() throws Exception {
        ChatActivity chat = writingChat("13977000241", "13977000242");
        chat.findViewById(R.id.send_emoj).performClick();
        assertEquals(View.VISIBLE, chat.findViewById(R.id.sr_emojPanel).getVisibility());
        ViewPager pages = (ViewPager) chat.findViewById(R.id.vp_emoj);
        idleUntil(() -> pages.getChildCount() > 0);
        GridView grid = (GridView) pages.getChildAt(0);
        // Position 2 of the first emoji page; the tag read from the adapter must match both the
        // input text and the relayed text.
        String tag = ((EmojiGridAdapter) grid.getAdapter()).getEmoji(2);

        // Clicking position 2 (id 2) puts that emoji's tag into the input box.
        grid.performItemClick(null, 2, 2);
        assertEquals(tag, ((EditText) chat.findViewById(R.id.et_msg_input)).getText().toString());
        chat.findViewById(R.id.im_send_button).performClick();

        assertEquals(tag, firstElemFor("13977000242").get("text").getAsString());
        idleUntil(() -> shows(chat.findViewById(R.id.list), tag));
    }

    @Test
    public void heldRecordButtonSendsVoiceMessage() throws Exception {
        ChatActivity chat = writingChat("13977000251", "13977000252");
        // Voice mode shows the hold-to-talk button.
        chat.findViewById(R.id.send_audio).performClick();
        View button = chat.findViewById(R.id.audio);
        // A DOWN event followed by a long click starts recording, and the label turns to 松开发送.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        button.performLongClick();
        assertEquals("松开发送", text(chat.getWindow().getDecorView(), R.id.tv_press_speak));
        // the microphone's part: the recorder's file gets the sound
        byte[] sound = {35, 33, 65, 77, 82, 10, 1, 2, 3};
        // getInstance(null) gives back the recorder that is running; the bytes written to its
        // current file are what the relayed element must carry.
        try (FileOutputStream out = new FileOutputStream(AudioRecorder.getInstance(null).getCurrentFilePath())) {
            out.write(sound);
        }
        idleUntil(() -> ReflectionHelpers.<Float>getField(button, "recordTime") >= 1f);// held for a second
        // Lifting the finger ends the recording and sends it.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));

        JsonObject elem = firstElemFor("13977000252");
        assertEquals("sound", elem.get("type").getAsString());
        // data is the file's bytes in Base64, decoded and compared in full.
        assertTrue(Arrays.equals(sound, Base64.getDecoder().decode(elem.get("data").getAsString())));
        long duration = elem.get("duration").getAsLong();
        // The duration is accepted from 1 to 3 seconds, because the hold lasts at least the one
        // second waited for.
        assertTrue(duration >= 1 && duration <= 3);
        // The bubble shows two spaces, the duration and a right single quote, e.g. "  2’" for two
        // seconds.
        idleUntil(() -> shows(chat.findViewById(R.id.list), "  " + duration + "\u2019"));
        // After release the label goes back to 按住说话.
        assertEquals("按住说话", text(chat.getWindow().getDecorView(), R.id.tv_press_speak));
    }

    @Test
    public void historyComesTwentyAtATimeOlderOnScrollingUp() throws Exception {
        loginAs("13977000271", "阿强", true);
        server.addUser("13977000272", "小美", false);
        int[] delivered = new int[1];
        // Counts deliveries to the message cache's observers, so the chat opens only once all 25
        // messages are known.
        Observer counter = (o, msg) -> delivered[0]++;
        MessageCache.getInstance().addObserver(counter);
        for (int i = 1; i <= 25; i++) {
            ImRelay.of(server).send("13977000272", "13977000271", "第" + i + "条");
        }
        idleUntil(() -> delivered[0] == 25);// the app has had the news of all of them before the chat opens
        MessageCache.getInstance().deleteObserver(counter);
        ChatActivity chat = openChat("13977000272").get();
        ListView list = (ListView) chat.findViewById(R.id.list);
        // The first page holds 20 messages: out of 25, the newest twenty are 第6条 to 第25条, so item
        // 0 is 第6条.
        idleUntil(() -> list.getAdapter().getCount() == 20);
        assertEquals("第6条", ((BaseMessage) list.getAdapter().getItem(0)).getSummary());

        list.setSelection(0);
        idleUntil(() -> list.getFirstVisiblePosition() == 0);
        // Reads the list's private scroll listener by reflection and sends it IDLE while the list
        // is at the top, which loads the older page.
        ReflectionHelpers.<AbsListView.OnScrollListener>getField(list, "mOnScrollListener")
                .onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);// the finger lets go at the top
        // The other 5 are put in front: 25 items, 第1条 first and 第25条 last.
        idleUntil(() -> list.getAdapter().getCount() == 25);
        assertEquals("第1条", ((BaseMessage) list.getAdapter().getItem(0)).getSummary());
        assertEquals("第25条", ((BaseMessage) list.getAdapter().getItem(24)).getSummary());
    }

    @Test
    public void callFromChatOpensAudioRoomOnlyWhileHostIsOnline() throws Exception {
        loginAs("13977000281", "阿强", true);
        User host = server.addUser("13977000282", "小美", false);
        host.audio_room_id = "room-282";
        ChatActivity chat = openChat("13977000282").get();
        // Waits for the host's info to load before the call button is used.
        idleUntil(() -> ReflectionHelpers.getField(chat, "hostInfo") != null);

        chat.findViewById(R.id.make_call).performClick();
        Dialog choose = ShadowDialog.getLatestDialog();
        // btn_two is the choice in this dialog that leads to the audio room.
        choose.findViewById(R.id.btn_two).performClick();
        // The host has a room but is not logged in to IM, so the call is refused with a toast.
        idleUntil(() -> "该用户不在线！换个房间试试吧～".equals(ShadowToast.getTextOfLatestToast()));

        // Logging the host in on the IM server makes her online; the same dialog's btn_two then
        // brings up a confirm alert.
        post("im/login", "identifier", host.uid, "sig", host.sig);
        chat.findViewById(R.id.make_call).performClick();
        choose.findViewById(R.id.btn_two).performClick();
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // Confirming starts the room screen with the host's room id and uid.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        Intent[] started = new Intent[1];
        idleUntil(() -> (started[0] = shadowOf(chat).getNextStartedActivity()) != null);
        Intent room = started[0];
        assertEquals(AudioRoomActivity.class.getName(), room.getComponent().getClassName());
        assertEquals("room-282", room.getStringExtra("channel_id"));
        assertEquals("13977000282", room.getStringExtra("userphone"));
    }

    @Test
    public void photoFromCameraIsSent() throws Exception {
        ChatActivity chat = writingChat("13977000291", "13977000292");
        chat.findViewById(R.id.camera).performClick();
        // The camera is started for a result with an output uri, and the test writes that file in
        // the camera's place.
        Intent camera = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        byte[] photo = {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, 1, 2, 3};
        try (FileOutputStream out = new FileOutputStream(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())) {
            out.write(photo);// the camera's part
        }
        // RESULT_OK comes with null data, so the app must read the photo from the file it named,
        // not from the result.
        shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, null);

        JsonObject elem = firstElemFor("13977000292");
        assertEquals("image", elem.get("type").getAsString());
        // The image element carries the file's bytes in Base64.
        assertTrue(Arrays.equals(photo, Base64.getDecoder().decode(elem.get("data").getAsString())));
    }

    @Test
    public void giftsGoAndComeAsGiftCards() throws Exception {
        ChatActivity chat = writingChat("13977000295", "13977000296");
        // The gift button starts the gift mall for a result.
        chat.findViewById(R.id.send_gft).performClick();
        Intent mall = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(GiftMallActivity.class.getName(), mall.getComponent().getClassName());
        Intent bought = new Intent().putExtra("name", "玫瑰").putExtra("logo", "").putExtra("count", "3")
                .putExtra("wealth_value", "10").putExtra("charm_value", "20");// the mall's answer after paying
        // The extras are returned as the mall's result, and the app sends them on as a custom
        // message.
        shadowOf(chat).receiveResult(mall, Activity.RESULT_OK, bought);

        // The custom element's data is a JSON string; parsing it gives key 204 for a gift card and
        // the count "3".
        JsonObject sent = JsonParser.parseString(firstElemFor("13977000296").get("data").getAsString()).getAsJsonObject();
        assertEquals(204, sent.get("messageTypeKey").getAsInt());
        assertEquals("3", sent.get("giftCount").getAsString());
        ListView list = (ListView) chat.findViewById(R.id.list);
        idleUntil(() -> shows(list, "玫瑰x") && shows(list, "30"));// count x wealth for the sender

        // The peer's gift card comes through the relay with descr [礼物消息]; for the receiver, 2 x 50
        // charm = 100 is shown.
        ImRelay.of(server).sendCustom("13977000296", "13977000295", "{\"messageTypeKey\":204,\"name\":\"跑车\",\"image\":\"\","
                + "\"wealth_value\":\"100\",\"giftCount\":\"2\",\"charm_value\":\"50\"}", "[礼物消息]");
        idleUntil(() -> shows(list, "跑车x") && shows(list, "100"));// count x charm for the receiver
    }

    @Test
    public void customMessageOfAKindThisVersionDoesNotKnowIsPassedOver() throws Exception {
        ChatActivity chat = writingChat("13977000297", "13977000298");
        ListView list = (ListView) chat.findViewById(R.id.list);
        // A message with unknown key 999 is skipped without blocking the list, so the text that
        // follows it still shows.
        ImRelay.of(server).sendCustom("13977000298", "13977000297", "{\"messageTypeKey\":999}", "");
        ImRelay.of(server).send("13977000298", "13977000297", "还在吗");
        idleUntil(() -> shows(list, "还在吗"));
    }
}
