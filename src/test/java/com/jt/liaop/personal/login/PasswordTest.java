/*
 * Tests password log-in from the log-in screen against the server's login routes. open taps the
 * password entry and builds the screen from the intent the log-in screen starts; submit fills
 * phone and password and taps log-in. The first test also feeds a network location and a shadowed
 * geocoder so the app can upload a city, then returns result 22 to the log-in screen by hand.
 * Other tests cover refused log-ins and an SMS log-in after leaving the password screen.
 */
package com.jt.liaop.personal.login;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.widget.EditText;

import com.jt.liaop.R;
import com.jt.liaop.ServerTest;
import com.jt.liaop.core.utils.AppUtil;
import com.jt.liaop.main.FcMainActivity;
import com.jt.liaop.stub.server.ImRelay;
import com.jt.liaop.stub.server.LoginRoutes;
import com.jt.liaop.stub.server.User;
import com.velnolio.utils.PasswordEncoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import static com.jt.liaop.personal.login.PhoneLoginTest.nextScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Password log-in from the log-in screen. */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest extends ServerTest {

    private final LoginRoutes login = LoginRoutes.of(server);

    /**
     * Robolectric does not start the next activity, so the password screen is built from the
     * captured intent.
     */
    private PasswordActivity open(HeydoLoginActivity1 loginScreen) throws Exception {
        loginScreen.findViewById(R.id.login_password).performClick();
        return Robolectric.buildActivity(PasswordActivity.class, nextScreen(loginScreen)).setup().get();
    }

    private void submit(PasswordActivity screen, String phone, String password) {
        ((EditText) screen.findViewById(R.id.et_input_id)).setText(phone);
        ((EditText) screen.findViewById(R.id.et_input_password)).setText(password);
        screen.findViewById(R.id.button_login).performClick();
    }

    /** The device's geocoder: every place is in 杭州. */
    @Implements(Geocoder.class)
    public static class HangzhouGeocoder {
        /**
         * Returns one address with locality 杭州 whatever the coordinates and maxResults.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.CHINA);
            address.setLocality("杭州");
            return Collections.singletonList(address);
        }
    }

    @Test
    @Config(shadows = HangzhouGeocoder.class)
    public void passwordLogsInClosesBothScreensAndUploadsCity() throws Exception {
        // A fresh uid that differs from the phone shows that log-in goes by phone, not by uid.
        User user = server.addUser(server.newUid(), "阿强", true);
        user.phone = "13918020001";
        // The server stores an encoded hash, so the password is encoded before it is set.
        login.setPassword(user._uid, PasswordEncoder.encode("mima2001"));
        Context app = RuntimeEnvironment.getApplication();
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // An enabled network provider with a last known location lets the app get a location to
        // pass to the geocoder; the location's coordinates are left at their defaults.
        shadowOf(locations).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, new Location(LocationManager.NETWORK_PROVIDER));

        HeydoLoginActivity1 loginScreen = Robolectric.buildActivity(HeydoLoginActivity1.class).setup().get();
        PasswordActivity screen = open(loginScreen);
        submit(screen, "13918020001", "mima2001");
        idleUntil(screen::isFinishing);

        // 22 is the result code the log-in screen is then given in order to close.
        assertEquals(22, shadowOf(screen).getResultCode());
        assertEquals(user, server.userOfGuid(AppUtil.getGuid()));
        assertTrue(ImRelay.of(server).isOnline(user._uid));
        // The city arrives after the screen finishes, so it is waited for.
        idleUntil(() -> "杭州".equals(user.city));
        shadowOf(loginScreen).receiveResult(new Intent(app, PasswordActivity.class), 22, null);
        assertTrue(loginScreen.isFinishing());
    }

    @Test
    public void wrongPasswordOrUnknownPhoneIsRefused() throws Exception {
        User user = server.addUser(server.newUid(), "阿珍", false);
        user.phone = "13918020002";
        login.setPassword(user._uid, PasswordEncoder.encode("mima2002"));
        PasswordActivity screen = open(Robolectric.buildActivity(HeydoLoginActivity1.class).setup().get());
        submit(screen, "13918020002", "mima2003");
        idleUntil(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // Without the reset the second wait would pass on the first toast.
        ShadowToast.reset();
        submit(screen, "13918029999", "mima2002");
        idleUntil(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // Neither attempt binds this device to the user.
        assertNotEquals(user, server.userOfGuid(AppUtil.getGuid()));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void smsLogInAfterLeavingThePasswordScreenOpensTheMainScreen() throws Exception {
        // Here the uid and the phone are the same number.
        server.addUser("13918020003", "阿明", true).phone = "13918020003";
        HeydoLoginActivity1 loginScreen = Robolectric.buildActivity(HeydoLoginActivity1.class).setup().get();
        loginScreen.findViewById(R.id.login_password).performClick();
        ActivityController<PasswordActivity> password = Robolectric.buildActivity(PasswordActivity.class, nextScreen(loginScreen)).setup();
        password.get().findViewById(R.id.img_back_btn).performClick();
        // The password screen is fully destroyed before the SMS log-in, so only the log-in screen
        // acts on what follows.
        password.pause().stop().destroy();

        ((EditText) loginScreen.findViewById(R.id.et_input_id)).setText("13918020003");
        loginScreen.findViewById(R.id.tv_verification_code).performClick();
        idleUntil(() -> "验证码已经发送到您的手机".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) loginScreen.findViewById(R.id.et_input_password)).setText(login.smsCode("13918020003"));
        loginScreen.findViewById(R.id.button_login).performClick();
        assertEquals(FcMainActivity.class.getName(), nextScreen(loginScreen).getComponent().getClassName());
        assertTrue(loginScreen.isFinishing());
    }
}
