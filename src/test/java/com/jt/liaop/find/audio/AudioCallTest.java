package com.jt.liaop.find.audio;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.google.gson.JsonObject;
import com.jt.liaop.HeydoApplication;
import com.jt.liaop.R;
import com.jt.liaop.find.audio.ui.AudioRoomActivity;
import com.jt.liaop.find.video.VideoRoomActivity;
import com.jt.liaop.main.FcMainActivity;
import com.jt.liaop.personal.me.ReChargeActivity;
import com.jt.liaop.stub.server.AgoraRelay;
import com.jt.liaop.stub.server.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Voice calls: the user calls a host, played through the signalling relay. */
@RunWith(RobolectricTestRunner.class)
public class AudioCallTest extends FindAudioTest {

    @Test
    public void callIsInvitedAcceptedBilledEachMinuteAndHungUp() throws Exception {
        User host = host("5310011", "小美", 100, 0);
        User me = server.addUser("5310012", "大伟", true);
        me.diamond = 1000;
        logIn(me);
        relay.login(host._uid, "token");
        mainScreen(me);

        ActivityController<AudioRoomActivity> screen = call(host);
        final AudioRoomActivity room = screen.get();
        await(() -> hostGot(host._uid, "inviteReceived") && findText(room, "小美") != null);
        assertNotNull(findText(room, "正在呼叫中"));
        assertNotNull(findText(room, "1.00钻石/分钟"));

        relay.accept(host._uid, me._uid, host.audio_room_id);
        relay.join(host._uid, host.audio_room_id);
        await(() -> me.diamond == 900);
        assertEquals(100, host.diamond);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        await(() -> me.diamond == 800);
        int hostRtc = Integer.parseInt(host._uid);
        relay.rtcJoin(host.audio_room_id, hostRtc, false);
        relay.rtcSend(host.audio_room_id, hostRtc, 1, "{\"messageType\":5,\"data\":{\"gift_url\":\"\",\"price\":10}}".getBytes("UTF-8"));
        await(() -> findText(room, "魅力值+10") != null);

        room.findViewById(R.id.button_hang_up).performClick();
        await(() -> room.findViewById(R.id.finish_paged).getVisibility() == View.VISIBLE);
        assertNotNull(findText(room, "2.0元"));
        assertEquals(me.diamond, HeydoApplication.instance.getUserInfo().getUser().getDiamond());
        assertEquals("", home().callerIn(host.audio_room_id));
        await(() -> hostGot(host._uid, "channelUserLeaved"));
        assertTrue(home().callLogs().stream().anyMatch(l -> "99".equals(l.get("hangup_type")) && host._uid.equals(l.get("call_uid"))));
        relay.rtcLeave(host.audio_room_id, hostRtc);

        room.findViewById(R.id.btn_got_it).performClick();
        screen.pause().stop().destroy();// 关掉通话界面时上报通话日志
        await(() -> home().callLogs().stream().anyMatch(l -> "info1".equals(l.get("path")) && host._uid.equals(l.get("answer_uid"))));
    }

    @Test
    public void videoCallShowsTheHostsVideoAndPaysTheVideoPrice() throws Exception {
        User host = host("5310131", "小可", 100, 0);
        host.video_price = 300;
        User me = server.addUser("5310132", "小马", true);
        me.diamond = 1000;
        logIn(me);
        relay.login(host._uid, "token");
        mainScreen(me);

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
        await(() -> me.diamond == 700 && small.getChildCount() == 1);
        assertEquals(View.VISIBLE, room.findViewById(R.id.talking_view).getVisibility());
        await(() -> "您的账户余额所剩不多，还可以通话3分钟".equals(ShadowToast.getTextOfLatestToast()));
        findText(room, "充值").performClick();
        assertEquals(ReChargeActivity.class.getName(), shadowOf(room).getNextStartedActivity().getComponent().getClassName());

        room.findViewById(R.id.talking_button_hang_up).performClick();
        await(room::isFinishing);
        assertEquals("", home().callerIn(host.audio_room_id));
        relay.rtcLeave(host.audio_room_id, Integer.parseInt(host._uid));
    }

