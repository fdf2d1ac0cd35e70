/*
 * Fetches the three start-up replies from the shared test server over plain HTTP and checks that
 * JsonDao's parsers map each field. The server is static and shared by every test in the run, so
 * settings changed here affect later tests.
 */
package com.jt.liaop.data.dao;

import com.jt.liaop.ServerTest;
import com.jt.liaop.data.model_new.AppInitialEntity;
import com.jt.liaop.data.model_new.UserEntity;
import com.jt.liaop.stub.server.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The splash's three replies, as the server stand-in sends them, read by JsonDao. */
@RunWith(RobolectricTestRunner.class)
public class JsonDaoTest extends ServerTest {

    private static String get(String path) throws Exception {
        try (InputStream in = new URL(server.url() + path).openStream()) {
            // The \A delimiter matches only the start of input, so next returns the whole reply as
            // one string; an empty reply would throw NoSuchElementException.
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    @Test
    public void readsTheStartUpSettings() throws Exception {
        server.settings.review = 1;
        server.settings.upgradeType = "1";
        server.settings.startImage = "http://img/start.png";
        AppInitialEntity entity = JsonDao.parseAppInitial(get("initial?guid=g"));
        // Reset right after the fetch and before the asserts, so a failing assert cannot leave
        // review at 1 for later tests.
        server.settings.review = 0;
        assertEquals(1, entity.getaSwitch().getReview());
        // These two compare against the server's own defaults, so they hold whatever those values
        // are.
        assertEquals(server.settings.liveLevel, entity.getaSwitch().getLive_level());
        assertEquals(server.settings.reportInterval, entity.getReport_interval());
        // system_timestamp is in seconds, so the millisecond clock is divided by 1000; five
        // seconds of slack covers the request time.
        assertTrue(Math.abs(entity.getSystem_timestamp() - System.currentTimeMillis() / 1000) < 5);
        assertEquals("1", entity.getVersion_info().getUpgrade_type());
        assertEquals("http://img/start.png", entity.getStart_image().getImage());
    }

    @Test
    public void readsTheUserAndItsStatus() throws Exception {
        User user = server.addUser("13700000003", "阿强", true);
        user.is_video_auth = 1;
        UserEntity entity = JsonDao.parseUser(get("user/info?uid=13700000003"));
        assertTrue(entity.isSucc());
        assertEquals("13700000003", entity.get_uid());
        assertEquals(1, entity.getIs_video_auth());
        // An unknown uid gives a reply with success false and the server's missing-user error
        // text.
        UserEntity missing = JsonDao.parseUser(get("user/info?uid=none"));
        assertFalse(missing.isSucc());
        assertEquals("用户不存在", missing.getError());
    }

    @Test
    public void readsTheSig() throws Exception {
        server.addUser("13700000004", "阿伟", true);
        // The guid is bound to the uid first, so the sig refresh finds the user and returns that
        // user's sig.
        server.bindGuid("g4", "13700000004");
        assertEquals(server.user("13700000004").sig, JsonDao.parseSigRefresh(get("sig/refresh?guid=g4")).getSig());
    }
}
