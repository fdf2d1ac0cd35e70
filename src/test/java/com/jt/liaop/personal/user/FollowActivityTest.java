/*
 * Tests the follow screen under Robolectric against the stub server that ServerTest provides. Each
 * test seeds users and follow links on the server and opens FollowActivity through list(). list()
 * waits for the adapter to fill, then lays the list out so that text() can read a row's labels.
 */
package com.jt.liaop.personal.user;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jt.liaop.R;
import com.jt.liaop.ServerTest;
import com.jt.liaop.stub.server.User;
import com.jt.liaop.stub.server.UserRoutes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** The lists of whom a user follows and who follows the user. */
@RunWith(RobolectricTestRunner.class)
public class FollowActivityTest extends ServerTest {

    private static RecyclerView list(String uid, boolean follows) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FollowActivity.class)
                .putExtra("userphone", uid).putExtra("is_follow", follows);
        FollowActivity screen = Robolectric.buildActivity(FollowActivity.class, intent).setup().get();
        // The RecyclerView is the first child of the pic_rfrecycleview container, not that view
        // itself.
        final RecyclerView list = (RecyclerView) ((ViewGroup) screen.findViewById(R.id.pic_rfrecycleview)).getChildAt(0);
        // Rows arrive asynchronously, so without this wait the item count could still be 0.
        idleUntil(() -> list.getAdapter().getItemCount() > 0);
        // Measuring and laying out binds view holders; before that,
        // findViewHolderForAdapterPosition returns null and text() would throw.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /**
     * The position must already be bound by a layout pass, or the holder lookup is null.
     */
    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void showsWhomTheUserFollowsAndTheFans() throws Exception {
        User me = AppUser.signIn(server, "13924000001", "我");
        User idol = server.addUser("13924000002", "偶像", false);
        User fan = server.addUser("13924000003", "粉丝", true);
        UserRoutes.of(server).setFollowing(me, idol, true);
        // The fan follows me, but me does not follow back, so the fan's row shows the plain follow
        // label rather than the followed one.
        UserRoutes.of(server).setFollowing(fan, me, true);

        RecyclerView follows = list("13924000001", true);
        assertEquals(1, follows.getAdapter().getItemCount());
        assertEquals("偶像", text(follows, 0, R.id.item_user_name));
        assertEquals("已关注", text(follows, 0, R.id.item_follow_btn));

        RecyclerView fans = list("13924000001", false);
        assertEquals(1, fans.getAdapter().getItemCount());
        assertEquals("粉丝", text(fans, 0, R.id.item_user_name));
        assertEquals("关注", text(fans, 0, R.id.item_follow_btn));
    }

    @Test
    public void scrollingToTheEndOfAFullPageLoadsTheRest() throws Exception {
        User me = AppUser.signIn(server, "13924000011", "我");
        for (int i = 0; i < 25; i++) {
            // The suffix runs 10 to 34, giving 25 distinct uids from 13924100110 to 13924100134.
            UserRoutes.of(server).setFollowing(me, server.addUser("139241001" + (10 + i), "偶像" + i, false), true);
        }
        RecyclerView follows = list("13924000011", true);
        // Only a first page of 20 of the 25 loads at first.
        assertEquals(20, follows.getAdapter().getItemCount());

        follows.layout(0, 0, 1080, 400);// the screen shows part of the page
        follows.scrollBy(0, 100000);// a long swipe up
        // The next page adds the remaining 5.
        idleUntil(() -> follows.getAdapter().getItemCount() == 25);
    }
}
