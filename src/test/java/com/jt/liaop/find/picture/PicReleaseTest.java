/*
 * Posts a picture from the album screen and follows it to the stub server. A PNG is uploaded to
 * the server's store and read back into a cache file, so the pick result points at real image
 * bytes. The release screen compresses the image on AsyncTask's serial executor before send is
 * tapped. The test checks four things: the server kept exactly one free picture whose stored bytes
 * equal the screen's temp.jpg, the user's picture count is 1, the feed's first row is the user,
 * and the album grid holds one item after the album resumes.
 */
package com.jt.liaop.find.picture;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.jt.liaop.R;
import com.jt.liaop.find.picture.ui.PersonalPictureActivity;
import com.jt.liaop.stub.server.PictureRoutes;
import com.jt.liaop.stub.server.UploadStore;
import com.jt.liaop.stub.server.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Posting from my album: pick a photo, send it; it is uploaded and ends up in the album and the feed. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)// ImageView.setImageURI decodes the file
public class PicReleaseTest extends PictureTestBase {

    @Test
    public void postedPictureEndsUpInAlbumAndFeed() throws Exception {
        User me = login("13977300001", 0);
        final RecyclerView feed = openFeed();
        ActivityController<PersonalPictureActivity> albumScreen = Robolectric.buildActivity(PersonalPictureActivity.class).setup();
        final PersonalPictureActivity album = albumScreen.get();
        // Polls until the album's layout holds its empty view before its buttons are used.
        idleUntil(() -> album.findViewById(R.id.empty_view) != null);

        album.findViewById(R.id.right_button).performClick();
        // The dialog's second button is the one that starts the ACTION_PICK request checked below.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_two).performClick();
        Intent pick = shadowOf(album).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File photo = new File(album.getCacheDir(), "photo.png");
        // The returned string carries the store key after "id="; indexOf plus 3 skips those three
        // characters to the key, whose bytes are then written to the file.
        String given = uploadPng(40, 30);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(UploadStore.of(server).file(given.substring(given.indexOf("id=") + 3)));
        }
        // The album is paused while the picker is in front, as on a device, and resumed at the end
        // so the grid is checked after it comes back.
        albumScreen.pause();
        shadowOf(album).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        final PicReleaseActivity release = Robolectric.buildActivity(PicReleaseActivity.class, shadowOf(album).getNextStartedActivity()).setup().get();
        CountDownLatch compressed = new CountDownLatch(1);
        // SERIAL_EXECUTOR runs tasks one at a time in order, so this latch only counts down after
        // every task queued earlier, the screen's compression included, has finished; 10 seconds
        // bounds the wait.
        AsyncTask.SERIAL_EXECUTOR.execute(compressed::countDown);// runs after the screen's compression
        assertTrue(compressed.await(10, TimeUnit.SECONDS));
        release.findViewById(R.id.im_send_button).performClick();
        idleUntil(release::isFinishing);

        List<PictureRoutes.Picture> mine = pictures().picturesOf(me._uid);
        assertEquals(1, mine.size());
        assertEquals(0, mine.get(0).price);
        String id = mine.get(0).url.substring(mine.get(0).url.indexOf("id=") + 3);
        // The stored upload must be byte for byte the file the screen compressed to, not the
        // original PNG.
        assertArrayEquals(Files.readAllBytes(new File(release.getFilesDir(), "temp.jpg").toPath()), UploadStore.of(server).file(id));
        assertEquals(1, me.picture_count);
        // The feed was opened before posting, so this waits for it to show the new post in its
        // first row without being reopened.
        idleUntil(() -> feed.getAdapter().getItemCount() > 0 && me.nickname.equals(((TextView) row(feed, 0).findViewById(R.id.user_name)).getText().toString()));

        albumScreen.resume();
        final RecyclerView grid = (RecyclerView) album.findViewById(R.id.recyclerView);
        idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 1);
    }
}
