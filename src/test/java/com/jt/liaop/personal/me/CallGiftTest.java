/*
 * Drives the in-call gift sheet inside a bare FragmentActivity, passing the peer uid and room id
 * as fragment arguments, against the stub server and IM relay. The user signs up with 800
 * diamonds, and the same amount is set on the app's cached user. The IM login must finish before
 * the sheet opens so the gift message can go out. The test checks the toast for sending with
 * nothing picked, the 500-diamond transfer, the cached balance, the relay message and that the
 * sheet closes.
 */
package com.jt.liaop.personal.me;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.jt.liaop.HeydoApplication;
import com.jt.liaop.R;
import com.jt.liaop.ServerTest;
import com.jt.liaop.stub.server.ImRelay;
import com.jt.liaop.stub.server.User;
import com.tencent.TIMManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.jt.liaop.find.audio.FindAudioTest.signUp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Gifts in a call: the gift sheet the call screens open with the peer's uid and the room id (the
 * call screen itself is the calls' job; here a plain activity holds the sheet).
 */
@RunWith(RobolectricTestRunner.class)
public class CallGiftTest extends ServerTest {

    @Test
    public void giftInACallMovesDiamondsAndMessagesThePeer() throws Exception {
        User me = signUp("13907000061", "打电话", true);
        me.diamond = 800;
        HeydoApplication.instance.getUserInfo().getUser().setDiamond(800);
        User host = server.addUser("13907000062", "主播", false);
        // Sending a gift also posts an IM message, so the test waits until the SDK reports this
        // user as logged in.
        idleUntil(() -> me._uid.equals(TIMManager.getInstance().getLoginUser()));

        FragmentActivity room = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        GiftDialogFragment dialog = new GiftDialogFragment();
        Bundle args = new Bundle();
        args.putString("uid", host._uid);
        args.putString("room_id", "room-61");
        dialog.setArguments(args);
        dialog.show(room.getSupportFragmentManager(), "giftFramgent");
        // Runs the show transaction now so getView() is not null for the lookups below.
        room.getSupportFragmentManager().executePendingTransactions();
        // 800 diamonds at 100 diamonds per yuan.
        assertEquals("8.0元", ((TextView) dialog.getView().findViewById(R.id.balance)).getText().toString());
        RecyclerView grid = (RecyclerView) dialog.getView().findViewById(R.id.rv_gift);
        idleUntil(() -> grid.getChildCount() == 3);
        dialog.getView().findViewById(R.id.send_gift).performClick();
        assertEquals("请选择礼物", ShadowToast.getTextOfLatestToast());

        grid.getChildAt(1).performClick();// 巧克力 5元
        dialog.getView().findViewById(R.id.send_gift).performClick();
        // Picking another gift while the send is in flight must not change the charge: the checks
        // below expect the chocolate's 500, leaving 800 - 500 = 300.
        grid.getChildAt(0).performClick();// another gift picked before the reply
        idleUntil(() -> "赠送成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(300, me.diamond);
        assertEquals(500, host.diamond);
        assertEquals(300, HeydoApplication.instance.getUserInfo().getUser().getDiamond());
        idleUntil(() -> !ImRelay.of(server).messagesFor(host._uid).isEmpty());
        assertTrue(ImRelay.of(server).messagesFor(host._uid).get(0).toString().contains("巧克力"));
        // Any one of these three states counts as the sheet having closed after a successful gift.
        assertTrue(dialog.isRemoving() || dialog.getDialog() == null || !dialog.getDialog().isShowing());
    }
}
