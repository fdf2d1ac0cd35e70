/*
 * Exercises the settings screen against the stub server: opening it from the me tab, the bound
 * phone and real-name state, the version check, clearing the cache and logging out. Tests share
 * the static login, openMeTab and get helpers. Server settings and the system property one test
 * changes are restored in finally blocks so other tests start from the defaults. Logout is checked
 * on each side it touches: the stored phone, the logout broadcast, the guid binding on the server,
 * the IM relay and the signalling event log.
 */
package com.jt.liaop.personal.setting;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.jt.liaop.HeydoApplication;
import com.jt.liaop.R;
import com.jt.liaop.ServerTest;
import com.jt.liaop.core.update.UpdateHelper;
import com.jt.liaop.core.update.ui.UpdateActivity2;
import com.jt.liaop.core.utils.AppUtil;
import com.jt.liaop.find.audio.presents.AgoraManager;
import com.jt.liaop.personal.login.LoginManager;
import com.jt.liaop.stub.server.HomeRoutes;
import com.jt.liaop.stub.server.ImRelay;
import com.jt.liaop.stub.server.MeRoutes;
import com.jt.liaop.stub.server.User;
import com.jt.liaop.util.PrefsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import static com.jt.liaop.personal.me.MyProfileFragmentTest.get;
import static com.jt.liaop.personal.me.MyProfileFragmentTest.login;
import static com.jt.liaop.personal.me.MyProfileFragmentTest.openMeTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings: the screen from the me tab, version check, clear cache, logout. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest extends ServerTest {

    /**
     * Every id passed here must name a TextView, or the cast fails.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Opens 设置 from the me tab once the profile has loaded. */
    static Activity openSettings(String uid) throws Exception {
        Fragment me = openMeTab();
        // Waiting for the uid in the profile text ensures the me tab has loaded before its
        // settings row is tapped.
        idleUntil(() -> ((TextView) me.getView().findViewById(R.id.user_id)).getText().toString().endsWith(uid));
        me.getView().findViewById(R.id.layout_setting).performClick();
        // The fragment's click is recorded on its host activity's shadow, so the started intent is
        // taken from there.
        Intent next = shadowOf(me.getActivity()).getNextStartedActivity();
        return Robolectric.buildActivity(SettingActivity.class, next).setup().get();
    }

    @Test
    public void settingsShowBoundPhoneAndRealNameState() throws Exception {
        login("13907000081", "设置").phone = "13800001111";
        Activity settings = openSettings("13907000081");
        assertEquals("13800001111", text(settings, R.id.tv_phone_number));
        assertEquals(View.VISIBLE, settings.findViewById(R.id.change_password).getVisibility());
        idleUntil(() -> "未认证".equals(text(settings, R.id.ceti_status)));
        assertTrue(settings.findViewById(R.id.certification).isClickable());

        // Setting the server's real-name flag to 1 and building a fresh screen reaches the
        // verified state, where the certification row stops being clickable.
        MeRoutes.of(server).realName.put("13907000081", 1);
        Activity verified = Robolectric.buildActivity(SettingActivity.class).setup().get();
        idleUntil(() -> "已认证".equals(text(verified, R.id.ceti_status)));
        assertFalse(verified.findViewById(R.id.certification).isClickable());
    }

    @Test
    public void versionCheckToastsOrOffersTheUpdate() throws Exception {
        login("13907000082", "升级");
        Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.check_version_layout).performClick();
        idleUntil(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));

        // upgradeType "1" with version code 99 makes the check offer a forced update; finally puts
        // both back so other tests see the up-to-date case.
        server.settings.upgradeType = "1";
        server.settings.versionCode = 99;
        try {
            settings.findViewById(R.id.check_version_layout).performClick();
            Intent[] update = new Intent[1];
            // The one-element array lets the polling lambda keep the intent it found, since a
            // lambda cannot assign a local.
            idleUntil(() -> (update[0] = shadowOf(settings).getNextStartedActivity()) != null);
            assertEquals(UpdateActivity2.class.getName(), update[0].getComponent().getClassName());
            assertTrue(update[0].getBooleanExtra(UpdateHelper.KEY_FORCE, false));
        } finally {
            server.settings.upgradeType = "0";
            server.settings.versionCode = 1;
        }
    }

    @Test
    public void clearCacheEmptiesTheCacheFolder() throws Exception {
        login("13907000083", "清理");
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pic.jpg");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            // 1536 bytes is 1.5 KiB, which the screen formats as "1.50KB"; after clearing it reads
            // "0.0B".
            out.write(new byte[1536]);
        }
        Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("1.50KB", text(settings, R.id.cache_size));
        settings.findViewById(R.id.clear_cache).performClick();
        assertFalse(cached.exists());
        assertEquals("0.0B", text(settings, R.id.cache_size));
        assertEquals("清除成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logoutEndsTheSessionOnServerDeviceImAndSignalling() throws Exception {
        User me = login("13907000084", "退出");
        HeydoApplication.instance.getUserInfo().setSig(me.sig);
        PrefsUtil.putInt(RuntimeEnvironment.getApplication(), "heart_time", 60);
        // Cleared in finally so later tests go back to shadowed services.
        System.setProperty("robolectric.bindRealServices", "true");// 主页面绑定的通话服务是真的
        try {
            Activity settings = openSettings("13907000084");
            HeydoApplication.liveManager.login(me._uid, me.sig);// 启动页与登录页登录IM与信令
            AgoraManager.loginAgora(me._uid);
            // Both sessions must be live and the heartbeat running before logout, so the later
            // checks prove logout ended them.
            idleUntil(() -> ImRelay.of(server).isOnline(me._uid) && HomeRoutes.of(server).beating(me._uid));
            settings.findViewById(R.id.user_log_out).performClick();
            assertTrue(settings.isFinishing());
            // Logout leaves the stored phone as an empty string.
            assertEquals("", LoginManager.getInstance().getUserPhone(settings));
            List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
            assertTrue(sent.stream().anyMatch(i -> "com.jt.liaop.LOGOUT".equals(i.getAction())));
            // Server side, the guid is unbound first; then the IM relay shows the user offline and
            // the signalling event log records the logout.
            idleUntil(() -> server.userOfGuid(AppUtil.getGuid()) == null);
            idleUntil(() -> !ImRelay.of(server).isOnline(me._uid) && get("agora/events?account=" + me._uid).contains("未登录信令"));
        } finally {
            System.clearProperty("robolectric.bindRealServices");
        }
    }
}
