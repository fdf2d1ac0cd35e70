/*
 * Tests the me tab against the stub server and supplies shared helpers that other screen tests
 * import. login seeds a server user and binds this device's guid to it; openMeTab builds the main
 * activity and returns the tab4 fragment. text and dialogText read view texts, and get sends raw
 * HTTP requests as another client would. Each test waits with idleUntil for the fragment's data
 * before asserting. Balances here show 100 diamonds per yuan with two decimals, so 1250 becomes
 * 12.50元.
 */
package com.jt.liaop.personal.me;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jt.liaop.HeydoApplication;
import com.jt.liaop.R;
import com.jt.liaop.ServerTest;
import com.jt.liaop.core.utils.AppUtil;
import com.jt.liaop.data.model_new.UserInfo;
import com.jt.liaop.main.FcMainActivity;
import com.jt.liaop.personal.login.LoginManager;
import com.jt.liaop.personal.setting.SettingActivity;
import com.jt.liaop.stub.server.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The me tab: profile header and balance, sign-in, do-not-disturb, profit summary. */
@RunWith(RobolectricTestRunner.class)
public class MyProfileFragmentTest extends ServerTest {

    /** Logs uid in on this device, as the splash leaves it. */
    public static User login(String uid, String nickname) {
        User user = server.addUser(uid, nickname, true);
        // Binding AppUtil's guid lets requests that carry this device's guid resolve to uid on the
        // server.
        server.bindGuid(AppUtil.getGuid(), uid);
        LoginManager.getInstance().saveUserPhone(RuntimeEnvironment.getApplication(), uid);
        // Replaces the app's cached user info so screens start from this uid and not from an
        // earlier profile.
        HeydoApplication.instance.setUserInfo(new UserInfo(uid));
        return user;
    }

    /** Opens the main screen and taps 我的. */
    public static Fragment openMeTab() {
        FcMainActivity main = Robolectric.buildActivity(FcMainActivity.class).setup().get();
        main.findViewById(R.id.tab_me).performClick();
        // The me fragment is found under the tag tab4; the caller still has to wait for its data
        // to load.
        return main.getSupportFragmentManager().findFragmentByTag("tab4");
    }

    public static String text(Fragment f, int id) {
        return ((TextView) f.getView().findViewById(id)).getText().toString();
    }

    @Test
    public void meTabShowsProfileAndBalance() throws Exception {
        User user = login("13907000001", "小明");
        user.diamond = 1250;
        user.age = 25;
        Fragment me = openMeTab();
        idleUntil(() -> "小明".equals(text(me, R.id.user_name)));
        // 1250 diamonds at 100 per yuan, shown with two decimals.
        assertEquals("12.50元", text(me, R.id.user_account));
        assertEquals("25", text(me, R.id.user_age));
        assertEquals("ID:13907000001", text(me, R.id.user_id));
    }

    /** Leaving the main screen before the me tab's replies arrive: they reach no fragment. */
    @Test
    public void repliesAfterLeavingTheMainScreenAreDropped() throws Exception {
        login("13907000151", "离开");
        ActivityController<FcMainActivity> main = Robolectric.buildActivity(FcMainActivity.class).setup();
        main.get().findViewById(R.id.tab_me).performClick();
        // Tearing the activity down right after the tap leaves the tab's requests outstanding.
        main.pause().stop().destroy();
        // Pumps the main looper every 10 ms for two seconds so late replies are handled after
        // destroy; the test has no assertion and passes as long as none of that handling throws.
        for (long end = System.currentTimeMillis() + 2000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();// the replies come and go
        }
    }

