/*
 * Tests the user home page against the stub server: profile fields and their formatting, title
 * bars swapped on scroll, one's own page against another user's, the signature edit round trip,
 * the call buttons, reporting and friend requests. open builds the page for a uid given as
 * "userphone" and waits for the profile to load; click runs the main looper after each tap so the
 * next tap is taken. Each call tap is checked against the host's state on the server, so tests
 * change the host's User fields between taps and read the resulting toast or started activity.
 */
package com.jt.liaop.personal.user;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jt.liaop.HeydoApplication;
import com.jt.liaop.R;
import com.jt.liaop.ServerTest;
import com.jt.liaop.core.constants.Const2;
import com.jt.liaop.find.audio.ui.AudioRoomActivity;
import com.jt.liaop.find.video.VideoRoomActivity;
import com.jt.liaop.personal.me.PersonalEditAttributeActivity;
import com.jt.liaop.personal.me.ReChargeActivity;
import com.jt.liaop.stub.server.ImRelay;
import com.jt.liaop.stub.server.User;
import com.jt.liaop.stub.server.HomeRoutes;
import com.jt.liaop.stub.server.UserRoutes;
import com.tencent.TIMCallBack;
import com.tencent.TIMManager;
import com.tencent.TIMUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.Calendar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A user's page: profile, calls, report, add friend, one's own page. */
@RunWith(RobolectricTestRunner.class)
public class UserHomeActivity4Test extends ServerTest {

