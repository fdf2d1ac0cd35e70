/*
 * Plays both sides of one-to-one voice and video calls: the app runs as one user, and the test
 * drives the other party through the signalling relay, the RTC data-stream relay and direct server
 * requests. Each test builds a call screen from an intent, waits on server state and on-screen
 * text with await, and checks both users' diamonds, end-page texts, relay events, call logs and IM
 * messages. Advancing the main looper's clock replaces minutes of talk, so billing ticks without
 * real waiting.
 */
package com.jt.liaop.find.audio;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jt.liaop.HeydoApplication;
import com.jt.liaop.R;
import com.jt.liaop.find.audio.ui.AudioRoomActivity;
import com.jt.liaop.find.video.VideoRoomActivity;
import com.jt.liaop.main.FcMainActivity;
import com.jt.liaop.message.im.ChatActivity;
import com.jt.liaop.personal.me.GiftDialogFragment;
import com.jt.liaop.personal.me.ReChargeActivity;
import com.jt.liaop.stub.server.AgoraRelay;
import com.jt.liaop.stub.server.ImRelay;
import com.jt.liaop.stub.server.UploadStore;
import com.jt.liaop.stub.server.User;
import com.jt.liaop.util.ImageUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Voice calls: the user calls a host, played through the signalling relay. */
@RunWith(RobolectricTestRunner.class)
public class AudioCallTest extends FindAudioTest {

    /**
     * Collects the decoded data-stream messages from every rtcGot poll. A poll removes what it
     * returns, so a message seen in an earlier poll must stay here for later checks.
     */
    private final List<String> seenRtc = new ArrayList<>();

    @Test
    public void callIsInvitedAcceptedBilledEachMinuteAndHungUp() throws Exception {
        User host = host("5310011", "小美", 100, 0);
        User me = signUp("13853100012", "大伟", true);
        me.diamond = 1000;
        relay.login(host._uid, "token");
        mainScreen(me);

        // Waiting for both the host's inviteReceived event and the host's name on screen makes
        // sure the invite went out before the ringing texts are checked.
        ActivityController<AudioRoomActivity> screen = call(host);
        final AudioRoomActivity room = screen.get();
        await(() -> hostGot(host._uid, "inviteReceived") && findText(room, "小美") != null);
        assertNotNull(findText(room, "正在呼叫中"));
        assertNotNull(findText(room, "1.00钻石/分钟"));

        // The host accepts and joins, and the first bill lands at once, taking 100 from 1000,
        // while the host's balance is still 100.
        relay.accept(host._uid, me._uid, host.audio_room_id);
        relay.join(host._uid, host.audio_room_id);
        await(() -> me.diamond == 900);
        assertEquals(100, host.diamond);
        // Moving the main looper's clock a full minute fires the per-minute timer without real
        // waiting, and the next bill brings the caller down to 800.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        await(() -> me.diamond == 800);
        int hostRtc = Integer.parseInt(host._uid);
        // The host joins the RTC channel without video and sends a gift message with messageType 5
        // and price 10, which the call screen shows as a +10 line.
        relay.rtcJoin(host.audio_room_id, hostRtc, false);
        relay.rtcSend(host.audio_room_id, hostRtc, 1, "{\"messageType\":5,\"data\":{\"gift_url\":\"\",\"price\":10}}".getBytes("UTF-8"));
        await(() -> findText(room, "魅力值+10") != null);

        room.findViewById(R.id.button_hang_up).performClick();
        await(() -> room.findViewById(R.id.finish_paged).getVisibility() == View.VISIBLE);
        // After hang-up, the end page shows the amount, the app's cached user holds the same
        // balance as the server, and the room no longer lists a caller.
        assertNotNull(findText(room, "2.0元"));
        assertEquals(me.diamond, HeydoApplication.instance.getUserInfo().getUser().getDiamond());
        assertEquals("", home().callerIn(host.audio_room_id));
        await(() -> hostGot(host._uid, "channelUserLeaved"));
        // The hang-up log must carry hangup_type 99 and the host as call_uid.
        assertTrue(home().callLogs().stream().anyMatch(l -> "99".equals(l.get("hangup_type")) && host._uid.equals(l.get("call_uid"))));
        relay.rtcLeave(host.audio_room_id, hostRtc);

        room.findViewById(R.id.btn_got_it).performClick();
        screen.pause().stop().destroy();// 关掉通话界面时上报通话日志
        await(() -> home().callLogs().stream().anyMatch(l -> "info1".equals(l.get("path")) && host._uid.equals(l.get("answer_uid"))));
    }