    /** A caller (played) takes the key of my room, joins it and invites me; the screen that opens. */
    private Intent ring(User me, User caller) throws Exception {
        ActivityController<FcMainActivity> main = mainScreen(me);
        String guid = "guid-" + caller._uid;
        server.bindGuid(guid, caller._uid);
        play("audio/channel/key", "guid", guid, "user_id", caller._uid, "channel_id", me.audio_room_id, "room_user_id", me._uid, "is_video", "0");
        relay.login(caller._uid, "token");
        relay.join(caller._uid, me.audio_room_id);
        relay.invite(caller._uid, me._uid, me.audio_room_id);
        final Intent[] opened = new Intent[1];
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
        User me = logIn(host("5310021", "小雪", 100, 0));
        User caller = server.addUser("5310022", "老王", true);
        caller.diamond = 500;
        String roomId = me.audio_room_id;
        String guid = "guid-" + caller._uid;
        Intent opened = ring(me, caller);
        assertEquals(AudioRoomActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.getBooleanExtra("is_host", false));

        final AudioRoomActivity room = Robolectric.buildActivity(AudioRoomActivity.class, opened).setup().get();
        await(() -> findText(room, "老王") != null);
        assertNotNull(findText(room, "邀请通话中"));
        // the room's order (from audio/room/info) must be in before the host answers
        await(() -> ReflectionHelpers.getField(room, "orderEntity") != null);
        room.findViewById(R.id.button_answer).performClick();
        await(() -> hostGot(caller._uid, "inviteAcceptedByPeer") && hostGot(caller._uid, "channelUserJoined"));
        await(() -> room.findViewById(R.id.button_layout1).getVisibility() == View.VISIBLE);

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
        User me = logIn(host("5310141", "小芳", 100, 0));
        User caller = server.addUser("5310142", "老孙", true);
        final AudioRoomActivity room = Robolectric.buildActivity(AudioRoomActivity.class, ring(me, caller)).setup().get();
        await(() -> findText(room, "老孙") != null);
        room.findViewById(R.id.button_hang_up).performClick();
        await(() -> hostGot(caller._uid, "inviteRefusedByPeer") && room.isFinishing());
        await(() -> "".equals(home().callerIn(me.audio_room_id)));
    }

    @Test
    public void minimisedCallComesBackFromTheFloatingWindow() throws Exception {
        User host = host("5310151", "小茜", 100, 0);
        User me = server.addUser("5310152", "小杨", true);
        me.diamond = 1000;
        logIn(me);
        relay.login(host._uid, "token");
        mainScreen(me);
        final AudioRoomActivity room = call(host).get();
        await(() -> hostGot(host._uid, "inviteReceived") && findText(room, "小茜") != null);
        relay.accept(host._uid, me._uid, host.audio_room_id);
        relay.join(host._uid, host.audio_room_id);
        await(() -> me.diamond == 900);

        ShadowSettings.setCanDrawOverlays(true);// 已允许悬浮窗
        room.findViewById(R.id.button_minimize).performClick();
        assertTrue(room.isFinishing());
        WindowManager windows = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        for (View floating : ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews()) {
            if (floating.findViewById(R.id.user_head) != null) {
                floating.performClick();
            }
        }
        Intent back;
        do {
            back = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (!AudioRoomActivity.class.getName().equals(back.getComponent().getClassName()));
        final AudioRoomActivity again = Robolectric.buildActivity(AudioRoomActivity.class, back).setup().get();
        assertNotNull(findText(again, "小茜"));
        assertEquals(View.VISIBLE, again.findViewById(R.id.button_layout1).getVisibility());
        again.findViewById(R.id.button_hang_up).performClick();
        await(() -> again.findViewById(R.id.finish_paged).getVisibility() == View.VISIBLE);
        assertEquals("", home().callerIn(host.audio_room_id));
    }
}
