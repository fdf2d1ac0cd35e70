/*
 * Drives the push path end to end against the test server. PushManager stores a client id in the
 * getui_push prefs and starts GetuiPushService with it, and the server records which alias each
 * client id is bound to. Because Robolectric only records started services, await builds and runs
 * each GetuiPushService intent before it tests its condition, so it is the wait used wherever that
 * service may have been started. The tests check three things: logging in by SMS code reports the
 * client id and binds the phone as alias; a pushed payload becomes a notification with its title
 * and content; and tapping it leads, through the main screen, to the photo or user page the
 * payload names.
 */
package com.jt.liaop.push;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.jt.liaop.FirstActicity;
import com.jt.liaop.R;
import com.jt.liaop.ServerTest;
import com.jt.liaop.core.utils.AppUtil;
import com.jt.liaop.find.picture.ui.PictureDetailActivity_new;
import com.jt.liaop.main.FcMainActivity;
import com.jt.liaop.personal.login.HeydoLoginActivity1;
import com.jt.liaop.personal.login.LoginManager;
import com.jt.liaop.personal.user.UserHomeActivity4;
import com.jt.liaop.stub.server.LoginRoutes;
import com.jt.liaop.stub.server.PictureRoutes;
import com.jt.liaop.stub.server.UploadStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import io.agora.AgoraHttp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Getui push: the client id reaches the server at log-in; a push from the server is shown and its tap opens what it names. */
@RunWith(RobolectricTestRunner.class)
public class GetuiPushTest extends ServerTest {

    /**
     * Route helper over the same server, used to read the SMS code, the client id reported for a
     * phone, and the alias bound to a client id.
     */
    private final LoginRoutes login = LoginRoutes.of(server);

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** idleUntil, with the push service run for each intent the push SDK starts it with. */
    private static void await(Callable<Boolean> condition) throws Exception {
        idleUntil(() -> {
            Intent intent;
            // Drains every started-service intent, not just one, since the client id delivery and
            // each payload may queue up between checks; intents for any other service are dropped.
            while ((intent = shadowOf(app()).getNextStartedService()) != null) {
                if (GetuiPushService.class.getName().equals(intent.getComponent().getClassName())) {
                    // startCommand runs onStartCommand, which is where the service is handed the
                    // client id or the payload carried by the intent.
                    Robolectric.buildService(GetuiPushService.class, intent).create().startCommand(0, 1);
                }
            }
            return condition.call();
        });
    }

    private static String sdkClientId() {
        // Null until PushManager has first generated and saved a client id.
        return app().getSharedPreferences("getui_push", Context.MODE_PRIVATE).getString("client_id", null);
    }

    /** The next screen the app opens, the splash's time let run. */
    private static Intent nextScreen() throws Exception {
        Intent[] next = new Intent[1];
        idleUntil(() -> {
            // Each round moves the main looper clock on by one second, so a splash that waits
            // before opening the next screen gets there within a few rounds; the loop stops at the
            // first activity started.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // The one-element array lets the lambda hand the intent out, since a lambda can only
            // capture effectively final locals.
            return (next[0] = shadowOf(app()).getNextStartedActivity()) != null;
        });
        return next[0];
    }

    /** A stored user starts the app: push SDK started, alias bound on the server, main screen opened. */
    private void startAsStoredUser(String uid, String nickname) throws Exception {
        server.addUser(uid, nickname, true);
        server.bindGuid(AppUtil.getGuid(), uid);
        LoginManager.getInstance().saveUserPhone(app(), uid);
        Robolectric.buildActivity(FirstActicity.class).setup();
        // The wait ends once the server holds the uid as the alias of the SDK's client id.
        // nextScreen then consumes the screen the splash opens, so later nextScreen and tap calls
        // see only activities started after this point.
        await(() -> uid.equals(login.aliasOf(sdkClientId())));
        nextScreen();
    }

    /** Sends a push to the user's alias as the push console would; returns the notification shown. */
    private static Notification push(String alias, String json) throws Exception {
        // The payload goes to the server's push/send route; PushManager's once-a-second poll
        // fetches it, and await runs the push service on it.
        assertTrue(AgoraHttp.ok(AgoraHttp.post("push/send", "alias", alias, "payload", json)));
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // Waits for exactly one notification, so at most one push may have produced a notification
        // before this; that one is returned.
        await(() -> shadowOf(manager).getAllNotifications().size() == 1);
        return shadowOf(manager).getAllNotifications().get(0);
    }

    /** Taps the notification: the screen it opens. */
    private static Intent tap(Notification notification) throws Exception {
        // Sending the PendingIntent makes Robolectric record the activity it starts, which is
        // returned here, or null if none was started.
        notification.contentIntent.send();
        return shadowOf(app()).getNextStartedActivity();
    }

