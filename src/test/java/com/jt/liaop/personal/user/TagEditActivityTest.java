/*
 * Tests the tag editor: it opens with the chosen tags in the "tags" extra, loads every server tag
 * into tag_view and toggles a tag on each tap. Saving sends the selection to the server, returns
 * it as the result and closes; a refused save shows a toast and keeps the screen open. Saved tags
 * then appear on the user's home page.
 */
package com.jt.liaop.personal.user;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jt.liaop.R;
import com.jt.liaop.ServerTest;
import com.jt.liaop.stub.server.UserRoutes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Personal tags: picked from the server's list, saved, shown on one's page. */
@RunWith(RobolectricTestRunner.class)
public class TagEditActivityTest extends ServerTest {

    /**
     * Waits until the server's tag list has filled the view, since tapping earlier would find no
     * tags.
     */
    private static TagEditActivity open(String... tags) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TagEditActivity.class)
                .putStringArrayListExtra("tags", new ArrayList<>(Arrays.asList(tags)));
        final TagEditActivity screen = Robolectric.buildActivity(TagEditActivity.class, intent).setup().get();
        idleUntil(() -> ((ViewGroup) screen.findViewById(R.id.tag_view)).getChildCount() > 0);
        return screen;
    }

    /**
     * Matches a tag by its label and clicks it; an AssertionError is thrown when no child matches,
     * so a wrong name fails the test at once.
     */
    private static void tap(TagEditActivity screen, String name) {
        ViewGroup tags = (ViewGroup) screen.findViewById(R.id.tag_view);
        for (int i = 0; i < tags.getChildCount(); i++) {
            if (name.equals(((TextView) tags.getChildAt(i)).getText().toString())) {
                tags.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no tag " + name);
    }

    @Test
    public void savedTagsReachTheServerAndTheUsersPage() throws Exception {
        AppUser.signIn(server, "13923000001", "我");
        final TagEditActivity screen = open("阳光");
        // Every server tag is shown, not only the chosen ones.
        assertEquals(UserRoutes.of(server).tagNames.size(), ((ViewGroup) screen.findViewById(R.id.tag_view)).getChildCount());

        tap(screen, "旅行");
        // This tag was passed in as already chosen, so tapping it deselects it and only the other
        // two are saved.
        tap(screen, "阳光");
        tap(screen, "音乐");
        screen.findViewById(R.id.right_text).performClick();
        idleUntil(screen::isFinishing);
        assertEquals(Arrays.asList("旅行", "音乐"), UserRoutes.of(server).tags("13923000001"));
        assertEquals(Arrays.asList("旅行", "音乐"), shadowOf(screen).getResultIntent().getStringArrayListExtra("tags"));
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());

        UserHomeActivity4 page = UserHomeActivity4Test.open("13923000001");
        ViewGroup shown = (ViewGroup) page.findViewById(R.id.user_tag);
        assertEquals(2, shown.getChildCount());
        assertEquals("旅行", ((TextView) shown.getChildAt(0)).getText().toString());
    }

    @Test
    public void saveRefusedByTheServerKeepsTheScreenOpen() throws Exception {
        AppUser.signIn(server, "13923000011", "我");
        // Binding the guid to another uid makes the server refuse the save for the signed-in user,
        // so no tags are stored.
        server.bindGuid(com.jt.liaop.core.utils.AppUtil.getGuid(), "13923000019");// 设备不再属于登录的用户
        final TagEditActivity screen = open();
        tap(screen, "幽默");
        // Clearing earlier toasts lets the wait below return on this save's toast alone.
        ShadowToast.reset();
        screen.findViewById(R.id.right_text).performClick();
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("保存失败", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        assertTrue(UserRoutes.of(server).tags("13923000011").isEmpty());
    }
}
