/*
 * Drives two settings rows from SettingActivity. driftSwitch taps the drift-bottle row, builds
 * DriftMessageNotifyActivity from the recorded intent and returns its switch view. Calling it
 * twice gives a new screen each time, so the second call shows what the app kept after the first
 * toggle. The about test reads the version text and counts taps on the version name.
 */
package com.jt.liaop.personal.setting;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.jt.liaop.HeydoApplication;
import com.jt.liaop.R;
import com.jt.liaop.ServerTest;
import com.jt.liaop.stub.server.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.jt.liaop.personal.me.MyProfileFragmentTest.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings rows: the drift-bottle message switch and the about page. */
@RunWith(RobolectricTestRunner.class)
public class DriftAndAboutTest extends ServerTest {

    /** Taps 漂流瓶消息 in settings; the switch of the screen it opens. */
    private static View driftSwitch(Activity settings) {
        settings.findViewById(R.id.drift_setting).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        return Robolectric.buildActivity(DriftMessageNotifyActivity.class, next).setup().get().findViewById(R.id.setting_disturb_btn);
    }

    @Test
    public void driftSwitchIsSentToTheServerAndShownSoOnReturn() throws Exception {
        User user = login("13907000101", "漂流");
        user.bottle_switch = 1;
        // The cached user is set as well, so the screen starts selected whichever copy it reads.
        HeydoApplication.instance.getUserInfo().getUser().setBottle_switch(1);
        Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        View toggle = driftSwitch(settings);
        assertTrue(toggle.isSelected());
        toggle.performClick();
        // A tap sends the new value; the stub user's field changes to 0 once the server has it.
        idleUntil(() -> user.bottle_switch == 0);
        assertFalse(toggle.isSelected());
        View again = driftSwitch(settings);// 离开再进
        // A freshly built screen also shows the switch off, so the change outlives the screen that
        // made it.
        assertFalse(again.isSelected());
        again.performClick();
        idleUntil(() -> user.bottle_switch == 1);
        assertTrue(again.isSelected());
    }

    @Test
    public void aboutShowsVersionAndSixQuickTapsOpenDiagnostics() throws Exception {
        login("13907000102", "关于");
        Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.about_layout).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        Activity about = Robolectric.buildActivity(AboutActivity.class, next).setup().get();
        String versionName = about.getPackageManager().getPackageInfo(about.getPackageName(), 0).versionName;
        // When the package has no versionName, the expected text is empty.
        assertEquals(versionName == null ? "" : versionName, ((TextView) about.findViewById(R.id.about_version)).getText().toString());
        for (int i = 0; i < 5; i++) {
            about.findViewById(R.id.app_version_name).performClick();
        }
        // Five taps are not enough to open anything.
        assertNull(shadowOf(about).getNextStartedActivity());
        about.findViewById(R.id.app_version_name).performClick();
        assertEquals(CaiDanActivity.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
    }
}
