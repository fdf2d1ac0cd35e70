/*
 * Runs the discover tab of the main screen against stub hosts. Three cards show the most recently
 * added hosts, newest first. Tapping a card opens that host's page after a delay, which leaving
 * the screen cancels. The refresh button moves on through the deck, and after logging in the deck
 * continues from where the guest left it. A logged-in video host can throw a drift bottle: a
 * dialog takes the text, the bottle screen sends it and finishes, and its result is handed back to
 * the main screen.
 */
package com.jt.liaop.find.audio;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jt.liaop.R;
import com.jt.liaop.core.utils.AppUtil;
import com.jt.liaop.find.audio.ui.BottleActivity;
import com.jt.liaop.main.FcMainActivity;
import com.jt.liaop.personal.user.UserHomeActivity4;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** 发现: the three cards of hosts, and the drift bottle of a video host. */
@RunWith(RobolectricTestRunner.class)
public class FindAudioFragmentTest extends FindAudioTest {

    /** A new install: Robolectric clears the app's data for each test, but not the guid that AppUtil holds. */
    @Before
    public void newDevice() {
        ReflectionHelpers.setStaticField(AppUtil.class, "guid", null);
    }

    /**
     * Taps the discover tab and idles 100 ms so the tab's first posts run. Callers still wait for
     * the cards to fill.
     */
    private static ActivityController<FcMainActivity> discoverTab() {
        ActivityController<FcMainActivity> main = Robolectric.buildActivity(FcMainActivity.class).setup();
        main.get().findViewById(R.id.tab_discover).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return main;
    }

    private static String name(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    @Test
    public void cardsShowThreeHostsOpenTheirPageAndChangeOnRequest() throws Exception {
        host("5310085", "朵朵", 100, 0);
        host("5310083", "笑笑", 100, 0);
        host("5310082", "圆圆", 100, 0);
        host("5310081", "甜甜", 100, 0);
        logIn(server.addUser("5310084", "小刚", true));
        final FcMainActivity main = discoverTab().get();
        final View card1 = main.findViewById(R.id.author_1);
        idleUntil(() -> "甜甜".equals(name(card1, R.id.tv_author_name)));
        assertEquals("圆圆", name(main.findViewById(R.id.author_2), R.id.tv_author_name));
        // The third card's name has its own id, so it is looked up from the window's decor view.
        assertEquals("笑笑", name(main.getWindow().getDecorView(), R.id.tv_author_name_3));

        card1.performClick();
        // The page opens only after a delay, so the clock is moved a second before looking for the
        // started activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent page = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(UserHomeActivity4.class.getName(), page.getComponent().getClassName());
        // The page is keyed by the host's number, here that of 甜甜, who was added last and so shows
        // first.
        assertEquals("5310081", page.getStringExtra("userphone"));

        // Handing back a result with no intent mimics coming back from the host's page before
        // refreshing.
        shadowOf(main).receiveResult(page, 0, null);
        main.findViewById(R.id.iv_random_author).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After the first three, the refresh brings the one remaining host, 朵朵, the first added.
        idleUntil(() -> "朵朵".equals(name(card1, R.id.tv_author_name)));
    }

    @Test
    public void leavingWithinTheSecondAfterTappingACardOpensNoPage() throws Exception {
        host("5310093", "甜甜", 100, 0);
        logIn(server.addUser("5310094", "小刚", true));
        ActivityController<FcMainActivity> main = discoverTab();
        View card1 = main.get().findViewById(R.id.author_1);
        idleUntil(() -> "甜甜".equals(name(card1, R.id.tv_author_name)));

        card1.performClick();
        // The screen is destroyed inside the one-second delay, so the pending page must not open.
        main.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(shadowOf(main.get()).getNextStartedActivity());
    }

    @Test
    public void afterLogInTheDeckGoesOnWhereTheGuestLeftIt() throws Exception {
        String[] names = {"一号", "二号", "三号", "四号", "五号", "六号"};
        for (int i = 0; i < names.length; i++) {
            // The numbers run from 5310860 to 5310865, and 六号 is added last.
            host("531086" + i, names[i], 100, 0);
        }
        FcMainActivity main = discoverTab().get();// 还没登录
        View card1 = main.findViewById(R.id.author_1);
        // The guest sees 六号, 五号 and 四号 first.
        idleUntil(() -> "六号".equals(name(card1, R.id.tv_author_name)));

        logIn(server.addUser("5310866", "小刚", true));
        main.findViewById(R.id.iv_random_author).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After logging in, the refresh goes on with 三号 and 二号 rather than starting over from 六号.
        idleUntil(() -> "三号".equals(name(card1, R.id.tv_author_name)));
        assertEquals("二号", name(main.findViewById(R.id.author_2), R.id.tv_author_name));
    }

    @Test
    public void videoHostThrowsADriftBottle() throws Exception {
        logIn(host("5310091", "小露", 100, 0));
        FcMainActivity main = discoverTab().get();
        shown(main.getWindow().getDecorView(), R.id.ll_audio_float).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.et_bottle_input)).setText("今晚有人聊天吗");
        input.findViewById(R.id.btn_bottle_confirm).performClick();

        ShadowActivity.IntentForResult flight = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(BottleActivity.class.getName(), flight.intent.getComponent().getClassName());
        // The bottle is on the server before the bottle screen is even built, so sending starts
        // from the dialog's confirm.
        idleUntil(() -> home().bottlesOf("5310091").contains("今晚有人聊天吗"));
        BottleActivity bottle = Robolectric.buildActivity(BottleActivity.class, flight.intent).setup().get();
        // The clock moves 500 ms per poll until the bottle screen closes itself.
        idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return bottle.isFinishing();
        });
        shadowOf(main).receiveResult(flight.intent, shadowOf(bottle).getResultCode(), shadowOf(bottle).getResultIntent());
        // The toast is checked only after the bottle screen's result has been handed back to the
        // main screen.
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
    }
}
