/*
 * Tests the 找人 tab against the stub server. Three hosts open rooms, one is turned into a man
 * without video authorisation, and a logged-in man opens the tab. By default the women are listed
 * and the man is not. The filter button starts SelectActivity for a result, and its picks (boy,
 * all list) are handed back to the main screen, which then lists the man and drops the women. Each
 * check waits with idleUntil because the lists load from the server asynchronously.
 */
package com.jt.liaop.find.audio;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.jt.liaop.R;
import com.jt.liaop.main.FcMainActivity;
import com.jt.liaop.personal.me.SelectActivity;
import com.jt.liaop.stub.server.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** 找人: the voice hosts of the server, women with video first, then as the filter screen says. */
@RunWith(RobolectricTestRunner.class)
public class FindFragmentTest extends FindAudioTest {

    @Test
    public void findTabListsHostsAndFilters() throws Exception {
        host("5310071", "小桃", 100, 600);
        host("5310072", "小兰", 100, 500);
        User man = host("5310073", "阿强", 100, 400);
        // These fields are changed on the server's user after host() opened the room, so the first
        // fetch of the list already sees a man without video.
        man.isMan = true;
        man.is_video_auth = 0;
        logIn(server.addUser("5310074", "阿杰", true));
        final FcMainActivity main = Robolectric.buildActivity(FcMainActivity.class).setup().get();
        main.findViewById(R.id.tab_find).performClick();
        // Lets the newly shown tab lay out once before polling, since findText only matches
        // visible views.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));// 显示后布局一次
        idleUntil(() -> findText(main, "小桃") != null);
        assertNull(findText(main, "阿强"));

        // Uses shown because other tabs and pages hold views with the same right_button id, and
        // only the visible one is the filter button.
        shown(main.getWindow().getDecorView(), R.id.right_button).performClick();
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(SelectActivity.class.getName(), pick.getComponent().getClassName());
        SelectActivity select = Robolectric.buildActivity(SelectActivity.class, pick).setup().get();
        select.findViewById(R.id.boy).performClick();
        select.findViewById(R.id.all_list).performClick();
        findText(select, "确定").performClick();
        // Delivers the selection screen's result to the main screen for the request it started, as
        // the system would on a device.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, shadowOf(select).getResultIntent());
        idleUntil(() -> findText(main, "阿强") != null);
        assertNull(findText(main, "小桃"));
    }
}
