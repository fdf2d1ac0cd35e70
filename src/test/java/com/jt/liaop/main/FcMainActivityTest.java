/*
 * Robolectric tests that launch the main activity with different launch intents and check which
 * screen it starts next, read from its shadow's list of started intents. The push helper wraps a
 * Gson-parsed PushEntity in a bundle, and afterSplash sets the shared stub server's version
 * settings and then goes through the splash screen. Tests that wait on a server answer poll with
 * idleUntil until an intent appears. Settings changed on the shared server are put back in a
 * finally block.
 */
package com.jt.liaop.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.google.gson.Gson;
import com.jt.liaop.FirstActicity;
import com.jt.liaop.ServerTest;
import com.jt.liaop.core.update.ui.UpdateActivity2;
import com.jt.liaop.data.model_new.PushEntity;
import com.jt.liaop.find.audio.ui.AudioRoomActivity;
import com.jt.liaop.find.picture.ui.PictureDetailActivity_new;
import com.jt.liaop.find.video.VideoRoomActivity;
import com.jt.liaop.personal.user.AppUser;
import com.jt.liaop.personal.user.UserHomeActivity4;
import com.jt.liaop.stub.server.User;
import com.jt.liaop.stub.server.HomeRoutes;
import com.jt.liaop.stub.server.PictureRoutes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the main screen does with the extras it is opened with. */
@RunWith(RobolectricTestRunner.class)
public class FcMainActivityTest extends ServerTest {

    /**
     * Explicit intent aimed at FcMainActivity, with the Robolectric application as context; every
     * launch intent in these tests starts from it.
     */
    private static Intent main() {
        return new Intent(RuntimeEnvironment.getApplication(), FcMainActivity.class);
    }

    /**
     * Takes the oldest started intent the shadow has not yet handed out, so each call returns a
     * new one, or null when none is left.
     */
    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** A push as the push service delivers it: its JSON payload under "push". */
    private static Intent push(String json) {
        // The PushEntity goes into a bundle under "push", and that bundle is itself the intent's
        // "push" extra, so the activity reads two levels down to reach the payload.
        Bundle bundle = new Bundle();
        bundle.putParcelable("push", new Gson().fromJson(json, PushEntity.class));
        return main().putExtra("push", bundle);
    }

    @Test
    public void userPushOpensTheUsersPage() throws Exception {
        AppUser.signIn(server, "13925000001", "我");
        // The next started intent is read right after setup() with no idling, so the user page
        // must be started during launch itself.
        Intent page = next(Robolectric.buildActivity(FcMainActivity.class, push("{\"user_id\":\"13925000002\"}")).setup().get());
        assertEquals(UserHomeActivity4.class.getName(), page.getComponent().getClassName());
        assertEquals("13925000002", page.getStringExtra("userphone"));
    }

    /** A paid photo of another user opens only once bought, as in the feed; before, its author's page opens. */
    @Test
    public void paidPhotoPushOpensThePhotoOnlyOnceBought() throws Exception {
        AppUser.signIn(server, "13925000011", "我");
        server.addUser("13925000012", "阿花", false);
        // Adds a picture by the other user; its purchasers do not yet include the signed-in user,
        // so the first push finds it locked.
        PictureRoutes.Picture paid = PictureRoutes.of(server).add("13925000012", "http://pic/paid", 30, "");
        // The picture id picks the photo, and the user id gives the page that opens while the
        // photo is locked.
        String json = "{\"picture_id\":\"" + paid.id + "\",\"user_id\":\"13925000012\"}";
        Intent locked = pushedScreen(json);
        assertEquals(UserHomeActivity4.class.getName(), locked.getComponent().getClassName());
        assertEquals("13925000012", locked.getStringExtra("userphone"));

        // Adding the signed-in user to the purchasers on the shared stub makes the same payload
        // open the photo detail, with its url as an extra.
        paid.purchasers.add("13925000011");
        Intent bought = pushedScreen(json);
        assertEquals(PictureDetailActivity_new.class.getName(), bought.getComponent().getClassName());
        assertEquals("http://pic/paid", bought.getStringExtra("picture_url"));
    }

    /** The screen that the main screen opens for a photo push, once the author's page has arrived. */
    private static Intent pushedScreen(String json) throws Exception {
        // A fresh activity for each push, so each call sees only the intent its own launch
        // started.
        final FcMainActivity main = Robolectric.buildActivity(FcMainActivity.class, push(json)).setup().get();
        final Intent[] screen = new Intent[1];
        // The assignment inside the condition keeps the first non-null intent; polling is needed
        // because the choice waits for the server's answer.
        idleUntil(() -> (screen[0] = next(main)) != null);
        return screen[0];
    }

