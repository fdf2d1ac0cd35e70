package com.jt.liaop.find.audio;

import android.app.Activity;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jt.liaop.HeydoApplication;
import com.jt.liaop.R;
import com.jt.liaop.ServerTest;
import com.jt.liaop.core.utils.AppUtil;
import com.jt.liaop.data.dao.JsonDao;
import com.jt.liaop.data.model_new.UserEntity;
import com.jt.liaop.data.model_new.UserInfo;
import com.jt.liaop.find.audio.presents.AgoraManager;
import com.jt.liaop.personal.login.HeydoLoginActivity1;
import com.jt.liaop.personal.login.LoginManager;
import com.jt.liaop.personal.login.SetPersonalInfoActivity1;
import com.jt.liaop.find.audio.ui.AudioRoomActivity;
import com.jt.liaop.main.FcMainActivity;
import com.jt.liaop.stub.server.AgoraRelay;
import com.jt.liaop.stub.server.HomeRoutes;
import com.jt.liaop.stub.server.LoginRoutes;
import com.jt.liaop.stub.server.User;
import com.jt.liaop.util.PrefsUtil;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/** Shared set-up of the home/find/discover and call tests: hosts with open rooms, a logged-in user. */
public abstract class FindAudioTest extends ServerTest {

    /**
     * Counts across all tests, so every onStartCommand gets a new start id.
     */
    private static int startId;
    protected final AgoraRelay relay = AgoraRelay.of(server);
    /**
     * Events read from the relay are taken and gone, so each one seen is kept here for later
     * questions.
     */
    private final List<String> seen = new ArrayList<>();

    /**
     * The host's part: a bound service is the real one (Robolectric's real binding), a ring or a
     * recording plays as a one-second clip, and no call nor binding to a signalling service is
     * left on from an earlier test (a new process has neither).
     */
    @Before
    public void hostServices() {
        System.setProperty("robolectric.bindRealServices", "true");
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Static call state outlives a test in the same process; it is reset to free and unbound.
        AgoraManager.audioStatus = AgoraManager.AudioStatus.FREE;
        ReflectionHelpers.setStaticField(AgoraManager.class, "agoraService", null);
    }

    @After
    public void plainServices() {
        // Tests that follow in the same run get Robolectric's usual binding again.
        System.clearProperty("robolectric.bindRealServices");
    }