    /**
     * Also used by the tag editor test; returns only once the nickname view is filled, which marks
     * the profile reply as applied.
     */
    static UserHomeActivity4 open(String uid) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserHomeActivity4.class).putExtra("userphone", uid);
        final UserHomeActivity4 page = Robolectric.buildActivity(UserHomeActivity4.class, intent).setup().get();
        idleUntil(() -> text(page, R.id.nick_name).length() > 0);
        return page;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Clicks and runs what the click posted (ButterKnife's listeners take no click until then). */
    static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The host is on line: logged into IM as its client would be. */
    private static void online(User host) throws Exception {
        // Opening the stub server's IM login URL with the host's uid and sig makes the relay count
        // the host online; the stream is closed at once because only that side effect matters.
        new URL(server.url() + "im/login?identifier=" + host._uid + "&sig=" + host.sig).openStream().close();
    }

    @Test
    public void showsTheUsersProfileFromTheServer() throws Exception {
        AppUser.signIn(server, "13921000001", "我");
        User she = server.addUser("13921000002", "小美", false);
        she.city = "杭州";
        she.desc = "爱唱歌";
        she.occupation = "老师";
        she.blood_type = "A";
        she.birth_date = "2000-01-01";
        she.audio_room_id = "room-13921000002";
        she.now_price = 1500;
        she.is_video_auth = 1;
        she.video_price = 3000;
        she.disturb_mode = 1;
        UserHomeActivity4 page = open("13921000002");

        assertEquals("小美", text(page, R.id.nick_name));
        assertEquals("ID:13921000002", text(page, R.id.nick_id));
        // Age is the current year minus the birth year, 2000 here.
        assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - 2000), text(page, R.id.nick_age));
        assertEquals("杭州", text(page, R.id.location));
        assertEquals("爱唱歌", text(page, R.id.signature));
        // Occupation and blood type are joined by a space, and the blood type gets the 型 suffix.
        assertEquals("老师 A型", text(page, R.id.data));
        // Prices are held in hundredths: 1500 shows as 15.00 and 3000 as 30.00 per minute.
        assertEquals("15.00钻石/分钟", text(page, R.id.ad_price));
        assertEquals("30.00钻石/分钟", text(page, R.id.vd_price));
        assertEquals(View.VISIBLE, page.findViewById(R.id.disturb_mode).getVisibility());
        assertEquals("对方已开启免打扰", text(page, R.id.disturb_mode));
        assertEquals("举报", text(page, R.id.btn_edit_1));
        assertEquals(View.VISIBLE, page.findViewById(R.id.layout_video_container).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.add_friends).getVisibility());
    }

    @Test
    public void scrollingPastTheHeaderSwapsTheTitleBars() throws Exception {
        AppUser.signIn(server, "13921000061", "我");
        server.addUser("13921000062", "她", false);
        UserHomeActivity4 page = open("13921000062");
        ScrollView scroll = (ScrollView) page.findViewById(R.id.scroll);
        float density = page.getResources().getDisplayMetrics().density;
        // Scrolling 61 dp down swaps the white title bar in, hides the plain one and hides
        // add-friend; scrolling back to 0 restores them.
        scroll.scrollTo(0, (int) (61 * density));
        assertEquals(View.VISIBLE, page.findViewById(R.id.title_white_layout).getVisibility());
        assertEquals(View.INVISIBLE, page.findViewById(R.id.title_layout).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.add_friends).getVisibility());
        scroll.scrollTo(0, 0);
        assertEquals(View.VISIBLE, page.findViewById(R.id.title_layout).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.add_friends).getVisibility());
    }

    @Test
    public void ownPageHasNoCallBarNorAddFriendAndEditsInsteadOfReporting() throws Exception {
        User me = AppUser.signIn(server, "13921000011", "自己");
        me.audio_room_id = "room-13921000011";
        UserHomeActivity4 page = open("13921000011");
        assertEquals(View.GONE, page.findViewById(R.id.layout_video_container).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.add_friends).getVisibility());
        // On one's own page the first button is not the report button; clicking it starts the
        // profile editor instead.
        assertFalse("举报".equals(text(page, R.id.btn_edit_1)));
        click(page.findViewById(R.id.btn_edit_1));
        assertEquals(PersonEditActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void newSignatureShowsOnTheOwnPageTheEditorReturnsTo() throws Exception {
        AppUser.signIn(server, "13921000071", "自己");
        UserHomeActivity4 page = open("13921000071");
        // An empty signature hides its container; after the edit it must be shown.
        assertEquals(View.GONE, page.findViewById(R.id.user_signature_container).getVisibility());
        click(page.findViewById(R.id.btn_edit_1));
        ShadowActivity.IntentForResult editor = shadowOf(page).getNextStartedActivityForResult();
        PersonEditActivity edit = Robolectric.buildActivity(PersonEditActivity.class, editor.intent).setup().get();
        edit.findViewById(R.id.edit_desc_item).performClick();
        ShadowActivity.IntentForResult field = shadowOf(edit).getNextStartedActivityForResult();
        PersonalEditAttributeActivity desc = Robolectric.buildActivity(PersonalEditAttributeActivity.class, field.intent).setup().get();
        ((EditText) desc.findViewById(R.id.personal_edit_attribute_nickname)).setText("爱唱歌");
        desc.findViewById(R.id.right_text).performClick();
        idleUntil(desc::isFinishing);
        // The result passes up two screens: the field screen to the editor, then the editor to the
        // page once back is tapped.
        shadowOf(edit).receiveResult(field.intent, shadowOf(desc).getResultCode(), shadowOf(desc).getResultIntent());
        edit.findViewById(R.id.img_back_btn).performClick();
        shadowOf(page).receiveResult(editor.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        assertEquals(View.VISIBLE, page.findViewById(R.id.user_signature_container).getVisibility());
        assertEquals("爱唱歌", text(page, R.id.signature));
    }

    @Test
    public void audioAndVideoButtonsOpenTheRoomScreensForAnOnlineHost() throws Exception {
        // The balance is set on both the server's user and the app's local user info.
        AppUser.signIn(server, "13921000021", "我").diamond = 1000;
        HeydoApplication.instance.getUserInfo().getUser().setDiamond(1000);
        User host = server.addUser("13921000022", "主播", false);
        host.audio_room_id = "room-13921000022";
        host.now_price = 100;
        host.is_video_auth = 1;
        host.video_price = 200;
        online(host);
        final UserHomeActivity4 page = open("13921000022");

        click(page.findViewById(R.id.audio));
        final Intent[] next = new Intent[1];
        // Call checks are asynchronous, so the started activity is polled for; the array keeps
        // what the lambda found.
        idleUntil(() -> (next[0] = shadowOf(page).getNextStartedActivity()) != null);
        assertEquals(AudioRoomActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("room-13921000022", next[0].getStringExtra("channel_id"));
        assertEquals("13921000022", next[0].getStringExtra("userphone"));
        // The lookup defaults is_host to true, so reading false proves the extra was set to false.
        assertFalse(next[0].getBooleanExtra("is_host", true));

        click(page.findViewById(R.id.video));
        idleUntil(() -> (next[0] = shadowOf(page).getNextStartedActivity()) != null);
        assertEquals(VideoRoomActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("room-13921000022", next[0].getStringExtra("channel_id"));
    }

    /** Each call is checked against the page reloaded at the tap: disturb, money, busy, off line. */
    @Test
    public void callIsRefusedWhenTheHostCannotTakeIt() throws Exception {
        AppUser.signIn(server, "13921000031", "我");
        HeydoApplication.instance.getUserInfo().getUser().setDiamond(150);
        User host = server.addUser("13921000032", "主播", false);
        host.audio_room_id = "room-13921000032";
        host.now_price = 100;
        final UserHomeActivity4 page = open("13921000032");

        // The host is not yet online, so the offline toast comes first.
        assertEquals("该用户不在线！换个房间试试吧～", tapAudio(page));
        online(host);
        // A call running in the host's room makes the page report the host busy; endCall clears it
        // for the next tap.
        HomeRoutes.of(server).startCall("room-13921000032", "13921000039", false);
        assertEquals("非常抱歉啦，您呼叫的播主正聊的火热呢，您可以换个房间看看呢！", tapAudio(page));
        HomeRoutes.of(server).endCall("room-13921000032");
        host.disturb_mode = 1;
        assertEquals("该用户正在勿扰中！换个房间试试吧～", tapAudio(page));
        host.disturb_mode = 0;
        // At 200 the price is above the 150 balance, so no toast shows and the recharge screen
        // opens instead.
        host.now_price = 200;
        assertNull(tapAudio(page));
        assertEquals(ReChargeActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        click(page.findViewById(R.id.video));
        // This host has no video auth, so the video button shows a toast and starts nothing.
        idleUntil(() -> "对方视频未认证,换个房间试试吧~".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    private static String tapAudio(UserHomeActivity4 page) throws Exception {
        // Toasts and the started-activity queue are reset so the wait returns on this tap's
        // outcome; null means the tap started an activity instead of toasting.
        ShadowToast.reset();
        shadowOf(page).clearNextStartedActivities();
        click(page.findViewById(R.id.audio));
        idleUntil(() -> ShadowToast.shownToastCount() > 0 || shadowOf(page).peekNextStartedActivity() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void reportPicksAReasonFromTheServerAndSendsIt() throws Exception {
        AppUser.signIn(server, "13921000041", "我");
        server.addUser("13921000042", "坏人", true);
        // The server's second reason is expected at position 1 of the dialog list.
        String reason = UserRoutes.of(server).reportReasons.get(1);
        UserHomeActivity4 page = open("13921000042");

        click(page.findViewById(R.id.btn_edit_2));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(reason, dialog.getListView().getAdapter().getItem(1));
        shadowOf(dialog).clickOnItem(1);
        idleUntil(() -> "举报成功".equals(ShadowToast.getTextOfLatestToast()));
        String[] report = UserRoutes.of(server).reports().get(UserRoutes.of(server).reports().size() - 1);
        // The newest stored report holds reporter, reported user, the reason and "0", in that
        // order.
        assertArrayEquals(new String[]{"13921000041", "13921000042", reason, "0"}, report);
    }

    @Test
    public void addFriendSendsAFriendRequest() throws Exception {
        User me = AppUser.signIn(server, "13921000051", "我");
        server.addUser("13921000052", "新朋友", false);
        TIMUser timUser = new TIMUser();
        timUser.setIdentifier(me._uid);
        TIMCallBack none = new TIMCallBack() {
            public void onError(int code, String desc) {
            }

            public void onSuccess() {
            }
        };
        // Logging into the IM SDK lets the page send the friend request; the callbacks do nothing,
        // so the wait polls the login user instead.
        TIMManager.getInstance().login(Const2.SDK_APP_ID, timUser, me.sig, none);
        idleUntil(() -> me._uid.equals(TIMManager.getInstance().getLoginUser()));
        UserHomeActivity4 page = open("13921000052");

        ShadowToast.reset();
        click(page.findViewById(R.id.add_friends));
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("好友请求已发送，等待对方同意", ShadowToast.getTextOfLatestToast());
        // The relay must hold a pending request from the signed-in user to the page's user.
        assertTrue(ImRelay.of(server).hasPendingRequest("13921000051", "13921000052"));
        TIMManager.getInstance().logout(none);
        // Logging out and waiting keeps this IM session from carrying into other tests.
        idleUntil(() -> TIMManager.getInstance().getLoginUser() == null);
    }
}
