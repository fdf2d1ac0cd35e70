/*
 * Tests the log-in screen's SMS-code log-in, against the server's login routes, plus the QQ and
 * WeChat buttons with neither app present. requestCode builds a fresh screen, enters a phone and
 * waits for the code-sent toast; logIn puts the code in the password field and taps log-in.
 * nextScreen, also used by other log-in tests, waits for the intent an activity starts. A new
 * phone is expected to go to the profile screen and a known one to the main screen.
 */
package com.jt.liaop.personal.login;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.jt.liaop.R;
import com.jt.liaop.ServerTest;
import com.jt.liaop.core.utils.AppUtil;
import com.jt.liaop.main.FcMainActivity;
import com.jt.liaop.stub.server.ImRelay;
import com.jt.liaop.stub.server.LoginRoutes;
import com.jt.liaop.stub.server.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The log-in screen: SMS code, phone + code log-in of a new user (then the profile) and a known one. */
@RunWith(RobolectricTestRunner.class)
public class PhoneLoginTest extends ServerTest {

    private final LoginRoutes login = LoginRoutes.of(server);

    private HeydoLoginActivity1 requestCode(String phone) throws Exception {
        HeydoLoginActivity1 screen = Robolectric.buildActivity(HeydoLoginActivity1.class).setup().get();
        ((EditText) screen.findViewById(R.id.et_input_id)).setText(phone);
        screen.findViewById(R.id.tv_verification_code).performClick();
        idleUntil(() -> "验证码已经发送到您的手机".equals(ShadowToast.getTextOfLatestToast()));
        return screen;
    }

    private void logIn(HeydoLoginActivity1 screen, String code) {
        ((EditText) screen.findViewById(R.id.et_input_password)).setText(code);
        screen.findViewById(R.id.button_login).performClick();
    }

    /** The next screen the activity opens. */
    static Intent nextScreen(android.app.Activity activity) throws Exception {
        // The array lets the lambda store the intent it finds. getNextStartedActivity removes the
        // intent it returns, so a later call returns the one after it, or null.
        Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void smsCodeIsSentAndButtonCountsDown() throws Exception {
        HeydoLoginActivity1 screen = requestCode("13918010001");
        // The server's code has six characters.
        assertEquals(6, login.smsCode("13918010001").length());
        // The countdown text is expected to be showing right after the code-sent toast.
        assertEquals("59秒后重新获取", ((TextView) screen.findViewById(R.id.tv_verification_code)).getText().toString());
    }

    @Test
    public void newPhoneLogsInThenCompletesProfile() throws Exception {
        HeydoLoginActivity1 screen = requestCode("13918010002");
        logIn(screen, login.smsCode("13918010002"));
        Intent next = nextScreen(screen);
        assertEquals(SetPersonalInfoActivity1.class.getName(), next.getComponent().getClassName());
        // The server creates a user for a phone it did not know.
        User user = login.userOfPhone("13918010002");
        assertEquals(user, server.userOfGuid(AppUtil.getGuid()));
        assertTrue(ImRelay.of(server).isOnline(user._uid));
        assertTrue(screen.isFinishing());

        SetPersonalInfoActivity1 profile = Robolectric.buildActivity(SetPersonalInfoActivity1.class, next).setup().get();
        // The nickname field starts out holding the phone.
        assertEquals("13918010002", ((EditText) profile.findViewById(R.id.et_nick_name)).getText().toString());
        profile.findViewById(R.id.female_layout).performClick();
        ((EditText) profile.findViewById(R.id.et_nick_name)).setText("小月");
        profile.findViewById(R.id.button_finish).performClick();
        idleUntil(profile::isFinishing);

        assertEquals("完善信息成功", ShadowToast.getTextOfLatestToast());
        assertEquals("小月", user.nickname);
        assertEquals("女", user.gender);
        // The expected logo is a default female avatar, matched by a path ending in avatar/f and
        // one digit.
        assertTrue(user.logo.matches(".*avatar/f\\d\\.png"));
    }

    @Test
    public void knownPhoneLogsInToMain() throws Exception {
        // A fresh uid that differs from the phone shows the user is found by phone.
        User user = server.addUser(server.newUid(), "老王", true);
        user.phone = "13918010003";
        HeydoLoginActivity1 screen = requestCode("13918010003");
        logIn(screen, login.smsCode("13918010003"));
        assertEquals(FcMainActivity.class.getName(), nextScreen(screen).getComponent().getClassName());

        assertEquals(user, server.userOfGuid(AppUtil.getGuid()));
    }

    @Test
    public void wrongCodeOrCodeOfAnotherPhoneIsRefused() throws Exception {
        HeydoLoginActivity1 screen = requestCode("13918010004");
        String code = login.smsCode("13918010004");
        // Picks a code that cannot match: 111111 if the real code is 000000, otherwise 000000.
        logIn(screen, code.equals("000000") ? "111111" : "000000");
        idleUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));

        ((EditText) screen.findViewById(R.id.et_input_id)).setText("13918010005");
        // The right code for the first phone, sent with a phone that never asked for one, is
        // refused with 请先获取验证码.
        logIn(screen, code);
        idleUntil(() -> "请先获取验证码".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(login.userOfPhone("13918010005"));
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void qqLoginWithoutQqAppShowsFailureAndStays() throws Exception {
        HeydoLoginActivity1 screen = Robolectric.buildActivity(HeydoLoginActivity1.class).setup().get();
        screen.findViewById(R.id.login_qq).performClick();
        // Idling two seconds of main-looper time lets delayed tasks run before the toast is
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("登陆失败", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertFalse(screen.isFinishing());
    }

    /** The screen doesn't look at what the OpenSDK's sendReq answers: nothing is shown, nothing sent. */
    @Test
    public void wechatLoginWithoutWechatAppSendsNothingAndStays() throws Exception {
        HeydoLoginActivity1 screen = Robolectric.buildActivity(HeydoLoginActivity1.class).setup().get();
        screen.findViewById(R.id.login_weixin).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // No toast of any kind was shown.
        assertEquals(0, ShadowToast.shownToastCount());
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertFalse(screen.isFinishing());
    }
}