    @Test
    public void sdkClientIdReachesServerWithAliasAtLogIn() throws Exception {
        // This user gets a phone number, which the SMS-code login below types in.
        server.addUser("13978000001", "老李", true).phone = "13978000001";
        Robolectric.buildActivity(FirstActicity.class).setup();
        // Login can only report a client id once one exists, so the test first waits until a
        // non-empty client_id is saved in the need_upload prefs.
        await(() -> !app().getSharedPreferences("need_upload", Context.MODE_PRIVATE).getString("client_id", "").isEmpty());

        HeydoLoginActivity1 screen = Robolectric.buildActivity(HeydoLoginActivity1.class).setup().get();
        ((EditText) screen.findViewById(R.id.et_input_id)).setText("13978000001");
        screen.findViewById(R.id.tv_verification_code).performClick();
        // The code field is filled only after the toast confirms the SMS request, since
        // login.smsCode reads the code the server issued.
        idleUntil(() -> "验证码已经发送到您的手机".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) screen.findViewById(R.id.et_input_password)).setText(login.smsCode("13978000001"));
        screen.findViewById(R.id.button_login).performClick();

        // Both sides must agree: the server's client id for the phone equals the SDK's, and the
        // SDK's client id is bound to the phone as alias.
        idleUntil(() -> sdkClientId().equals(login.clientIdOf("13978000001")) && "13978000001".equals(login.aliasOf(sdkClientId())));
    }

    @Test
    public void photoPushIsShownAndItsTapOpensMainThenThePhoto() throws Exception {
        startAsStoredUser("13978000011", "小张");
        server.addUser("13978000012", "阿花", false);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 6×6 all-black PNG is put in the server's upload store, so the photo has a real image
        // URL the detail screen can load.
        ImageIO.write(new BufferedImage(6, 6, BufferedImage.TYPE_INT_RGB), "png", png);
        String url = server.url() + "upload/file?id=" + UploadStore.of(server).put(png.toByteArray());
        PictureRoutes.Picture pic = PictureRoutes.of(server).add("13978000012", url, 0, "日落");

        // type 1 with picture_id and user_id is the photo push; title and content must come out as
        // the notification's title and text.
        Notification shown = push("13978000011", "{\"title\":\"新照片\",\"content\":\"阿花发了新照片\",\"type\":1,\"picture_id\":\"" + pic.id + "\",\"user_id\":\"13978000012\"}");
        assertEquals("新照片", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("阿花发了新照片", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        Intent main = tap(shown);
        // In the foreground the tap leads to the main screen, which is then set up with that
        // intent so that it opens the photo itself.
        assertEquals(FcMainActivity.class.getName(), main.getComponent().getClassName());
        Robolectric.buildActivity(FcMainActivity.class, main).setup();
        PictureDetailActivity_new detail = Robolectric.buildActivity(PictureDetailActivity_new.class, nextScreen()).setup().get();
        // The like count filling in shows that the picture's details have loaded, after which the
        // owner's name is checked.
        idleUntil(() -> ((TextView) detail.findViewById(R.id.pic_like_count)).length() > 0);
        assertEquals("阿花", ((TextView) detail.findViewById(R.id.pic_user_name)).getText().toString());
    }

    /** In the background the tap opens the splash, which hands the push on to the main screen. */
    @Test
    public void userPushTappedInBackgroundOpensSplashThenMainThenTheUserPage() throws Exception {
        startAsStoredUser("13978000021", "小王");
        // A single process entry with background importance makes the app look backgrounded to
        // code that asks ActivityManager, which changes where the tap leads.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.processName = app().getPackageName();
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));

        // type 2 with user_id names a user page; user 13978000022 is never added to the server,
        // and only its phone is checked in the final intent.
        Intent splash = tap(push("13978000021", "{\"title\":\"有人关注了你\",\"content\":\"小美关注了你\",\"type\":2,\"user_id\":\"13978000022\"}"));
        assertEquals(FirstActicity.class.getName(), splash.getComponent().getClassName());
        // Each screen is set up with the intent that started it, so the push extras are handed
        // from splash to main to user page, and nextScreen returns each following start.
        Robolectric.buildActivity(FirstActicity.class, splash).setup();
        Intent main = nextScreen();
        assertEquals(FcMainActivity.class.getName(), main.getComponent().getClassName());
        Robolectric.buildActivity(FcMainActivity.class, main).setup();
        Intent page = nextScreen();
        assertEquals(UserHomeActivity4.class.getName(), page.getComponent().getClassName());
        // The user page receives the pushed user_id under the userphone extra.
        assertEquals("13978000022", page.getStringExtra("userphone"));
    }
}
