/*
 * Robolectric tests of the recharge screen against the stub server's MeRoutes, which keeps
 * packages and orders. A package tap creates an unpaid order on the server; with no WeChat Pay in
 * the test environment the app toasts that WeChat cannot pay, and the balance changes only when
 * the server's payOrder acts as the payment provider. The other tests feed WeChat pay replies to
 * WXPayEntryActivity, and remove a package on the server after the grid has loaded to check that
 * the tap is refused.
 */
package com.jt.liaop.personal.me;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.jt.liaop.R;
import com.jt.liaop.ServerTest;
import com.jt.liaop.stub.server.MeRoutes;
import com.jt.liaop.stub.server.User;
import com.jt.liaop.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.jt.liaop.personal.me.MyProfileFragmentTest.login;
import static com.jt.liaop.personal.me.MyProfileFragmentTest.openMeTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Recharge: packages, an unpaid order, WeChat Pay not there, the provider's notice credits. */
@RunWith(RobolectricTestRunner.class)
public class ReChargeActivityTest extends ServerTest {

    /**
     * Reads the balance label.
     */
    private static String balance(Activity a) {
        return ((TextView) a.findViewById(R.id.personal_balance_value)).getText().toString();
    }

    @Test
    public void orderStaysUnpaidUntilTheProviderSaysPaid() throws Exception {
        User user = login("13907000041", "充值");
        user.diamond = 250;
        Fragment me = openMeTab();
        me.getView().findViewById(R.id.layout_account_surplus).performClick();
        Intent next = shadowOf(me.getActivity()).getNextStartedActivity();
        Activity recharge = Robolectric.buildActivity(ReChargeActivity.class, next).setup().get();
        RecyclerView grid = (RecyclerView) recharge.findViewById(R.id.rv);
        // A balance of 250 is expected to read "2.50元".
        idleUntil(() -> grid.getAdapter() != null && grid.getChildCount() == 3 && "2.50元".equals(balance(recharge)));
        TextView second = (TextView) grid.getChildAt(1).findViewById(R.id.pay_value);
        // The second package's label is "30.0元", matching the 3000 order amount checked below.
        assertEquals("30.0元", second.getText().toString());

        second.performClick();
        idleUntil(() -> !MeRoutes.of(server).orders("13907000041").isEmpty());
        // The order exists on the server, but WeChat Pay is not available here, so the app reports
        // that instead of paying.
        assertEquals("您手机中的微信不支持支付", ShadowToast.getTextOfLatestToast());
        MeRoutes.Order order = MeRoutes.of(server).orders("13907000041").get(0);
        assertFalse(order.paid);
        assertEquals(3000, order.money);
        // Creating the order alone must not credit anything.
        assertEquals(250, user.diamond);

        assertTrue(MeRoutes.of(server).payOrder(order.id));
        // A second notice for the same order returns false and must not credit again.
        assertFalse(MeRoutes.of(server).payOrder(order.id));
        // After the single successful notice the balance goes from 250 to 3550, shown as "35.50元"
        // on a fresh screen.
        assertEquals(3550, user.diamond);
        Activity again = Robolectric.buildActivity(ReChargeActivity.class).setup().get();
        idleUntil(() -> "35.50元".equals(balance(again)));
    }

    /** WeChat's reply to a payment, as its SDK hands it to the app's WXPayEntryActivity. */
    private static WXPayEntryActivity payReply(int errCode, String extData) {
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        PayResp reply = new PayResp();
        reply.errCode = errCode;
        // extData carries the order id the app looks up after the reply.
        reply.extData = extData;
        entry.onResp(reply);
        return entry;
    }

    @Test
    public void payReplyLooksUpTheOrderAndCloses() throws Exception {
        login("13907000043", "付款");
        Activity recharge = Robolectric.buildActivity(ReChargeActivity.class).setup().get();
        RecyclerView grid = (RecyclerView) recharge.findViewById(R.id.rv);
        idleUntil(() -> grid.getChildCount() == 3);
        grid.getChildAt(0).findViewById(R.id.pay_value).performClick();
        idleUntil(() -> !MeRoutes.of(server).orders("13907000043").isEmpty());
        String orderId = MeRoutes.of(server).orders("13907000043").get(0).id;

        WXPayEntryActivity paid = payReply(BaseResp.ErrCode.ERR_OK, orderId);
        // After a successful reply the screen finishes only once the order lookup is done, hence
        // the wait.
        idleUntil(paid::isFinishing);
        // A cancelled payment finishes at once, with no lookup to wait for.
        assertTrue(payReply(BaseResp.ErrCode.ERR_USER_CANCEL, orderId).isFinishing());
    }

    @Test
    public void packageWithdrawnMeanwhileIsRefused() throws Exception {
        login("13907000042", "晚了");
        Activity recharge = Robolectric.buildActivity(ReChargeActivity.class).setup().get();
        RecyclerView grid = (RecyclerView) recharge.findViewById(R.id.rv);
        idleUntil(() -> grid.getChildCount() == 3);
        // The package is removed only on the server, so the third grid cell still offers it.
        MeRoutes.Package gone = MeRoutes.of(server).packages.remove(2);
        try {
            grid.getChildAt(2).findViewById(R.id.pay_value).performClick();
            idleUntil(() -> "没有这个套餐".equals(ShadowToast.getTextOfLatestToast()));
            assertTrue(MeRoutes.of(server).orders("13907000042").isEmpty());
        } finally {
            // Put back even on failure, because the package list on the server is shared with
            // other tests.
            MeRoutes.of(server).packages.add(gone);
        }
    }
}
