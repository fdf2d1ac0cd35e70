/*
 * Checks that a host can only pick voice prices its cumulative talk time unlocks. The setup screen
 * shows the current price and opens the price list for a result. In the list, a tap on a locked
 * row is ignored and a tap on an unlocked one is sent to the server. The list's result is then
 * handed back by hand, so the setup screen shows the new price. Prices travel in hundredths: 100
 * reads "1.00钻石/分钟" and 200 reads "2.00钻石/分钟".
 */
package com.jt.liaop.find.audio;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jt.liaop.R;
import com.jt.liaop.find.audio.ui.AudioOrderPriceActivity;
import com.jt.liaop.find.audio.ui.CallSteupPriceActivity;
import com.jt.liaop.stub.server.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** 设置通话价格: the host picks a voice price among those its talk time unlocks. */
@RunWith(RobolectricTestRunner.class)
public class CallPriceTest extends FindAudioTest {

    /** Taps the row of the price list showing the text. */
    private static void tapRow(AudioOrderPriceActivity prices, String text) {
        ListView list = (ListView) prices.findViewById(R.id.listview_order_price);
        // Only rows currently laid out are children of the ListView, so a price scrolled off
        // screen would not be found. Every matching row is clicked, not just the first.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (findText(list.getChildAt(i), text) != null) {
                list.getChildAt(i).performClick();
            }
        }
    }

    @Test
    public void hostSetsAnUnlockedVoicePrice() throws Exception {
        User me = hostOf(signUp("13853100111", "小琪", false), 100);
        // Six hundred seconds is ten minutes of talk, enough for the 2.00 price but not for 5.00.
        me.total_time = 600;
        Intent hub = new Intent(RuntimeEnvironment.getApplication(), CallSteupPriceActivity.class)
                .putExtra("is_video_auth", 1).putExtra("ad_price", me.now_price).putExtra("video_price", me.video_price);
        CallSteupPriceActivity setup = Robolectric.buildActivity(CallSteupPriceActivity.class, hub).setup().get();
        assertEquals("1.00钻石/分钟", ((TextView) setup.findViewById(R.id.audio_price)).getText().toString());
        setup.findViewById(R.id.audio_item).performClick();
        // The captured intent builds the price list below, and later carries its result back to
        // this screen.
        ShadowActivity.IntentForResult pick = shadowOf(setup).getNextStartedActivityForResult();

        final AudioOrderPriceActivity prices = Robolectric.buildActivity(AudioOrderPriceActivity.class, pick.intent).setup().get();
        // Each poll advances the main looper clock by 50 ms, so delayed posts that load the list
        // get to run.
        idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return findText(prices, "5.00钻石/分钟") != null;
        });
        tapRow(prices, "5.00钻石/分钟");// 累计通话不够，选不了
        // A result code of 0 is RESULT_CANCELED, meaning the locked row set no result.
        assertEquals(0, shadowOf(prices).getResultCode());
        tapRow(prices, "2.00钻石/分钟");
        // Going back commits the choice. The wait ends only when the stub user's price reaches
        // 200, so the server has taken the change.
        prices.findViewById(R.id.ll_btn_back).performClick();
        idleUntil(() -> me.now_price == 200);

        // Robolectric does not route results between separately built activities, so the list's
        // code and intent are passed to the setup screen here.
        shadowOf(setup).receiveResult(pick.intent, shadowOf(prices).getResultCode(), shadowOf(prices).getResultIntent());
        assertEquals("2.00钻石/分钟", ((TextView) setup.findViewById(R.id.audio_price)).getText().toString());
    }
}