    /** A GET to the server as another client would send it; returns the body. */
    public static String get(String pathAndQuery) throws Exception {
        try (InputStream in = new URL(server.url() + pathAndQuery).openStream()) {
            // The \\A delimiter makes next() return the whole body as one token; an empty body
            // makes Scanner throw NoSuchElementException.
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    static String dialogText(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void signInCreditsGoldOnceADay() throws Exception {
        User user = login("13907000002", "小签");
        user.diamond = 1250;
        Fragment me = openMeTab();
        idleUntil(() -> "小签".equals(text(me, R.id.user_name)));
        me.getView().findViewById(R.id.button_sign_in).performClick();
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The first day of a streak pays 10 gold, so 1250 becomes 1260 and the balance text 12.60元
        // below.
        assertEquals("获得金币10", dialogText(dialog, R.id.tv_gold));
        assertEquals("明天签到可得20金币、10经验", dialogText(dialog, R.id.tv_tomorro_data));
        dialog.findViewById(R.id.btn_dialog_ok).performClick();
        idleUntil(() -> "12.60元".equals(text(me, R.id.user_account)));
        assertEquals("已连续签到1天", text(me, R.id.tv_sign_in_constant_days));
        assertEquals(1260, user.diamond);
        assertEquals(5, user.experience);

        // 换了手机（本地没有签到记录）再签：服务器说今天已签，不再加钱
        RuntimeEnvironment.getApplication().getSharedPreferences("local_data", Context.MODE_PRIVATE).edit()
                .remove("sign_in_constant_day").remove("sing_in_last_day").commit();
        // The local streak record was just removed, so the reopened tab starts with the button
        // unselected and has to learn from the server that today is done.
        Fragment again = openMeTab();
        idleUntil(() -> "小签".equals(text(again, R.id.user_name)));
        assertFalse(again.getView().findViewById(R.id.button_sign_in).isSelected());
        again.getView().findViewById(R.id.button_sign_in).performClick();
        idleUntil(() -> again.getView().findViewById(R.id.button_sign_in).isSelected());
        // The server refuses a second sign-in on the same day, so the balance stays at 1260 and
        // the streak at 1.
        assertEquals("您今天已经签过到了", ShadowToast.getTextOfLatestToast());
        assertEquals("已连续签到1天", text(again, R.id.tv_sign_in_constant_days));
        assertEquals(1260, user.diamond);
    }

    @Test
    public void seventhDayOfStreakOpensSuperReward() throws Exception {
        User user = login("13907000003", "小七");
        for (int day = -6; day < 0; day++) {// 前六天在别处签过
            // dayShift moves the server's idea of today, so days -6 through -1 give six
            // consecutive sign-ins made by raw requests with this device's guid.
            com.jt.liaop.stub.server.MeRoutes.of(server).dayShift = day;
            get("sign/in?guid=" + AppUtil.getGuid());
        }
        // Reset so that the app's own sign-in lands on day 0, the seventh day of the streak.
        com.jt.liaop.stub.server.MeRoutes.of(server).dayShift = 0;
        // Taken after the earlier sign-ins so that only today's credit is measured.
        long before = user.diamond;
        Fragment me = openMeTab();
        idleUntil(() -> "小七".equals(text(me, R.id.user_name)));
        me.getView().findViewById(R.id.button_sign_in).performClick();
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog daily = ShadowDialog.getLatestDialog();
        assertEquals("获得金币70", dialogText(daily, R.id.tv_gold));
        daily.findViewById(R.id.btn_dialog_ok).performClick();
        // On the seventh day, confirming the daily dialog opens a second dialog for the extra
        // reward.
        Dialog bonus = ShadowDialog.getLatestDialog();
        assertTrue(bonus != daily && bonus.isShowing());
        assertEquals("获得金币100", dialogText(bonus, R.id.tv_gold));
        bonus.findViewById(R.id.btn_dialog_ok).performClick();
        // 70 daily plus 100 bonus adds 170; with before = 0 the expected text would be 1.70元.
        idleUntil(() -> String.format("%.2f元", (before + 170) / 100f).equals(text(me, R.id.user_account)));
        assertEquals(before + 170, user.diamond);
        assertEquals("已连续签到7天", text(me, R.id.tv_sign_in_constant_days));
    }

    @Test
    public void shareRowIsLabelledAndTheTopSettingTextOpensSettings() throws Exception {
        login("13907000005", "小设");
        Fragment me = openMeTab();
        idleUntil(() -> "小设".equals(text(me, R.id.user_name)));
        ViewGroup share = (ViewGroup) me.getView().findViewById(R.id.share);
        assertEquals("分享", ((TextView) share.getChildAt(0)).getText().toString());
        // isShown also requires every ancestor to be visible, not just the label.
        assertTrue(share.getChildAt(0).isShown());
        me.getView().findViewById(R.id.button_setting).performClick();
        assertEquals(SettingActivity.class.getName(), shadowOf(me.getActivity()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void doNotDisturbIsSentAndKept() throws Exception {
        User user = login("13907000004", "小静");
        Fragment me = openMeTab();
        idleUntil(() -> "小静".equals(text(me, R.id.user_name)));
        me.getView().findViewById(R.id.no_disturb_iv).performClick();
        // The tap goes to the server; the test waits for the stub user's field to change before
        // checking the selected state and the cached user.
        idleUntil(() -> user.disturb_mode == 1);
        assertTrue(me.getView().findViewById(R.id.no_disturb_iv).isSelected());
        assertEquals(1, HeydoApplication.instance.getUserInfo().getUser().getDisturb_mode());
        me.getView().findViewById(R.id.no_disturb_iv).performClick();
        idleUntil(() -> user.disturb_mode == 0);
        // Tapping again turns it off both on the server and in the cached user.
        assertEquals(0, HeydoApplication.instance.getUserInfo().getUser().getDisturb_mode());
    }
}
