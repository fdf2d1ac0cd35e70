/*
 * Seeds two photos for the logged-in user and opens the album from the me tab. Tapping the second
 * tile yields the intent for ImageBrowseActivity, and the test deletes the open photo from there.
 * The album is paused while the browser is in front and resumed afterwards, and the test then
 * waits for its grid to show one tile.
 */
package com.jt.liaop.personal.pic;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.jt.liaop.R;
import com.jt.liaop.ServerTest;
import com.jt.liaop.find.picture.entity.PicListEntity;
import com.jt.liaop.find.picture.ui.PersonalPictureActivity;
import com.jt.liaop.personal.pic.view.ImageBrowseActivity;
import com.jt.liaop.stub.server.PictureRoutes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import static com.jt.liaop.personal.me.MyProfileFragmentTest.login;
import static com.jt.liaop.personal.me.MyProfileFragmentTest.openMeTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My album from the me tab: open a photo, delete it. */
@RunWith(RobolectricTestRunner.class)
public class ImageBrowseActivityTest extends ServerTest {

    @Test
    public void deletingTheOpenPhotoRemovesItFromTheAlbum() throws Exception {
        login("13907000141", "相册");
        PictureRoutes pictures = PictureRoutes.of(server);
        PictureRoutes.Picture first = pictures.add("13907000141", server.url() + "upload/file?id=0", 0, "一");
        PictureRoutes.Picture second = pictures.add("13907000141", server.url() + "upload/file?id=0", 0, "二");

        Fragment me = openMeTab();
        me.getView().findViewById(R.id.layout_picture).performClick();
        Intent next = shadowOf(me.getActivity()).getNextStartedActivity();
        ActivityController<PersonalPictureActivity> albumScreen = Robolectric.buildActivity(PersonalPictureActivity.class, next).setup();
        RecyclerView grid = (RecyclerView) albumScreen.get().findViewById(R.id.recyclerView);
        idleUntil(() -> grid.getChildCount() == 2);
        grid.getChildAt(1).performClick();
        Intent open = shadowOf(albumScreen.get()).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        String shown = ((List<PicListEntity>) open.getSerializableExtra("images")).get(1).picture.id;
        albumScreen.pause();

        Activity browse = Robolectric.buildActivity(ImageBrowseActivity.class, open).setup().get();
        idleUntil(() -> true);
        // Position 2 of 2, the second tile.
        assertEquals("2/2", ((TextView) browse.findViewById(R.id.center_text)).getText().toString());
        browse.findViewById(R.id.right_text).performClick();
        // The browser finishes straight after the tap; the server-side deletion is waited for
        // separately below.
        assertTrue(browse.isFinishing());
        idleUntil(() -> pictures.picture(shown) == null);
        // Whichever photo was not shown must still exist.
        assertNotNull(pictures.picture(first.id.equals(shown) ? second.id : first.id));

        // Brings the album back to the foreground, as after the browser closes; its grid should
        // then shrink to the one remaining photo.
        albumScreen.resume();
        idleUntil(() -> grid.getChildCount() == 1);
    }
}
