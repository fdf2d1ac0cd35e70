/*
 * Drives the voice-intro recorder as a logged-in user. The first tap on the record button starts
 * recording, the second stops it, and the third submits, after which the screen finishes itself.
 * The test then checks the toast and the result intent. Its recordurl must point at the stub
 * server's upload endpoint with an id the upload store holds, and the reported duration must be at
 * least one.
 */
package com.jt.liaop.find.audio;

import android.content.Intent;
import android.os.Environment;

import com.jt.liaop.R;
import com.jt.liaop.find.audio.ui.AudioRecordActivity;
import com.jt.liaop.stub.server.UploadStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 录制语音介绍: record, then submit to the file store with the server's ticket. */
@RunWith(RobolectricTestRunner.class)
public class AudioRecordActivityTest extends FindAudioTest {

    @Test
    public void recordedIntroIsUploadedAndItsUrlReturned() throws Exception {
        logIn(server.addUser("5310121", "小安", false));
        // Storage is marked mounted before the activity is built, so the recorder sees a card from
        // its first frame.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);// 手机的存储卡在
        ActivityController<AudioRecordActivity> recorder = Robolectric.buildActivity(AudioRecordActivity.class).setup();
        final AudioRecordActivity record = recorder.get();
        record.findViewById(R.id.button_record).performClick();
        assertNotNull(findText(record, record.getString(R.string.str_recording)));
        // The same button toggles. The label changing to the finish-record text is the only sign
        // that recording has stopped.
        record.findViewById(R.id.button_record).performClick();
        assertNotNull(findText(record, record.getString(R.string.str_finish_record)));

        // The third tap submits. The test waits on isFinishing rather than a fixed delay, since
        // the screen closes only once submitting is done.
        record.findViewById(R.id.button_record).performClick();
        idleUntil(record::isFinishing);
        recorder.pause().stop().destroy();// 系统销毁关掉的页面，录音机随之放开
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        Intent result = shadowOf(record).getResultIntent();
        String url = result.getStringExtra("recordurl");
        assertTrue(url, url.startsWith(server.url() + "upload/file?id="));
        // The id is everything after the first "id=", which is three characters long. For example,
        // "…upload/file?id=abc" gives "abc", and that name must be a stored file.
        assertNotNull(UploadStore.of(server).file(url.substring(url.indexOf("id=") + 3)));
        // The default of 0 makes a missing duration extra fail this check.
        assertTrue(result.getIntExtra("extra_url_duration", 0) >= 1);
    }
}