    @Test
    public void callRecordShowsInTheChatWithTheHost() throws Exception {
        User host = host("5310181", "小蕾", 100, 0);
        User me = signUp("13853100182", "阿伟", true);
        me.diamond = 1000;
        relay.login(host._uid, "token");
        FcMainActivity main = mainScreen(me).get();
        AudioRoomActivity room = call(host).get();
        await(() -> hostGot(host._uid, "inviteReceived") && findText(room, "小蕾") != null);
        answer(host, me);
        await(() -> me.diamond == 900);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        room.findViewById(R.id.button_hang_up).performClick();
        await(() -> room.findViewById(R.id.finish_paged).getVisibility() == View.VISIBLE);
        String length = ((TextView) room.findViewById(R.id.tv_call_length)).getText().toString();// 通话时长, about a minute
        // Accepts any length under two minutes in the form hh:mm:ss with zero hours.
        assertTrue(length.matches("00:0[01]:\\d\\d"));
        // The IM payload carries the call record as an escaped JSON string, hence the backslash
        // before the quote; LocalTime.parse turns 00:01:02 into 62 seconds to match callTimeCount.
        await(() -> ImRelay.of(server).messagesFor(host._uid).toString().contains("callTimeCount\\\":" + LocalTime.parse(length).toSecondOfDay()));

        main.findViewById(R.id.tab_message).performClick();
        RecyclerView list = (RecyclerView) main.findViewById(R.id.listview);
        await(() -> findText(list, "小蕾") != null);
        View row = findText(list, "小蕾");
        // Climbs from the matched text up to the list's direct child, the row whose click opens
        // the chat.
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        row.performClick();
        // The chat screen is built from the intent the main activity started, and its call record
        // must show the same length as the end page.
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        await(() -> findText(chat, "  通话时长   " + length) != null);
    }

    @Test
    public void videoCallShowsTheHostsVideoAndPaysTheVideoPrice() throws Exception {
        User host = host("5310131", "小可", 100, 0);
        host.video_price = 300;
        User me = signUp("13853100132", "小马", true);
        me.diamond = 1000;
        relay.login(host._uid, "token");
        mainScreen(me);

        // Opens the video screen directly as the caller (is_host false), with the host's room as
        // the channel and the host's uid.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoRoomActivity.class)
                .putExtra("is_host", false)
                .putExtra("channel_id", host.audio_room_id)
                .putExtra("userphone", host._uid)
                .putExtra("source_type", 2);
        final VideoRoomActivity room = Robolectric.buildActivity(VideoRoomActivity.class, intent).setup().get();
        await(() -> hostGot(host._uid, "inviteReceived") && findText(room, "小可") != null);
        relay.accept(host._uid, me._uid, host.audio_room_id);
        relay.join(host._uid, host.audio_room_id);
        relay.rtcJoin(host.audio_room_id, Integer.parseInt(host._uid), true);
        final ViewGroup small = (ViewGroup) room.findViewById(R.id.surface_small);
        // At a video_price of 300 the first bill takes 1000 to 700, and the host's video joining
        // the RTC channel adds one view to the small surface.
        await(() -> me.diamond == 700 && small.getChildCount() == 1);
        assertEquals(View.VISIBLE, room.findViewById(R.id.talking_view).getVisibility());
        // The low-balance toast follows the first bill, and the recharge action on the screen must
        // open ReChargeActivity.
        await(() -> "您的账户余额所剩不多，还可以通话3分钟".equals(ShadowToast.getTextOfLatestToast()));
        findText(room, "充值").performClick();
        assertEquals(ReChargeActivity.class.getName(), shadowOf(room).getNextStartedActivity().getComponent().getClassName());

        room.findViewById(R.id.talking_button_hang_up).performClick();
        // Hanging up on the video screen finishes it rather than showing an end page.
        await(room::isFinishing);
        assertEquals("", home().callerIn(host.audio_room_id));
        relay.rtcLeave(host.audio_room_id, Integer.parseInt(host._uid));
    }

