/*
 * Runs whole calls between a caller and a host against the stub server and relay, checking billing
 * and how each call ends. In each, the caller's diamonds drop by the host's price on answer and
 * again for each simulated minute. Some tests put the host's side through play() as the host,
 * after binding a guid to the host's uid. Every test ends by checking the host's caller slot and
 * the caller's balance or the call log, so a call that ends must free the room. One test checks
 * that a call left running in the floating window holds the room.
 */
package com.jt.liaop.find.audio;

import android.os.Looper;
import android.view.View;

import com.jt.liaop.HeydoApplication;
import com.jt.liaop.R;
import com.jt.liaop.find.audio.ui.AudioRoomActivity;
import com.jt.liaop.stub.server.ImRelay;
import com.jt.liaop.stub.server.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What a call rests on: the balance, the host's answer, a host already talking, the price. */
@RunWith(RobolectricTestRunner.class)
public class CallRulesTest extends FindAudioTest {

    /**
     * Advances the main looper clock a full minute, so the per-minute work of a running call runs
     * once.
     */
    private static void aMinute() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
    }

    @Test
    public void lastPaidMinuteIsToldThenTooLowABalanceEndsTheCall() throws Exception {
        User host = host("5310031", "小月", 100, 0);
        User me = signUp("13853100032", "小张", true);
        me.diamond = 150;
        // The host's price is 100. Answering takes the first minute, 150 − 100 = 50, which still
        // covers one more minute, hence the warning.
        AudioRoomActivity room = connect(host, me).get();
        answer(host, me);
        await(() -> me.diamond == 50);
        await(() -> "您的账户余额所剩不多，还可以通话1分钟".equals(ShadowToast.getTextOfLatestToast()));

        // After a minute, 50 is below the price of 100, so the call ends on the finish page. The
        // balance stays 50, and the host keeps the 100 of the one paid minute.
        aMinute();
        await(() -> room.findViewById(R.id.finish_paged).getVisibility() == View.VISIBLE);
        assertEquals("您的余额不足", ShadowToast.getTextOfLatestToast());
        assertNotNull(findText(room, "1.0元"));
        assertEquals(50, me.diamond);
        assertEquals(100, host.diamond);
        assertEquals("", home().callerIn(host.audio_room_id));
        // The call log entry is found by hangup type and callee uid. It is added in the
        // background, so a matching entry may appear later.
        assertTrue(home().callLogs().stream().anyMatch(l -> "6".equals(l.get("hangup_type")) && host._uid.equals(l.get("call_uid"))));
    }

    /** The balance runs low while the call is in the floating window: the warning shows and the call goes on. */
    @Test
    public void lowBalanceWhileMinimisedIsToldAndTheCallGoesOn() throws Exception {
        User host = host("5310191", "小雨", 100, 0);
        User me = signUp("13853100192", "小李", true);
        me.diamond = 400;
        ActivityController<AudioRoomActivity> room = connect(host, me);
        answer(host, me);
        await(() -> me.diamond == 300);
        // The overlay permission is granted so that minimising can open the floating window
        // instead of being refused.
        ShadowSettings.setCanDrawOverlays(true);
        room.get().findViewById(R.id.button_minimize).performClick();
        room.pause().stop().destroy();// the screen lets go of the call service

        aMinute();
        await(() -> "您的账户余额所剩不多，还可以通话3分钟".equals(ShadowToast.getTextOfLatestToast()));
        // The room still lists this caller after the screen is gone, so the call goes on without
        // its activity.
        assertEquals(me._uid, home().callerIn(host.audio_room_id));
        // The host leaving the relay channel is what ends the call, and the caller slot then
        // empties.
        relay.leave(host._uid, host.audio_room_id);
        await(() -> "".equals(home().callerIn(host.audio_room_id)));
    }

    @Test
    public void refusedCallClosesTheRoomUnpaid() throws Exception {
        User host = host("5310041", "小云", 100, 0);
        User me = signUp("13853100042", "小李", true);
        me.diamond = 500;
        AudioRoomActivity room = connect(host, me).get();
        String guid = "guid-" + host._uid;
        // Binding this guid lets the reject request below be made as the host.
        server.bindGuid(guid, host._uid);
        relay.refuse(host._uid, me._uid, host.audio_room_id);
        play("audio/reject", "guid", guid, "user_id", host._uid, "join_id", me._uid);

        await(room::isFinishing);
        // The balance is untouched: a refused call charges nothing.
        assertEquals(500, me.diamond);
        assertEquals("", home().callerIn(host.audio_room_id));
        await(() -> home().callLogs().stream().anyMatch(l -> "1".equals(l.get("hangup_type")) && host._uid.equals(l.get("call_uid"))));// uploaded in the background
    }

    @Test
    public void callerCancelsWhileItRingsUnpaidAndTellsTheHost() throws Exception {
        User host = host("5310071", "小雨", 100, 0);
        User me = signUp("13853100072", "小陈", true);
        me.diamond = 500;
        AudioRoomActivity room = connect(host, me).get();
        assertNotNull(findText(room, "正在呼叫中"));
        // Hanging up while it still rings must tell the host and free the room without charging.
        room.findViewById(R.id.button_hang_up).performClick();

        await(() -> hostGot(host._uid, "inviteEndByPeer") && room.isFinishing());
        assertEquals("", home().callerIn(host.audio_room_id));
        assertEquals(500, me.diamond);
        // The escaped quotes match the JSON as it sits inside the text of the relay message.
        await(() -> ImRelay.of(server).messagesFor(host._uid).toString().contains("\\\"messageTypeKey\\\":201"));// 对方已挂断
    }

    @Test
    public void hostInAnotherCallIsBusy() throws Exception {
        User host = host("5310051", "小星", 100, 0);
        User other = server.addUser("5310053", "老赵", true);
        other.diamond = 500;
        String guid = "guid-" + other._uid;
        server.bindGuid(guid, other._uid);
        // The other user takes the room directly through the server, first with a channel key and
        // then with the bill, so the host is busy before this caller dials.
        play("audio/channel/key", "guid", guid, "user_id", other._uid, "channel_id", host.audio_room_id, "room_user_id", host._uid, "is_video", "0");
        play("audio/room/paybill", "guid", guid, "room_id", host.audio_room_id);
        User me = signUp("13853100052", "小周", true);
        me.diamond = 500;
        // The host is logged into the relay so that the call reaches the busy check rather than
        // failing to ring.
        relay.login(host._uid, "token");
        mainScreen(me);

        AudioRoomActivity room = call(host).get();
        await(room::isFinishing);
        assertEquals("对方正在通话中", ShadowToast.getTextOfLatestToast());
        // The room still belongs to the first caller, and the refused caller pays nothing.
        assertEquals(other._uid, home().callerIn(host.audio_room_id));
        assertEquals(500, me.diamond);
    }

    @Test
    public void callToARoomTheServerDoesNotKnowEndsAndTheNextCallGoesOut() throws Exception {
        User gone = server.addUser("5310057", "小雨", false);
        gone.audio_room_id = "room5310057";// never opened
        User host = host("5310058", "小云", 100, 0);
        User me = signUp("13853100059", "小吴", true);
        me.diamond = 500;
        relay.login(host._uid, "token");
        mainScreen(me);

        // The call to the unknown room must end on its own. The next call then reaching the host
        // shows it left nothing that blocks a new call.
        await(call(gone).get()::isFinishing);
        call(host);
        await(() -> hostGot(host._uid, "inviteReceived"));
    }

    @Test
    public void priceChangedDuringACallBillsTheNextCall() throws Exception {
        User host = host("5310061", "小雅", 100, 0);
        host.total_time = 600;// 2.00 的价格要累计通话满10分钟
        User me = signUp("13853100062", "小吴", true);
        me.diamond = 1000;
        AudioRoomActivity room = connect(host, me).get();
        answer(host, me);
        // At the price of 100, answering takes 1000 → 900.
        await(() -> me.diamond == 900);
        String guid = "guid-" + host._uid;
        server.bindGuid(guid, host._uid);
        // The host raises the price to 200 while the call runs.
        play("audio/update/price", "guid", guid, "price", "200");
        aMinute();
        // After a minute the balance falls 900 → 800, a charge of 100 and not 200, so the running
        // call keeps its old price. The wait also covers the app's cached user, so its copy keeps
        // pace.
        await(() -> HeydoApplication.instance.getUserInfo().getUser().getDiamond() == 800);
        assertEquals(800, me.diamond);
        room.findViewById(R.id.button_hang_up).performClick();
        await(() -> room.findViewById(R.id.finish_paged).getVisibility() == View.VISIBLE);
        room.findViewById(R.id.btn_got_it).performClick();

        AudioRoomActivity next = call(host).get();
        // The new price shows only on the next call, which is then cancelled while ringing.
        await(() -> findText(next, "2.00钻石/分钟") != null);
        next.findViewById(R.id.button_hang_up).performClick();// 响铃中取消
        await(() -> hostGot(host._uid, "inviteEndByPeer") && "".equals(home().callerIn(host.audio_room_id)));
    }
}
