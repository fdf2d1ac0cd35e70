/*
 * Tests the home tab of the main screen against the stub server. The first test adds three hosts
 * and a banner naming one of them, then checks that both the host list and the hot list render,
 * and that clicking the banner starts a screen for that host's uid. The second test adds 45 hosts
 * and checks paging. The list holds 20 hosts per page, and a slow drag past the end loads the next
 * page. A pull-down refresh goes back to the first page, after which scrolling loads page two
 * again.
 */
package com.jt.liaop.find.audio;

import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.jt.liaop.R;
import com.jt.liaop.main.FcMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** 首页: the banners, the hot list and the hosts of the server. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest extends FindAudioTest {

    @Test
    public void homeTabListsTheHostsOfTheServer() throws Exception {
        host("5310001", "小雨", 100, 900);
        host("5310002", "晴天", 200, 800);
        host("5310004", "小鹿", 0, 700);
        home().addBanner(3, "5310002", "晴天的房间", "");
        logIn(server.addUser("5310003", "阿明", true));
        final FcMainActivity main = Robolectric.buildActivity(FcMainActivity.class).setup().get();
        idleUntil(() -> findText(main, "小雨") != null && findText(main, "晴天") != null);
        // The two lists format charm differently, so each exact string can only match a row of its
        // own list.
        assertNotNull(findText(main, "魅力值 :900"));// 主播列表
        assertNotNull(findText(main, "魅力值: 800"));// 热门

        // The banner ViewPager is the first child of the vp container, and clicking its first page
        // must open the room of the uid given to addBanner.
        ViewPager banner = (ViewPager) ((ViewGroup) main.findViewById(R.id.vp)).getChildAt(0);
        banner.getChildAt(0).performClick();
        assertEquals("5310002", shadowOf(main).getNextStartedActivity().getStringExtra("userphone"));
    }

    /** The hosts shown (the list's first two rows are the refresh hint and the header). */
    private static int hosts(RecyclerView list) {
        // Example: once the first page has loaded the adapter reports 22 items, which gives 20
        // hosts.
        return list.getAdapter().getItemCount() - 2;
    }

    /** A finger drawn slowly (no fling) from one height of the list to another and let go. */
    private static void drag(RecyclerView list, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        // All three events share one x and are spaced 1000 ms apart, so the release speed stays
        // low and the gesture ends as a drag rather than a fling.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, fromY, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, 50, toY, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 50, toY, 0));
    }

    private static void scrollToTheEnd(RecyclerView list) throws Exception {
        // Jumps to the last item and waits until no further downward scroll is possible, so the
        // following drag pulls past the end of the list.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        idleUntil(() -> !list.canScrollVertically(1));
        drag(list, 300, 100);
    }

    @Test
    public void scrollingToTheEndLoadsEachNextPageAlsoAfterARefresh() throws Exception {
        // i runs from 10 to 54, giving 45 hosts with uids 5310110 to 5310154. Pages of 20 then
        // give 20, 40 and the rest on page three.
        for (int i = 10; i < 55; i++) {
            host("53101" + i, "翻页" + i, 100, 10);
        }
        logIn(server.addUser("5310199", "阿翻", true));
        FcMainActivity main = Robolectric.buildActivity(FcMainActivity.class).setup().get();
        RecyclerView list = (RecyclerView) main.findViewById(R.id.video_list);
        idleUntil(() -> list.getAdapter() != null && hosts(list) == 20);// the list gets its adapter with the first page
        scrollToTheEnd(list);
        idleUntil(() -> hosts(list) == 40);
        scrollToTheEnd(list);
        idleUntil(() -> hosts(list) > 40);// 第3页：这45位里余下的（还有别的测试的主播）

        list.scrollToPosition(0);
        idleUntil(() -> !list.canScrollVertically(-1));
        drag(list, 100, 400);// 下拉刷新
        // After the refresh only the first page is held again, so the next scroll to the end must
        // bring the count back to exactly 40.
        idleUntil(() -> hosts(list) == 20);
        scrollToTheEnd(list);
        idleUntil(() -> hosts(list) == 40);
    }
}
