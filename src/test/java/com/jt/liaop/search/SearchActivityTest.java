/*
 * Exercises SearchActivity against the test server. search() types a keyword into search_edit and
 * fires the IME search action, and the results land in the search_recyclerView adapter, which each
 * test waits on with idleUntil. row() forces a measure and a layout so the RecyclerView binds its
 * rows. One test checks that a nickname fragment matches exactly one user. The other checks that
 * the follow button switches between 关注 and 已关注, and that the server's follow relation and
 * follower_count change with it.
 */
package com.jt.liaop.search;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.jt.liaop.R;
import com.jt.liaop.ServerTest;
import com.jt.liaop.personal.user.AppUser;
import com.jt.liaop.search.ui.SearchActivity;
import com.jt.liaop.stub.server.UserRoutes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** User search from the me tab, and following a user found. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest extends ServerTest {

    private static RecyclerView search(SearchActivity screen, String keyword) {
        EditText edit = (EditText) screen.findViewById(R.id.search_edit);
        // Robolectric reports the focused view only when told
        shadowOf(screen).setCurrentFocus(edit);
        edit.setText(keyword);
        // Calling onEditorAction directly hands the search action to the EditText's listener, just
        // as the keyboard would.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The list is returned before any results arrive, so callers must wait on its adapter
        // count.
        return (RecyclerView) screen.findViewById(R.id.search_recyclerView);
    }

    private static View row(RecyclerView list, int position) {
        // measure(0, 0) uses unspecified specs, and the fixed 1080×1920 layout gives the list room
        // for its first rows. Without a layout, findViewHolderForAdapterPosition returns null and
        // the itemView access throws.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void findsAUserByKeyword() throws Exception {
        AppUser.signIn(server, "13922000001", "我");
        // The second user's nickname shares no character with the keyword, so the count of 1
        // proves that non-matching users are left out.
        server.addUser("13922000002", "向日葵小姐", false);
        server.addUser("13922000003", "月亮先生", true);
        SearchActivity screen = Robolectric.buildActivity(SearchActivity.class).setup().get();
        final RecyclerView list = search(screen, "向日葵");
        idleUntil(() -> list.getAdapter().getItemCount() > 0);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("向日葵小姐", ((TextView) row(list, 0).findViewById(R.id.item_user_name)).getText().toString());
    }

    @Test
    public void followThenUnfollowChangesTheServerAndTheButton() throws Exception {
        AppUser.signIn(server, "13922000011", "我");
        server.addUser("13922000012", "被关注的人", false);
        SearchActivity screen = Robolectric.buildActivity(SearchActivity.class).setup().get();
        final RecyclerView list = search(screen, "13922000012");
        idleUntil(() -> list.getAdapter().getItemCount() > 0);
        final TextView button = (TextView) row(list, 0).findViewById(R.id.item_follow_btn);
        assertEquals("关注", button.getText().toString());

        button.performClick();
        // The row is fetched again on every check instead of reusing button, since the adapter may
        // rebind or replace the row's view after the follow reply.
        idleUntil(() -> "已关注".equals(((TextView) row(list, 0).findViewById(R.id.item_follow_btn)).getText().toString()));
        assertTrue(UserRoutes.of(server).isFollowing("13922000011", "13922000012"));
        // follower_count is held as a string on the server user, so it is compared with "1".
        assertEquals("1", server.user("13922000012").follower_count);

        row(list, 0).findViewById(R.id.item_follow_btn).performClick();
        idleUntil(() -> "关注".equals(((TextView) row(list, 0).findViewById(R.id.item_follow_btn)).getText().toString()));
        assertFalse(UserRoutes.of(server).isFollowing("13922000011", "13922000012"));
        assertEquals("0", server.user("13922000012").follower_count);
    }
}
