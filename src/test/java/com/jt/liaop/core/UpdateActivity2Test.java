/*
 * Drives the update prompt end to end: a main activity is started with an upgrade_info extra, and
 * whatever activity it launches is built as the update screen. The forced case checks the text,
 * that neither cancel nor back can leave, and that download starts UpdateService, which queues a
 * DownloadManager request and shows a progress broadcast. The optional case checks that cancelling
 * stops the same version being offered on the next open.
 */
package com.jt.liaop.core;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jt.liaop.R;
import com.jt.liaop.ServerTest;
import com.jt.liaop.core.update.service.UpdateService;
import com.jt.liaop.core.update.ui.UpdateActivity2;
import com.jt.liaop.data.model_new.AppInitialEntity;
import com.jt.liaop.main.FcMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The update screen the main screen opens for a newer version. */
@RunWith(RobolectricTestRunner.class)
public class UpdateActivity2Test extends ServerTest {

    /** The update screen as the main screen opens it for this version_info. */
    private static UpdateActivity2 opened(String versionInfoJson) {
        Context app = RuntimeEnvironment.getApplication();
        // Sets the installed version code to 10, so the offered codes 30 and 31 are both higher.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 10;
        AppInitialEntity.VersionInfo info = new Gson().fromJson(versionInfoJson, AppInitialEntity.VersionInfo.class);
        Intent main = new Intent(app, FcMainActivity.class).putExtra("upgrade_info", info);
        // getNextStartedActivity gives null when the main screen started nothing, and opened
        // passes that null on.
        Intent update = shadowOf(Robolectric.buildActivity(FcMainActivity.class, main).setup().get()).getNextStartedActivity();
        return update == null ? null : Robolectric.buildActivity(UpdateActivity2.class, update).setup().get();
    }

    @Test
    public void forcedUpdateShowsTheVersionHasNoCancelAndDownloads() {
        String url = server.url() + "upload/liaop-3.0.apk";
        UpdateActivity2 screen = opened("{\"upgrade_type\":\"1\",\"version\":\"3.0\",\"version_code\":30,\"desc\":\"新的通话界面\",\"download_url\":\"" + url + "\"}");
        assertEquals("可以更新到 3.0 版本\n新的通话界面", ((TextView) screen.findViewById(R.id.check_version_content)).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.check_version_cancel).getVisibility());
        // With upgrade_type "1" a back press must not finish the screen.
        screen.onBackPressed();
        assertFalse(screen.isFinishing());

        screen.findViewById(R.id.check_version_download).performClick();
        assertEquals(View.GONE, screen.findViewById(R.id.check_version_download).getVisibility());
        ProgressBar progress = (ProgressBar) screen.findViewById(R.id.check_version_progress);
        assertEquals(View.VISIBLE, progress.getVisibility());
        Intent start;
        do {// services the main screen started come first
            start = shadowOf(screen).getNextStartedService();
        } while (!UpdateService.class.getName().equals(start.getComponent().getClassName()));
        // The service must receive the download address from version_info unchanged.
        assertEquals(url, start.getStringExtra("download_url"));

        // The service is built and started by hand, since Robolectric only records started
        // services; startCommand(0, 1) means no flags and start id 1.
        Robolectric.buildService(UpdateService.class, start).create().startCommand(0, 1);
        DownloadManager downloads = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
        // The service stores its download id in the update_share preferences under apkDownloadId;
        // the default -1 would match no queued request.
        long id = RuntimeEnvironment.getApplication().getSharedPreferences("update_share", Context.MODE_PRIVATE).getLong("apkDownloadId", -1);
        assertEquals(url, shadowOf(shadowOf(downloads).getRequest(id)).getUri().toString());
        assertEquals("开始下载新版本", ShadowToast.getTextOfLatestToast());
        // Progress arrives as a broadcast with an int extra, and the main looper is idled so the
        // receiver runs before the bar is read.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.jt.liaop.ACTION_PROGRESS_UPDATE").putExtra("progress", 40));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(40, progress.getProgress());
    }

    @Test
    public void optionalUpdateIgnoredIsNotOfferedAgainThatDay() {
        String info = "{\"upgrade_type\":\"2\",\"version\":\"3.1\",\"version_code\":31,\"desc\":\"\",\"download_url\":\"\"}";
        UpdateActivity2 screen = opened(info);
        // With upgrade_type "2" the cancel button is shown, and it finishes the screen.
        screen.findViewById(R.id.check_version_cancel).performClick();
        assertTrue(screen.isFinishing());
        // Opening again with the same info must start no update screen, so opened returns null.
        assertNull(opened(info));
    }
}
