/*
 * Drives the settings rows that lead through the SMS check screen to the new-password screen,
 * against the server's login routes. loggedIn seeds a user bound to this device, smsScreen opens
 * settings and follows the tapped row, getCode asks for a code and waits for it to be stored and
 * for the countdown, and submit enters the code, fills the password screen and passes its result
 * back to the SMS screen. The tests then check toasts, the stored password hash, the bound phone
 * and the inline error hints.
 */
package com.jt.liaop.personal.login;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jt.liaop.HeydoApplication;
import com.jt.liaop.R;
import com.jt.liaop.ServerTest;
import com.jt.liaop.core.utils.AppUtil;
import com.jt.liaop.data.model_new.UserInfo;
import com.jt.liaop.personal.setting.SettingActivity;
import com.jt.liaop.stub.server.LoginRoutes;
import com.jt.liaop.stub.server.User;
import com.velnolio.utils.PasswordEncoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.jt.liaop.personal.login.PhoneLoginTest.nextScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings → SMS check → new password: change password and bind phone. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends ServerTest {

    /**
     * A view of the shared server's login routes, used to read stored SMS codes and password
     * hashes.
     */
    private final LoginRoutes login = LoginRoutes.of(server);

    /**
     * An empty phone stands for an account that has no phone bound yet.
     */
    private User loggedIn(String uid, String phone) {
        User user = server.addUser(uid, "用户" + uid, true);
        user.phone = phone;
        server.bindGuid(AppUtil.getGuid(), uid);
        HeydoApplication.instance.setUserInfo(new UserInfo(uid));
        return user;
    }

    /** Settings (phone extra as the me tab gives it) → tap row → the SMS screen. */
    private SMSIdentityActivity smsScreen(String phone, int row) throws Exception {
        // The phone extra is null for a user without a phone, as in the bind tests.
        Intent settings = new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class).putExtra("phone", phone);
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, settings).setup().get();
        setting.findViewById(row).performClick();
        return Robolectric.buildActivity(SMSIdentityActivity.class, nextScreen(setting)).setup().get();
    }

    private void getCode(SMSIdentityActivity sms, String phone) throws Exception {
        ((EditText) sms.findViewById(R.id.et_input_phone_number)).setText(phone);
        sms.findViewById(R.id.button_get_identity).performClick();
        // Both conditions are needed: the server must hold the code, and the button text must
        // contain 秒, which shows the countdown has started.
        idleUntil(() -> login.smsCode(phone) != null && ((TextView) sms.findViewById(R.id.button_get_identity)).getText().toString().contains("秒"));
    }

    /** Types the code, submits, and fills the new password on the next screen. */
    private SettingPasswordActivity submit(SMSIdentityActivity sms, String code, String password) throws Exception {
        ((EditText) sms.findViewById(R.id.et_input_identity_number)).setText(code);
        sms.findViewById(R.id.button_submit_identy).performClick();
        // The password screen is started from the SMS screen's intent, so it only exists once the
        // code has been accepted.
        SettingPasswordActivity screen = Robolectric.buildActivity(SettingPasswordActivity.class, nextScreen(sms)).setup().get();
        ((EditText) screen.findViewById(R.id.et_input_password)).setText(password);
        screen.findViewById(R.id.right_text).performClick();
        idleUntil(screen::isFinishing);
        // Robolectric does not hand results between activities, so the password screen's result
        // code is given to the SMS screen by hand; the tests expect the SMS screen to finish on
        // it.
        shadowOf(sms).receiveResult(new Intent(sms, SettingPasswordActivity.class), shadowOf(screen).getResultCode(), null);
        return screen;
    }

    private static String shown(Activity screen, int id) {
        TextView hint = (TextView) screen.findViewById(id);
        // Returns null for a hidden hint, so assertNull means the hint is not shown.
        return hint.getVisibility() == View.VISIBLE ? hint.getText().toString() : null;
    }

    @Test
    public void changePasswordAfterSmsCheck() throws Exception {
        loggedIn("13918030001", "13918030001");
        SMSIdentityActivity sms = smsScreen("13918030001", R.id.change_password);
        getCode(sms, "13918030001");
        submit(sms, login.smsCode("13918030001"), "xin3001");

        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // The server keeps the encoded form, so the expected value is encoded the same way.
        assertEquals(PasswordEncoder.encode("xin3001"), login.passwordHash("13918030001"));
        assertTrue(sms.isFinishing());
    }

    @Test
    public void bindPhoneAfterSmsCheck() throws Exception {
        User user = loggedIn("wx18030002", "");
        SMSIdentityActivity sms = smsScreen(null, R.id.layout_phone_number);
        getCode(sms, "13918030002");
        submit(sms, login.smsCode("13918030002"), "bang3002");

        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        assertEquals("13918030002", user.phone);
        // The password is stored under the user's id, not under the newly bound phone.
        assertEquals(PasswordEncoder.encode("bang3002"), login.passwordHash("wx18030002"));
        assertTrue(sms.isFinishing());
    }

    @Test
    public void smsScreenShowsWrongCodeAndPhoneOfAnotherUser() throws Exception {
        loggedIn("13918030003", "13918030003");
        SMSIdentityActivity change = smsScreen("13918030003", R.id.change_password);
        getCode(change, "13918030003");
        String code = login.smsCode("13918030003");
        ((EditText) change.findViewById(R.id.et_input_identity_number)).setText(code.equals("000000") ? "111111" : "000000");
        change.findViewById(R.id.button_submit_identy).performClick();
        idleUntil(() -> "验证码错误".equals(shown(change, R.id.tv_identity_number_fault_hint)));
        assertNull(shown(change, R.id.tv_phone_number_fault_hint));

        // A second user takes over this device's guid, so the bind request comes from them.
        loggedIn("wx18030004", "");
        SMSIdentityActivity bind = smsScreen(null, R.id.layout_phone_number);
        ((EditText) bind.findViewById(R.id.et_input_phone_number)).setText("13918030003");
        bind.findViewById(R.id.button_get_identity).performClick();
        idleUntil(() -> "该手机号已被绑定".equals(shown(bind, R.id.tv_phone_number_fault_hint)));
        assertNull(shadowOf(change).getNextStartedActivity());
        assertNull(shadowOf(bind).getNextStartedActivity());
        // The refused request issued no new code for that phone.
        assertEquals(code, login.smsCode("13918030003"));
    }
}
