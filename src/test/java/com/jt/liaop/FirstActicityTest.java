/*
 * Robolectric tests of the splash screen FirstActicity against the stub server from ServerTest.
 * One test checks that start-up settings reach LevelConfig and preferences and that the main
 * screen opens only after the splash time. Two tests cover a stored phone number: when the server
 * knows the user, its profile and signature are loaded and the user is logged into IM; when it
 * does not, the main screen opens at once. The last test points the host prefix at a local socket
 * that answers every request with 503 and counts how many times the splash retries.
 */
package com.jt.liaop;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.jt.liaop.core.constants.Const2;
import com.jt.liaop.core.constants.LevelConfig;
import com.jt.liaop.core.utils.AppUtil;
import com.jt.liaop.main.FcMainActivity;
import com.jt.liaop.personal.login.LoginManager;
import com.jt.liaop.stub.server.ImRelay;
import com.jt.liaop.util.PrefsUtil;
import com.tencent.TIMManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The splash: start-up settings, auto log-in of a stored user, retries. */
@RunWith(RobolectricTestRunner.class)
public class FirstActicityTest extends ServerTest {

    /**
     * getNextStartedActivity consumes the intent it returns, so each call sees only activities
     * started after the previous call.
     */
    private Intent nextScreen(FirstActicity splash) {
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void withoutStoredUserAppliesSettingsAndOpensMainAfterSplashTime() throws Exception {
        server.settings.levelLow = 7;
        server.settings.levelHigh = 31;
        server.settings.reportInterval = 45;
        final FirstActicity splash = Robolectric.buildActivity(FirstActicity.class).setup().get();
        // levelHigh reaching 31 shows that the server settings have been applied, not just that
        // the network is up.
        idleUntil(() -> GlobalState.networkReady && LevelConfig.levelHigh == 31);

        assertEquals(7, LevelConfig.levelLow);
        // The server's reportInterval of 45 is expected to be stored under the preference key
        // "heart_time".
        assertEquals(45, PrefsUtil.getInt(splash, "heart_time"));
        assertNull("main screen before the splash time", nextScreen(splash));
        // Advancing the main looper by three simulated seconds lets the splash timer fire; the
        // check above confirms it had not fired before.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent main = nextScreen(splash);
        assertEquals(FcMainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(main.hasExtra("upgrade_info"));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void storedUserIsFetchedAndLoggedIntoImBeforeMain() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        server.addUser("13900000002", "小红", false).diamond = 88;
        // Binds this install's id to the phone on the stub server, so the splash can find the
        // stored user through it.
        server.bindGuid(AppUtil.getGuid(), "13900000002");
        LoginManager.getInstance().saveUserPhone(context, "13900000002");

        final FirstActicity splash = Robolectric.buildActivity(FirstActicity.class).setup().get();
        // The IM login user is the last step the test waits for, so the profile assertions below
        // run only after it.
        idleUntil(() -> "13900000002".equals(TIMManager.getInstance().getLoginUser()));

        assertEquals(88, HeydoApplication.instance.getUserInfo().getUser().getDiamond());
        assertEquals(server.user("13900000002").sig, HeydoApplication.instance.getUserInfo().getSig());
        assertTrue(ImRelay.of(server).isOnline("13900000002"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(FcMainActivity.class.getName(), nextScreen(splash).getComponent().getClassName());
    }

    @Test
    public void unknownStoredUserOpensMainAtOnce() throws Exception {
        HeydoApplication.loggedIn = false;
        LoginManager.getInstance().saveUserPhone(RuntimeEnvironment.getApplication(), "13900000404");
        final FirstActicity splash = Robolectric.buildActivity(FirstActicity.class).setup().get();
        final Intent[] main = new Intent[1];
        // The array holder lets the lambda keep the intent it found, since getNextStartedActivity
        // hands it out only once.
        idleUntil(() -> (main[0] = nextScreen(splash)) != null);
        assertEquals(FcMainActivity.class.getName(), main[0].getComponent().getClassName());
        // An unknown phone must not leave the app marked as logged in.
        assertFalse(HeydoApplication.loggedIn);
    }

    @Test
    public void serverDownRetriesThreeTimesThenToastsAndCloses() throws Exception {
        // Port 0 lets the system choose a free port.
        final ServerSocket down = new ServerSocket(0);
        final AtomicInteger attempts = new AtomicInteger();
        // Each accepted connection is counted and gets an empty 503 reply; the loop ends when
        // down.close() makes accept throw.
        Thread refuser = new Thread(() -> {
            try {
                while (true) {
                    Socket s = down.accept();
                    attempts.incrementAndGet();
                    s.getOutputStream().write("HTTP/1.1 503 Service Unavailable\r\nContent-Length: 0\r\n\r\n".getBytes());
                    s.close();
                }
            } catch (Exception ignored) {
            }
        });
        refuser.start();
        Const2.UrlConfig.setHostPrefix("http://127.0.0.1:" + down.getLocalPort() + "/");
        try {
            ActivityController<FirstActicity> controller = Robolectric.buildActivity(FirstActicity.class).setup();
            idleUntil(() -> controller.get().isFinishing());
            // Four requests means the first attempt plus three retries before the splash gives up.
            assertEquals(4, attempts.get());
            assertEquals("初始化应用失败，请检查网络", ShadowToast.getTextOfLatestToast());
        } finally {
            // The shared host prefix is restored even if an assertion fails, so later tests reach
            // the normal stub server again.
            Const2.UrlConfig.setHostPrefix(Const2.UrlConfig.BASE_URL_PRIMARY);
            down.close();
        }
    }
}
