/*
 * Checks the profit screens against data that earn seeds directly on the stub server: gift income,
 * a commission on an invitee's recharge, and two withdrawals. Each test logs in, seeds the data,
 * then walks from the me tab or from TotalProfitsActivity into a detail screen built from the
 * recorded intent. Amounts are in diamonds at 100 per yuan. The gifts' 1500 and the commission's
 * 300 total 1800, shown as 18.00元 on the me tab and 18.0元 on the profits screen.
 */
package com.jt.liaop.personal.me;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jt.liaop.R;
import com.jt.liaop.ServerTest;
import com.jt.liaop.stub.server.MeRoutes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.jt.liaop.personal.me.MyProfileFragmentTest.get;
import static com.jt.liaop.personal.me.MyProfileFragmentTest.login;
import static com.jt.liaop.personal.me.MyProfileFragmentTest.openMeTab;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Profits: the summary (me tab, 总收益), withdraw records and the invite profits. */
@RunWith(RobolectricTestRunner.class)
public class ProfitsTest extends ServerTest {

    /**
     * uid earns 1500 from three chocolates that sender gives, and 300 from invitee, who paid in
     * 3000; one withdrawal of 1000 was paid, one of 200 rejected.
     */
    private static void earn(String uid, String sender, String invitee) throws Exception {
        MeRoutes routes = MeRoutes.of(server);
        // The sender needs 2000 so three chocolates at 500 each can be paid; each client gets its
        // own guid binding so its raw requests act as that user.
        server.addUser(sender, "送礼的", true).diamond = 2000;
        server.bindGuid("guid-" + sender, sender);
        get("gift/send?guid=guid-" + sender + "&gift_id=2&count=3&user_id=" + uid);
        server.addUser(invitee, "小友", false);
        server.bindGuid("guid-" + invitee, invitee);
        routes.invite(uid, invitee);
        get("pay/do?guid=guid-" + invitee + "&amount=3000");
        // Marks the invitee's only order as paid; the 300 that uid earns from it is a tenth of the
        // 3000.
        routes.payOrder(routes.orders(invitee).get(0).id);
        // Status 2 is shown as 已提现 and status 3 as 被驳回 in the record list.
        routes.withdraw(uid, 1000).status = 2;
        routes.withdraw(uid, 200).status = 3;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String rowText(ListView list, int position, int id) {
        // Asks the adapter for a row with no recycled view, so this works whether or not the list
        // has laid its rows out.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void profitSummaryFromMeTab() throws Exception {
        login("13907000011", "赚钱");
        earn("13907000011", "13907000012", "13907000013");
        Fragment me = openMeTab();
        idleUntil(() -> "18.00元".equals(MyProfileFragmentTest.text(me, R.id.tv_total_profits)));
        me.getView().findViewById(R.id.total_income).performClick();
        Intent next = shadowOf(me.getActivity()).getNextStartedActivity();
        Activity profits = Robolectric.buildActivity(TotalProfitsActivity.class, next).setup().get();
        idleUntil(() -> "18.0元".equals(text(profits, R.id.total_income)));
        assertEquals("15.0元", text(profits, R.id.tv_level));
        // Invite income alone: the 300 commission.
        assertEquals("3.0元", text(profits, R.id.tv_income));
        // 1800 earned minus the 1000 paid out; the rejected 200 is not deducted.
        assertEquals("8.0元", text(profits, R.id.withdraw_profit));
        profits.findViewById(R.id.layout_level).performClick();
        Activity mine = Robolectric.buildActivity(MyProfits.class, shadowOf(profits).getNextStartedActivity()).setup().get();
        assertEquals("15.0元", text(mine, R.id.mypf));
    }

    @Test
    public void withdrawRecordsListEachRequest() throws Exception {
        login("13907000021", "提现");
        earn("13907000021", "13907000022", "13907000023");
        Activity profits = Robolectric.buildActivity(TotalProfitsActivity.class).setup().get();
        profits.findViewById(R.id.right_text).performClick();
        Intent next = shadowOf(profits).getNextStartedActivity();
        Activity records = Robolectric.buildActivity(WithDrawRecordActivity.class, next).setup().get();
        // Only the paid 1000 counts toward the withdrawn total.
        idleUntil(() -> "10.0元".equals(text(records, R.id.withdraw_number)));
        ListView list = (ListView) records.findViewById(R.id.listview);
        // One row per request, with the paid one at position 0.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("已提现", rowText(list, 0, R.id.withdraw_record_status));
        assertEquals("10.0元", rowText(list, 0, R.id.withdraw_record_money));
        assertEquals("被驳回", rowText(list, 1, R.id.withdraw_record_status));
    }

    @Test
    public void inviteProfitsListInvitedFriends() throws Exception {
        login("13907000031", "邀请人");
        earn("13907000031", "13907000032", "13907000033");
        Activity profits = Robolectric.buildActivity(TotalProfitsActivity.class).setup().get();
        idleUntil(() -> "3.0元".equals(text(profits, R.id.tv_income)));
        profits.findViewById(R.id.layout_income).performClick();
        Intent next = shadowOf(profits).getNextStartedActivity();
        Activity invites = Robolectric.buildActivity(InviteProfitsAcitivity.class, next).setup().get();
        assertEquals("3.0元", text(invites, R.id.total_income));
        // The total is checked at once, while the friend count of 1 has to be waited for.
        idleUntil(() -> "1".equals(text(invites, R.id.tv1)));
        ListView list = (ListView) invites.findViewById(R.id.invite_friend);
        assertEquals("小友", rowText(list, 0, R.id.friend_name));
        // The friend's recharge of 3000 diamonds shows as 30.0元.
        assertEquals("30.0元", rowText(list, 0, R.id.recharge_count));
        assertEquals("3.0元", rowText(list, 0, R.id.fd_profit));
    }
}
