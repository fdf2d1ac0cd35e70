package com.jt.liaop.find.audio;

import android.support.v4.view.ViewPager;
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
        assertNotNull(findText(main, "魅力值 :900"));// 主播列表
        assertNotNull(findText(main, "魅力值: 800"));// 热门

        ViewPager banner = (ViewPager) ((ViewGroup) main.findViewById(R.id.vp)).getChildAt(0);
        banner.getChildAt(0).performClick();
        assertEquals("5310002", shadowOf(main).getNextStartedActivity().getStringExtra("userphone"));
    }
}
