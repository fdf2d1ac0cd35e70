package com.jt.liaop.find.audio;

import com.jt.liaop.main.FcMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertNotNull;

/** 首页: hosts from the server's room list and its hot list. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest extends FindAudioTest {

    @Test
    public void homeTabListsTheHostsOfTheServer() throws Exception {
        host("5310001", "小雨", 100, 900);
        host("5310002", "晴天", 200, 800);
        host("5310004", "小鹿", 0, 700);
        logIn(server.addUser("5310003", "阿明", true));
        final FcMainActivity main = Robolectric.buildActivity(FcMainActivity.class).setup().get();
        idleUntil(() -> findText(main, "小雨") != null && findText(main, "晴天") != null);
        assertNotNull(findText(main, "魅力值 :900"));
    }
}