    /** The main screen as the splash opens it, with the server's version_info. */
    private static FcMainActivity afterSplash(String upgradeType, int versionCode) throws Exception {
        // These values live on the shared server, which is why the version test restores them in
        // its finally block.
        server.settings.upgradeType = upgradeType;
        server.settings.versionCode = versionCode;
        // The name is built from the code, so 11 gives "2.11", the value the update assertion
        // checks.
        server.settings.version = "2." + versionCode;
        server.settings.versionDesc = "修复了一些问题";
        Context app = RuntimeEnvironment.getApplication();
        // Pins the installed versionCode at 10, so server codes 11 and 9 fall on either side of
        // it.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 10;
        final FirstActicity splash = Robolectric.buildActivity(FirstActicity.class).setup().get();
        final Intent[] main = new Intent[1];
        idleUntil(() -> {// the splash stays up three seconds
            // Each poll moves the main looper on by half a second, so a three-second delay ends
            // after about six polls.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return (main[0] = next(splash)) != null;
        });
        // The intent the splash started is used to launch the main screen, which then decides
        // about the update screen.
        return Robolectric.buildActivity(FcMainActivity.class, main[0]).setup().get();
    }

    @Test
    public void newerVersionOpensTheUpdateScreenAndAnOlderOneDoesNot() throws Exception {
        try {
            // Upgrade type "2" with code 11, above the installed 10, opens the update screen
            // without force.
            Intent update = next(afterSplash("2", 11));
            assertEquals(UpdateActivity2.class.getName(), update.getComponent().getClassName());
            assertFalse(update.getBooleanExtra("force", true));
            assertEquals("2.11", update.getStringExtra("version_name"));
            assertEquals("修复了一些问题", update.getStringExtra("change_log"));

            // Code 9 is below 10, so nothing opens; type "0" opens nothing even with code 11; type
            // "1" opens the screen with force true.
            assertNull(next(afterSplash("2", 9)));
            assertNull("no upgrade type, no prompt", next(afterSplash("0", 11)));
            assertTrue(next(afterSplash("1", 11)).getBooleanExtra("force", false));
        } finally {// the server is shared: back to no upgrade
            // Puts back the no-upgrade values so later tests on the shared server see no update
            // prompt.
            server.settings.upgradeType = "0";
            server.settings.versionCode = 1;
            server.settings.version = "1.0";
            server.settings.versionDesc = "";
        }
    }

    /** An invitation opens the room screen that the room's call asks for, as its host. */
    @Test
    public void agoraInvitationOpensTheRoomScreenOfTheCallsKind() throws Exception {
        User me = AppUser.signIn(server, "13925000021", "主播");
        // The room id given to the signed-in user equals channel_id in the invitation, and the
        // room screen is expected with is_host true.
        me.audio_room_id = "room-13925000021";
        Intent invite = main().putExtra("from", "agora").putExtra("channel_id", "room-13925000021").putExtra("userphone", "13925000022");

        // The last argument sets the call's kind: true leads to the video room here, false leads
        // to the audio room below.
        HomeRoutes.of(server).startCall("room-13925000021", "13925000022", true);
        // The same intent serves both launches; only the kind of the call on the server changes
        // between them.
        final FcMainActivity video = Robolectric.buildActivity(FcMainActivity.class, invite).setup().get();
        final Intent[] room = new Intent[1];
        idleUntil(() -> (room[0] = next(video)) != null);
        assertEquals(VideoRoomActivity.class.getName(), room[0].getComponent().getClassName());
        assertTrue(room[0].getBooleanExtra("is_host", false));
        assertEquals("room-13925000021", room[0].getStringExtra("channel_id"));
        assertEquals("13925000022", room[0].getStringExtra("userphone"));

        HomeRoutes.of(server).startCall("room-13925000021", "13925000022", false);
        final FcMainActivity audio = Robolectric.buildActivity(FcMainActivity.class, invite).setup().get();
        idleUntil(() -> (room[0] = next(audio)) != null);
        assertEquals(AudioRoomActivity.class.getName(), room[0].getComponent().getClassName());
        // Ends the call so the room does not stay busy for other tests on the shared server.
        HomeRoutes.of(server).endCall("room-13925000021");
    }
}
