/*
 * Exercises the chat's gift mall end to end. A ChatActivity opened on a peer starts
 * GiftMallActivity, a grid tap opens the send dialog tagged sendGift, and a count is sent. On
 * success the diamonds move on the stub server and the mall finishes. The test then hands the
 * mall's result back to the chat by hand, and the chat posts a gift message through the IM relay.
 * The chat controller is kept in a static field because that result can only be delivered after
 * openMall returns. A short balance leaves the mall open with nothing moved.
 */
package com.jt.liaop.personal.me;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.jt.liaop.HeydoApplication;
import com.jt.liaop.R;
import com.jt.liaop.ServerTest;
import com.jt.liaop.data.model_new.UserEntity;
import com.jt.liaop.message.im.ChatActivity;
import com.jt.liaop.stub.server.ImRelay;
import com.jt.liaop.stub.server.MeRoutes;
import com.jt.liaop.stub.server.User;
import com.tencent.TIMCallBack;
import com.tencent.TIMManager;
import com.tencent.TIMUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static com.jt.liaop.personal.me.MyProfileFragmentTest.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The gift mall of a chat: pick a gift, give a count, the diamonds move, the chat sends it. */
@RunWith(RobolectricTestRunner.class)
public class GiftMallTest extends ServerTest {

    /** Opens the chat with peer and taps 礼物; returns the mall and the chat. */
    private static ActivityController<ChatActivity> chat;

    /**
     * Each call builds a fresh chat and overwrites chat, so a caller that needs the earlier chat
     * must use it before calling again. The mall is built from the intent the chat recorded, since
     * Robolectric only records the start, and it is returned once the three gifts are on screen.
     */
    private static Activity openMall(String peer) throws Exception {
        UserEntity peerInfo = new UserEntity();
        peerInfo.set_uid(peer);
        peerInfo.setLogo_big("");
        chat = Robolectric.buildActivity(ChatActivity.class,
                new Intent().putExtra("peer_info", (java.io.Serializable) peerInfo).putExtra("chat_type", 0)).setup();
        chat.get().findViewById(R.id.send_gft).performClick();
        Intent next = shadowOf(chat.get()).getNextStartedActivity();
        Activity mall = Robolectric.buildActivity(GiftMallActivity.class, next).setup().get();
        RecyclerView grid = (RecyclerView) mall.findViewById(R.id.rv);
        idleUntil(() -> grid.getChildCount() == 3);
        return mall;
    }

    /** Taps the gift at position and sends count of it from the dialog. */
    private static void give(Activity mall, int position, String count) {
        RecyclerView grid = (RecyclerView) mall.findViewById(R.id.rv);
        grid.getChildAt(position).performClick();
        ((GiftMallActivity) mall).getSupportFragmentManager().executePendingTransactions();
        // The tap adds the dialog fragment by transaction; running pending transactions first lets
        // this lookup find it with its view created.
        Fragment dialog = ((GiftMallActivity) mall).getSupportFragmentManager().findFragmentByTag("sendGift");
        ((EditText) dialog.getView().findViewById(R.id.gift_count)).setText(count);
        dialog.getView().findViewById(R.id.send_gift).performClick();
    }

    @Test
    public void giftMovesDiamondsAndGoesToTheChat() throws Exception {
        User me = login("13907000051", "送礼");
        me.diamond = 1200;
        HeydoApplication.instance.getUserInfo().getUser().setDiamond(1200);// 上次取到的资料
        User peer = server.addUser("13907000052", "收礼", false);
        TIMUser account = new TIMUser();
        account.setIdentifier(me._uid);
        // The callbacks are empty; the wait below polls the SDK's logged-in user instead.
        TIMManager.getInstance().login(0, account, me.sig, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess() {
            }
        });
        idleUntil(() -> me._uid.equals(TIMManager.getInstance().getLoginUser()));

        Activity mall = openMall(peer._uid);
        assertEquals("12.0元", ((TextView) mall.findViewById(R.id.balance)).getText().toString());
        // Two chocolates at 500 diamonds each: 1200 - 1000 leaves 200 for me and gives the peer
        // 1000.
        give(mall, 1, "2");// 巧克力 5元
        idleUntil(mall::isFinishing);
        assertEquals(200, me.diamond);
        assertEquals(1000, peer.diamond);
        // The server's tally for the peer is keyed by gift id as a string and holds the count 2.
        assertEquals(Integer.valueOf(2), MeRoutes.of(server).received(peer._uid).get("2"));

        ShadowActivity.IntentForResult request = shadowOf(chat.get()).getNextStartedActivityForResult();
        ShadowActivity result = shadowOf(mall);
        // Separately built activities are not linked, so the mall's result code and intent are
        // passed into the chat's pending request by hand; that is what makes the chat send the
        // gift message.
        shadowOf(chat.get()).receiveResult(request.intent, result.getResultCode(), result.getResultIntent());
        idleUntil(() -> !ImRelay.of(server).messagesFor(peer._uid).isEmpty());
        String gift = ImRelay.of(server).messagesFor(peer._uid).get(0).toString();
        assertTrue(gift, gift.contains("巧克力") && gift.contains("204"));
        // A freshly opened mall reads the balance again: 200 diamonds show as 2.0元.
        assertEquals("2.0元", ((TextView) openMall(peer._uid).findViewById(R.id.balance)).getText().toString());// 再打开商城
    }

    @Test
    public void tooLittleMoneyKeepsTheMallOpen() throws Exception {
        User me = login("13907000053", "穷");
        me.diamond = 400;
        User peer = server.addUser("13907000054", "没收到", false);
        Activity mall = openMall(peer._uid);
        // One chocolate costs 500, more than the 400 on hand, so the send is refused and neither
        // balance moves.
        give(mall, 1, "1");
        idleUntil(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(mall.isFinishing());
        assertEquals(400, me.diamond);
        assertEquals(0, peer.diamond);
    }
}
