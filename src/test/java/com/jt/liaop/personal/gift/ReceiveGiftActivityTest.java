/*
 * Seeds the server with a viewer bound to this device, a receiver and a well-funded sender, sends
 * gifts through the server's gift route, then opens the receiver's home page and follows its gift
 * link to the received-gifts grid. The grid is expected to hold one cell per gift id, with the
 * counts summed.
 */
package com.jt.liaop.personal.gift;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.jt.liaop.HeydoApplication;
import com.jt.liaop.R;
import com.jt.liaop.ServerTest;
import com.jt.liaop.core.utils.AppUtil;
import com.jt.liaop.data.model_new.UserInfo;
import com.jt.liaop.personal.user.UserHomeActivity4;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A user's received gifts, opened from the user's home page. */
@RunWith(RobolectricTestRunner.class)
public class ReceiveGiftActivityTest extends ServerTest {

    /**
     * Sends a gift with a GET request; the values go into the query as they are, so they must need
     * no URL encoding. Reading one byte waits for the server's reply, and try-with-resources
     * closes the stream.
     */
    private static void give(String fromGuid, String giftId, int count, String to) throws Exception {
        try (InputStream in = new URL(server.url() + "gift/send?guid=" + fromGuid + "&gift_id=" + giftId
                + "&count=" + count + "&user_id=" + to).openStream()) {
            in.read();
        }
    }

    /**
     * position is an index among the grid's laid-out children, not an adapter position.
     */
    private static String cell(RecyclerView grid, int position, int id) {
        return ((TextView) grid.getChildAt(position).findViewById(id)).getText().toString();
    }

    @Test
    public void receivedGiftsAreTalliedPerGift() throws Exception {
        server.addUser("13907000071", "看的人", true);
        server.bindGuid(AppUtil.getGuid(), "13907000071");
        HeydoApplication.instance.setUserInfo(new UserInfo("13907000071"));
        server.addUser("13907000072", "收礼的", false);
        // The large diamond balance keeps the gifts below from being refused for lack of diamonds.
        server.addUser("13907000073", "送礼的", true).diamond = 10000;
        server.bindGuid("guid-73", "13907000073");
        give("guid-73", "1", 2, "13907000072");
        give("guid-73", "3", 1, "13907000072");
        // Gift 1 is sent twice (2 + 3) and gift 3 once, so the grid should show gift 1 as x5 and
        // gift 3 as x1; the assertions expect their names 玫瑰 and 钻戒.
        give("guid-73", "1", 3, "13907000072");

        Activity home = Robolectric.buildActivity(UserHomeActivity4.class,
                new Intent().putExtra("userphone", "13907000072")).setup().get();
        home.findViewById(R.id.gift_more).performClick();
        // Robolectric does not start the next activity itself, so the captured intent is used to
        // build it by hand.
        Intent next = shadowOf(home).getNextStartedActivity();
        Activity gifts = Robolectric.buildActivity(ReceiveGiftActivity.class, next).setup().get();
        RecyclerView grid = (RecyclerView) gifts.findViewById(R.id.rv);
        // Two cells rather than three: the two sends of gift 1 are merged.
        idleUntil(() -> grid.getChildCount() == 2);
        assertEquals("玫瑰", cell(grid, 0, R.id.name));
        assertEquals("x5", cell(grid, 0, R.id.num));
        assertEquals("钻戒", cell(grid, 1, R.id.name));
        assertEquals("x1", cell(grid, 1, R.id.num));
    }
}