    /**
     * Gives each service the app started its onStartCommand, on the running (bound) instance.
     * Robolectric lists a bind among the started services too, so one batch starts a service once.
     */
    protected static void runStartedServices() {
        Set<ComponentName> started = new HashSet<>();
        Intent intent;
        // The queue is drained: a start for a service that isn't bound is taken off and never run.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            Service service = running(intent.getComponent());
            // A bind and a start listed for the same service call onStartCommand only once per
            // batch.
            if (service != null && started.add(intent.getComponent())) {
                service.onStartCommand(intent, 0, ++startId);
            }
        }
    }

    private static Service running(ComponentName component) {
        // Reads Robolectric's own record of really bound services by field name; null when the
        // component isn't bound.
        Object bound = ReflectionHelpers.getField(Shadow.extract(ShadowInstrumentation.getInstrumentation()), "realBoundServices");
        Map<ComponentName, Object> records = ReflectionHelpers.getField(bound, "records");
        Object record = records.get(component);
        return record == null ? null : (Service) ReflectionHelpers.getField(record, "service");
    }

    /** idleUntil, with the services the app starts meanwhile run. */
    protected static void await(final Callable<Boolean> condition) throws Exception {
        idleUntil(() -> {
            // Services started while waiting run before each check, so a condition that rests on
            // them can come true.
            runStartedServices();
            return condition.call();
        });
    }

    protected static HomeRoutes home() {
        return HomeRoutes.of(server);
    }

    /** A woman host with her room open, video-authorised, at the given price per minute. */
    protected static User host(String uid, String nickname, int price, long charm) {
        User u = server.addUser(uid, nickname, false);
        // Both prices get the same per-minute value; charm is what lists and rankings show.
        u.now_price = price;
        u.video_price = price;
        u.charm_value = charm;
        u.is_video_auth = 1;
        u.age = 22;
        home().openRoom(uid);
        return u;
    }

    /**
     * A new user signs up on the log-in screen with the SMS code that the server prints, then
     * completes the profile; the server's user (found by phone).
     */
    public static User signUp(String phone, String nickname, boolean man) throws Exception {
        LoginRoutes login = LoginRoutes.of(server);
        HeydoLoginActivity1 screen = Robolectric.buildActivity(HeydoLoginActivity1.class).setup().get();
        ((EditText) screen.findViewById(R.id.et_input_id)).setText(phone);
        screen.findViewById(R.id.tv_verification_code).performClick();
        idleUntil(() -> "验证码已经发送到您的手机".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) screen.findViewById(R.id.et_input_password)).setText(login.smsCode(phone));
        screen.findViewById(R.id.button_login).performClick();
        Intent[] next = new Intent[1];
        // A one-element array, since a lambda may capture only effectively final locals.
        idleUntil(() -> (next[0] = shadowOf(screen).getNextStartedActivity()) != null);
        SetPersonalInfoActivity1 profile = Robolectric.buildActivity(SetPersonalInfoActivity1.class, next[0]).setup().get();
        profile.findViewById(man ? R.id.male_layout : R.id.female_layout).performClick();
        ((EditText) profile.findViewById(R.id.et_nick_name)).setText(nickname);
        profile.findViewById(R.id.button_finish).performClick();
        idleUntil(profile::isFinishing);
        PrefsUtil.putInt(RuntimeEnvironment.getApplication(), "heart_time", 60);// the splash's setting
        return login.userOfPhone(phone);
    }

    /** Makes a signed-up user a host (as an approved certification does), her room open. */
    protected static User hostOf(User u, int price) {
        u.now_price = price;
        u.video_price = price;
        u.is_video_auth = 1;
        home().openRoom(u._uid);
        return u;
    }

    /** Logs the user in on this device as the app keeps a log-in (the splash would do the same). */
    protected static User logIn(User u) {
        Context context = RuntimeEnvironment.getApplication();
        // A JSON round trip turns the stub's user into the app's UserEntity by matching field
        // names.
        UserEntity entity = JsonDao.gson.fromJson(JsonDao.gson.toJson(u), UserEntity.class);
        HeydoApplication.instance.setUserInfo(new UserInfo(entity));
        // The server finds the user by this device's guid, so it is bound before any request.
        server.bindGuid(AppUtil.getGuid(), u._uid);
        LoginManager.getInstance().saveUserPhone(context, u._uid);
        PrefsUtil.putInt(context, "heart_time", 60);
        return u;
    }

    /** Whether the account played through the relay has had an event of the type (events are taken). */
    protected boolean hostGot(String account, String type) {
        for (JsonObject e : relay.eventsFor(account)) {
            seen.add(account + " " + e.get("type").getAsString());
        }
        return seen.contains(account + " " + type);
    }

    /** The main screen is up, its 我的 tab shows my balance and its call service logged in to signalling as me. */
    protected static ActivityController<FcMainActivity> mainScreen(User me) throws Exception {
        ActivityController<FcMainActivity> main = Robolectric.buildActivity(FcMainActivity.class).setup();
        main.get().findViewById(R.id.tab_me).performClick();
        // Waits until the server sees my heartbeats and the app's balance equals the server's.
        await(() -> home().beating(me._uid) && HeydoApplication.instance.getUserInfo().getUser().getDiamond() == me.diamond);
        return main;
    }

    /** The voice call screen as a user page opens it for the host. */
    protected static ActivityController<AudioRoomActivity> call(User host) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AudioRoomActivity.class)
                .putExtra("is_host", false)
                .putExtra("channel_id", host.audio_room_id)
                .putExtra("userphone", host._uid)
                .putExtra("source_type", 2);
        // Only created: the rest of its lifecycle waits until the call service is bound and
        // started.
        ActivityController<AudioRoomActivity> screen = Robolectric.buildActivity(AudioRoomActivity.class, intent).create();
        ComponentName service = new ComponentName(RuntimeEnvironment.getApplication(), PersonalAudioService.class);
        while (running(service) == null && !shadowOf(Looper.getMainLooper()).isIdle()) {
            shadowOf(Looper.getMainLooper()).runOneTask();// up to the bind: no reply is handled before the start
        }
        runStartedServices();// the call service is started, as the host does, before a reply can end the call
        return screen.start().postCreate(null).resume().visible();
    }

    /** The host (played) is in signalling, I am on the main screen and call her: the ringing call screen. */
    protected ActivityController<AudioRoomActivity> connect(User host, User me) throws Exception {
        relay.login(host._uid, "token");
        mainScreen(me);
        final ActivityController<AudioRoomActivity> room = call(host);
        // The call counts as ringing only once the host has the invite and her name is on my
        // screen.
        await(() -> hostGot(host._uid, "inviteReceived") && findText(room.get(), host.nickname) != null);
        return room;
    }

    /** The host (played) accepts my call and joins the channel. */
    protected void answer(User host, User me) {
        // Accepting and joining are played in that order, as the host's app would do them.
        relay.accept(host._uid, me._uid, host.audio_room_id);
        relay.join(host._uid, host.audio_room_id);
    }

    /** Plays another user's app: a GET of path with key, value... from the server; its JSON reply. */
    protected static JsonObject play(String path, String... keyValues) throws IOException {
        StringBuilder query = new StringBuilder();
        // keyValues must come in pairs; an odd count throws ArrayIndexOutOfBoundsException. Only
        // values are URL-encoded.
        for (int i = 0; i < keyValues.length; i += 2) {
            query.append(i == 0 ? "?" : "&").append(keyValues[i]).append('=').append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
        }
        // The reply must be a JSON object; anything else fails to parse.
        try (InputStream in = new URL(server.url() + path + query).openStream()) {
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /** The first visible TextView under view showing exactly text, or null. */
    protected static TextView findText(View view, String text) {
        // An invisible view hides its whole subtree, so nothing under it is found.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // The full text must match exactly; children are searched depth-first in order.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The view with the id that is on screen (tabs and pages hold views with the same ids). */
    protected static View shown(View view, int id) {
        // isShown also needs every ancestor visible, so copies on hidden tabs are skipped.
        if (view.getId() == id && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = shown(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected static TextView findText(Activity activity, String text) {
        return findText(activity.getWindow().getDecorView(), text);
    }
}