    /** A caller (played) takes the key of my room (a voice or video call), joins it and invites me; the screen that opens. */
    private Intent ring(User me, User caller, String isVideo) throws Exception {
        ActivityController<FcMainActivity> main = mainScreen(me);
        String guid = "guid-" + caller._uid;
        server.bindGuid(guid, caller._uid);
        // The caller requests a key to my room with is_video set to "1" or "0", then logs in to
        // the relay, joins that room and invites me.
        play("audio/channel/key", "guid", guid, "user_id", caller._uid, "channel_id", me.audio_room_id, "room_user_id", me._uid, "is_video", isVideo);
        relay.login(caller._uid, "token");
        relay.join(caller._uid, me.audio_room_id);
        relay.invite(caller._uid, me._uid, me.audio_room_id);
        final Intent[] opened = new Intent[1];
        // Each round idles the main looper for half a second so relay events are handled. The
        // first started intent is checked by its from extra and fed back to the main screen
        // through newIntent, which then starts the call screen that ring returns.
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return (opened[0] = shadowOf(main.get()).getNextStartedActivity()) != null;
        });
        assertEquals("agora", opened[0].getStringExtra("from"));
        main.newIntent(opened[0]);
        await(() -> (opened[0] = shadowOf(main.get()).getNextStartedActivity()) != null);
        return opened[0];
    }

    @Test
    public void incomingInvitationOpensTheRoomAsHostWhoAnswersAndEarns() throws Exception {
        User me = hostOf(signUp("13853100021", "小雪", false), 100);
        User caller = server.addUser("5310022", "老王", true);
        caller.diamond = 500;
        String roomId = me.audio_room_id;
        String guid = "guid-" + caller._uid;
        Intent opened = ring(me, caller, "0");
        assertEquals(AudioRoomActivity.class.getName(), opened.getComponent().getClassName());
        // An incoming ring opens the room with is_host set to true.
        assertTrue(opened.getBooleanExtra("is_host", false));

        final AudioRoomActivity room = Robolectric.buildActivity(AudioRoomActivity.class, opened).setup().get();
        await(() -> findText(room, "老王") != null);
        assertNotNull(findText(room, "邀请通话中"));
        // the room's order (from audio/room/info) must be in before the host answers
        await(() -> ReflectionHelpers.getField(room, "orderEntity") != null);
        room.findViewById(R.id.button_answer).performClick();
        await(() -> hostGot(caller._uid, "inviteAcceptedByPeer") && hostGot(caller._uid, "channelUserJoined"));
        await(() -> room.findViewById(R.id.button_layout1).getVisibility() == View.VISIBLE);

        // The caller pays for the room through the server and then leaves. The end page shows the
        // host's earnings, while the host's balance stays at 100 and the caller's drops from 500
        // to 400.
        play("audio/room/paybill", "guid", guid, "room_id", roomId);
        relay.leave(caller._uid, roomId);
        await(() -> room.findViewById(R.id.finish_paged).getVisibility() == View.VISIBLE);
        assertNotNull(findText(room, "本次收益"));
        assertNotNull(findText(room, "1.0元"));
        assertEquals(100, me.diamond);
        assertEquals(400, caller.diamond);
    }

    @Test
    public void hostRefusesAnIncomingCall() throws Exception {
        User me = hostOf(signUp("13853100141", "小芳", false), 100);
        User caller = server.addUser("5310142", "老孙", true);
        final AudioRoomActivity room = Robolectric.buildActivity(AudioRoomActivity.class, ring(me, caller, "0")).setup().get();
        await(() -> findText(room, "老孙") != null);
        room.findViewById(R.id.button_hang_up).performClick();
        // Hanging up while ringing refuses the call: the caller gets inviteRefusedByPeer, the
        // screen finishes, and the room's caller is cleared.
        await(() -> hostGot(caller._uid, "inviteRefusedByPeer") && room.isFinishing());
        await(() -> "".equals(home().callerIn(me.audio_room_id)));
    }

    @Test
    public void hostAnswersAVideoCallAndHerCameraIsSentForChecking() throws Exception {
        User me = hostOf(signUp("13853100161", "小婉", false), 300);
        User caller = server.addUser("5310162", "老钱", true);
        // the device keeps one storage, where the app made its folder (Robolectric gives each test a new one)
        ShadowEnvironment.setExternalStorageDirectory(Files.createDirectories(Paths.get(ImageUtil.storageDir)).getParent());
        caller.diamond = 1000;
        Intent opened = ring(me, caller, "1");
        assertEquals(VideoRoomActivity.class.getName(), opened.getComponent().getClassName());
        ActivityController<VideoRoomActivity> screen = Robolectric.buildActivity(VideoRoomActivity.class, opened).setup();
        VideoRoomActivity room = screen.get();
        await(() -> findText(room, "老钱") != null && ReflectionHelpers.getField(room, "orderEntity") != null);
        room.findViewById(R.id.btn_answer).performClick();
        await(() -> hostGot(caller._uid, "inviteAcceptedByPeer") && room.findViewById(R.id.talking_view).getVisibility() == View.VISIBLE);
        // The caller joins the RTC channel with video, after which the screen captures a frame for
        // the server.
        relay.rtcJoin(me.audio_room_id, Integer.parseInt(caller._uid), true);

        await(() -> !home().snapshots().isEmpty());// 主播的画面截图上传后送审
        Map<String, String> shot = home().snapshots().get(0);
        // The snapshot names the room, the host as user_id and the caller as join_id, and its
        // file_id must point at stored bytes that ImageIO can read as an image.
        assertEquals(me.audio_room_id, shot.get("room_id"));
        assertEquals(me._uid, shot.get("user_id"));
        assertEquals(caller._uid, shot.get("join_id"));
        assertNotNull(ImageIO.read(new ByteArrayInputStream(UploadStore.of(server).file(shot.get("file_id")))));// a JPEG of the frame

        room.findViewById(R.id.beg_reward).performClick();// 求礼物
        // The beg button must send messageType 4 to the caller's RTC uid.
        await(() -> rtcGot(me.audio_room_id, Integer.parseInt(caller._uid), "{\"messageType\":4}"));

        play("audio/room/paybill", "guid", "guid-" + caller._uid, "room_id", me.audio_room_id);
        relay.leave(caller._uid, me.audio_room_id);
        relay.rtcLeave(me.audio_room_id, Integer.parseInt(caller._uid));
        await(room::isFinishing);
        // The host's balance stays at the 300 it was given, and the activity is then destroyed.
        assertEquals(300, me.diamond);
        screen.pause().stop().destroy();
    }

    /** Whether the played uid in the channel has had the data-stream message, as compact JSON (messages are taken). */
    private boolean rtcGot(String channel, int uid, String message) {
        // Each message's data is Base64, decoded as UTF-8, parsed and written back out, so spacing
        // in the sent JSON does not matter: { "messageType" : 4 } is stored as {"messageType":4}.
        for (JsonElement m : relay.rtcPoll(channel, uid).getAsJsonArray("messages")) {
            seenRtc.add(JsonParser.parseString(new String(Base64.getDecoder().decode(m.getAsJsonObject().get("data").getAsString()), StandardCharsets.UTF_8)).toString());
        }
        return seenRtc.contains(message);
    }

    @Test
    public void hostBegsAndTheCallerSendsAGiftFromTheCallScreen() throws Exception {
        User host = host("5310171", "小琳", 100, 0);
        User me = signUp("13853100172", "阿杰", true);
        me.diamond = 1000;
        AudioRoomActivity room = connect(host, me).get();
        answer(host, me);
        int hostRtc = Integer.parseInt(host._uid);
        relay.rtcJoin(host.audio_room_id, hostRtc, false);
        await(() -> me.diamond == 900);

        // A messageType 4 from the host makes the caller's screen show a toast.
        relay.rtcSend(host.audio_room_id, hostRtc, 1, "{\"messageType\":4}".getBytes("UTF-8"));// 主播求礼物
        await(() -> "给我点钱".equals(ShadowToast.getTextOfLatestToast()));
        room.findViewById(R.id.button_report).performClick();// 礼物
        // Runs the pending fragment transaction now, so the gift sheet is attached and can be
        // found by its tag.
        room.getSupportFragmentManager().executePendingTransactions();
        GiftDialogFragment sheet = (GiftDialogFragment) room.getSupportFragmentManager().findFragmentByTag("giftFramgent");
        RecyclerView grid = (RecyclerView) sheet.getView().findViewById(R.id.rv_gift);
        // The grid fills after the sheet opens; three gifts are expected, and the second one is
        // picked.
        await(() -> grid.getChildCount() == 3);
        grid.getChildAt(1).performClick();// 巧克力 5元
        sheet.getView().findViewById(R.id.send_gift).performClick();
        await(() -> findText(room, "财富值+5") != null);
        // The gift moves 500 diamonds: the caller goes from 900 to 400 and the host from 100 to
        // 600. It reaches the host both as an RTC message with messageType 5 and price 5, and as
        // an IM message naming the gift.
        assertEquals(400, me.diamond);
        assertEquals(600, host.diamond);
        await(() -> rtcGot(host.audio_room_id, hostRtc, "{\"messageType\":5,\"data\":{\"gift_url\":\"\",\"price\":5}}")
                && ImRelay.of(server).messagesFor(host._uid).toString().contains("巧克力"));

        room.findViewById(R.id.button_hang_up).performClick();
        await(() -> room.findViewById(R.id.finish_paged).getVisibility() == View.VISIBLE);
        relay.rtcLeave(host.audio_room_id, hostRtc);
    }

    @Test
    public void minimisedCallComesBackFromTheFloatingWindow() throws Exception {
        User host = host("5310151", "小茜", 100, 0);
        User me = signUp("13853100152", "小杨", true);
        me.diamond = 1000;
        final AudioRoomActivity room = connect(host, me).get();
        answer(host, me);
        await(() -> me.diamond == 900);

        // With overlay permission granted, minimising finishes the room and leaves a floating view
        // in the window manager.
        ShadowSettings.setCanDrawOverlays(true);// 已允许悬浮窗
        room.findViewById(R.id.button_minimize).performClick();
        assertTrue(room.isFinishing());
        WindowManager windows = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        // Clicks whichever added window holds a user_head view.
        for (View floating : ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews()) {
            if (floating.findViewById(R.id.user_head) != null) {
                floating.performClick();
            }
        }
        Intent back;
        // Skips earlier started activities until the one that reopens the call screen.
        do {
            back = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (!AudioRoomActivity.class.getName().equals(back.getComponent().getClassName()));
        final AudioRoomActivity again = Robolectric.buildActivity(AudioRoomActivity.class, back).setup().get();
        assertNotNull(findText(again, "小茜"));
        // The reopened screen shows the host's name and the connected call controls.
        assertEquals(View.VISIBLE, again.findViewById(R.id.button_layout1).getVisibility());
        again.findViewById(R.id.button_hang_up).performClick();
        await(() -> again.findViewById(R.id.finish_paged).getVisibility() == View.VISIBLE);
        assertEquals("", home().callerIn(host.audio_room_id));
    }
}
