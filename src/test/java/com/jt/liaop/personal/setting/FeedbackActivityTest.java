/*
 * Drives the feedback screen under Robolectric against the stub server from ServerTest: each test
 * logs a user in, builds the activity, acts on its views and waits with idleUntil for the
 * asynchronous result. One test covers the copy-contact dialog and a send the server stores; the
 * other covers a draft kept across activity teardown and a send refused after the guid is unbound.
 */
package com.jt.liaop.personal.setting;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.jt.liaop.R;
import com.jt.liaop.ServerTest;
import com.jt.liaop.core.utils.AppUtil;
import com.jt.liaop.stub.server.MeRoutes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.jt.liaop.personal.me.MyProfileFragmentTest.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Feedback: sent and kept by the server; a draft stays on the device until sent. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest extends ServerTest {

    private static EditText edit(Activity a) {
        return (EditText) a.findViewById(R.id.edit_feedback);
    }

    @Test
    public void feedbackFromSettingsIsKeptByTheServer() throws Exception {
        login("13907000091", "意见");
        Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.feed_back_layout).performClick();
        // The settings click only records the intent on the shadow, so the feedback activity is
        // built from that intent here.
        Intent next = shadowOf(settings).getNextStartedActivity();
        Activity feedback = Robolectric.buildActivity(FeedbackActivity.class, next).setup().get();

        feedback.findViewById(R.id.other_relation_way_container).performClick();
        Dialog copy = ShadowDialog.getLatestDialog();
        // The dialog's second button copies the contact text, which is read back through the
        // system clipboard.
        copy.findViewById(R.id.btn_two).performClick();
        ClipboardManager clipboard = (ClipboardManager) feedback.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("星辰互动", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        edit(feedback).setText("视频老是卡");
        feedback.findViewById(R.id.right_text).performClick();
        // Sending is asynchronous; finishing marks the server's reply, so the toast and stored
        // list are read only after it.
        idleUntil(feedback::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertEquals("[视频老是卡]", MeRoutes.of(server).feedback("13907000091").toString());
    }

    @Test
    public void unsentTextStaysAsDraft() throws Exception {
        login("13907000092", "草稿");
        ActivityController<FeedbackActivity> first = Robolectric.buildActivity(FeedbackActivity.class).setup();
        first.get().findViewById(R.id.right_text).performClick();// 空的不发
        edit(first.get()).setText("还没想好");
        // The full teardown lets the screen keep its draft; a fresh instance with no extras must
        // show the text again.
        first.pause().stop().destroy();
        Activity again = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        assertEquals("还没想好", edit(again).getText().toString());
        assertTrue(MeRoutes.of(server).feedback("13907000092").isEmpty());

        // Unbinding the device guid makes the next send fail as not logged in, so the screen must
        // stay open.
        server.bindGuid(AppUtil.getGuid(), null);// 登录已失效
        again.findViewById(R.id.right_text).performClick();
        idleUntil(() -> "未登录".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(again.isFinishing());
    }
}
