/*
 * Tests both ranking pages against the stub server. The test creates a host with charm 9999 and a
 * caller bound to a guid of his own. It plays his call to her with raw server requests: a channel
 * key, two paybills and a quit. A third user then logs in, opens the discover tab and the ranking
 * screen. The test waits until the charm page's first row names the host with 9999 and the wealth
 * page's first row names the caller with 1.0万.
 */
package com.jt.liaop.find.audio;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.jt.liaop.R;
import com.jt.liaop.find.audio.ui.CharmRankFragment;
import com.jt.liaop.find.audio.ui.RankingListActivity;
import com.jt.liaop.find.audio.ui.WealthRankFragment;
import com.jt.liaop.main.FcMainActivity;
import com.jt.liaop.stub.server.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** 排行榜: hosts by charm, callers by what their calls cost them. */
@RunWith(RobolectricTestRunner.class)
public class RankingListActivityTest extends FindAudioTest {

    /**
     * Searches the ranking screen's fragments for the page class that already has a view. It
     * returns "" while that page isn't built, so idleUntil keeps polling instead of throwing.
     */
    private static String text(RankingListActivity rank, Class<? extends Fragment> page, int id) {
        for (Fragment f : rank.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(f) && f.getView() != null) {
                return ((TextView) f.getView().findViewById(id)).getText().toString();
            }
        }
        return "";
    }

    @Test
    public void rankingsListTopCharmAndTopSpender() throws Exception {
        User star = host("5310101", "星星", 5000, 9999);
        User rich = server.addUser("5310102", "大款", true);
        rich.diamond = 20000;
        // Binding this guid to the caller lets the raw requests below act as him, the way logIn
        // binds the device's guid for the screen user.
        server.bindGuid("guid-" + rich._uid, rich._uid);
        play("audio/channel/key", "guid", "guid-" + rich._uid, "user_id", rich._uid, "channel_id", star.audio_room_id, "room_user_id", star._uid, "is_video", "0");
        play("audio/room/paybill", "guid", "guid-" + rich._uid, "room_id", star.audio_room_id);
        play("audio/room/paybill", "guid", "guid-" + rich._uid, "room_id", star.audio_room_id);
        play("audio/room/quit", "guid", "guid-" + rich._uid, "room_id", star.audio_room_id);
        logIn(server.addUser("5310103", "小林", true));

        FcMainActivity main = Robolectric.buildActivity(FcMainActivity.class).setup().get();
        main.findViewById(R.id.tab_discover).performClick();
        // Lets the discover tab lay out, so that shown finds ll_ranking as visible.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        shown(main.getWindow().getDecorView(), R.id.ll_ranking).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        final RankingListActivity rank = Robolectric.buildActivity(RankingListActivity.class, opened).setup().get();
        idleUntil(() -> "星星".equals(text(rank, CharmRankFragment.class, R.id.tv_1_name)));
        assertEquals("9999", text(rank, CharmRankFragment.class, R.id.tv_1_value));
        idleUntil(() -> "大款".equals(text(rank, WealthRankFragment.class, R.id.tv_1_name)));
        // Two paybills at her price of 5000 come to the 10000 that the wealth page shows as 1.0万.
        assertEquals("1.0万", text(rank, WealthRankFragment.class, R.id.tv_1_value));
    }
}
