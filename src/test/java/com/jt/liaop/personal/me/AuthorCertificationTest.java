/*
 * Walks host certification from the me tab: with no photo the commit is refused, then the camera
 * and crop results are fed back by hand, the picture is uploaded and the request is sent for
 * review. The user's is_video_auth goes from 3, shown as 去认证, to 0, shown as 认证中 when the tab is
 * opened again. The upload is checked through the picture path the server recorded and the
 * server's upload store.
 */
package com.jt.liaop.personal.me;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jt.liaop.R;
import com.jt.liaop.ServerTest;
import com.jt.liaop.stub.server.MeRoutes;
import com.jt.liaop.stub.server.UploadStore;
import com.jt.liaop.stub.server.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.jt.liaop.personal.me.MyProfileFragmentTest.login;
import static com.jt.liaop.personal.me.MyProfileFragmentTest.openMeTab;
import static com.jt.liaop.personal.me.MyProfileFragmentTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Host certification: a photo from the camera, cropped, uploaded, then sent for review. */
@RunWith(RobolectricTestRunner.class)
public class AuthorCertificationTest extends ServerTest {

    @Test
    public void photoIsUploadedAndTheRequestGoesToReview() throws Exception {
        // login, openMeTab and text come from MyProfileFragmentTest; login returns the server's
        // user.
        User user = login("13907000121", "想当主播");
        user.is_video_auth = 3;// 未认证
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);// 手机有存储卡
        Fragment me = openMeTab();
        // The tab loads the user's state from the server, so the label is waited for.
        idleUntil(() -> "去认证".equals(text(me, R.id.check_vd)));
        me.getView().findViewById(R.id.be_video_chater).performClick();
        // The certification screen is started for a result, so it is read from that queue.
        Intent next = shadowOf(me.getActivity()).getNextStartedActivityForResult().intent;
        Activity author = Robolectric.buildActivity(AuthorCerfiticationActivity.class, next).setup().get();

        // Committing before any photo is taken is refused with a toast.
        author.findViewById(R.id.bt_author_commit).performClick();
        assertEquals("请您照相谢谢", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();// ButterKnife 防连点：下一帧才收下一次点击

        author.findViewById(R.id.iv_author_head_pic).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(author).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera result carries no data; the screen is expected to go on to the crop step.
        shadowOf(author).receiveResult(camera.intent, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult crop = shadowOf(author).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        Bitmap face = Bitmap.createBitmap(280, 280, Bitmap.Config.ARGB_8888);
        face.eraseColor(Color.RED);
        // The crop result carries a 280 by 280 red bitmap in its "data" extra, which the screen
        // uploads.
        shadowOf(author).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", face));

        SimpleDraweeView picture = (SimpleDraweeView) author.findViewById(R.id.iv_author_head_pic);
        idleUntil(() -> picture.getController() != null);// 传好的照片显示出来
        author.findViewById(R.id.bt_author_commit).performClick();
        idleUntil(author::isFinishing);
        assertEquals("提交审核成功", ShadowToast.getTextOfLatestToast());
        // Submitting moves the user from 3 to 0.
        assertEquals(0, user.is_video_auth);
        String sent = MeRoutes.of(server).authPictures.get("13907000121");
        // The recorded path holds the upload id after "id="; adding 3 skips those three
        // characters.
        assertNotNull(UploadStore.of(server).file(sent.substring(sent.indexOf("id=") + 3)));

        Fragment again = openMeTab();
        // A newly opened tab reads the new state from the server.
        idleUntil(() -> "认证中".equals(text(again, R.id.check_vd)));
    }
}
