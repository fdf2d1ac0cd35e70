/*
 * Tests the profile editor reached from one's own home page, where each field opens as a separate
 * screen for a result. Robolectric does not run the activity stack, so each started activity is
 * built from its recorded intent and its result handed back with receiveResult, which is how
 * editor rows update. Changes are read straight from the User object the stub server holds, so
 * each field assertion checks what the save request wrote. Covers the nickname, a recorded voice
 * intro played on the home page, the blood-type list, the birthday picker and a blank nickname
 * being refused.
 */
package com.jt.liaop.personal.user;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jt.liaop.R;
import com.jt.liaop.ServerTest;
import com.jt.liaop.find.audio.presents.AudioPlayer;
import com.jt.liaop.find.audio.ui.AudioRecordActivity;
import com.jt.liaop.personal.me.PersonalEditAttributeActivity;
import com.jt.liaop.stub.server.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import static com.jt.liaop.personal.me.MyProfileFragmentTest.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Edit own profile: from the own home page to the field screens; the server keeps the change. */
@RunWith(RobolectricTestRunner.class)
public class PersonEditActivityTest extends ServerTest {

    /**
     * Each row item holds an edit_desc TextView with the value currently shown.
     */
    private static String row(Activity edit, int item) {
        return ((TextView) edit.findViewById(item).findViewById(R.id.edit_desc)).getText().toString();
    }

    /** Opens the own home page and taps 编辑. */
    private static PersonEditActivity openEdit(String uid) throws Exception {
        // The home page is keyed by the "userphone" extra; passing the logged-in uid opens one's
        // own page, where btn_edit_1 opens the editor.
        UserHomeActivity4 home = Robolectric.buildActivity(UserHomeActivity4.class, new Intent().putExtra("userphone", uid)).setup().get();
        idleUntil(() -> ((TextView) home.findViewById(R.id.nick_name)).getText().length() > 0);
        home.findViewById(R.id.btn_edit_1).performClick();
        // Running the main looper lets work posted by the click start the editor before the intent
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(home).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(PersonEditActivity.class, next).setup().get();
    }

    /** Taps a row and opens the field screen it asks for. */
    private static ShadowActivity.IntentForResult tapRow(PersonEditActivity edit, int item) {
        edit.findViewById(item).performClick();
        // Returns null when the row starts nothing for a result, as the gender row does.
        return shadowOf(edit).getNextStartedActivityForResult();
    }

    @Test
    public void newNicknameIsSavedAndShown() throws Exception {
        User me = login("13907000131", "旧名字");
        PersonEditActivity edit = openEdit("13907000131");
        assertEquals("旧名字", row(edit, R.id.edit_nickname_item));
        ShadowActivity.IntentForResult field = tapRow(edit, R.id.edit_nickname_item);
        PersonalEditAttributeActivity nickname = Robolectric.buildActivity(PersonalEditAttributeActivity.class, field.intent).setup().get();
        EditText input = (EditText) nickname.findViewById(R.id.personal_edit_attribute_nickname);
        assertEquals("旧名字", input.getText().toString());
        input.setText("新名字");
        nickname.findViewById(R.id.right_text).performClick();
        // The field screen finishes after the save reply, so the server's user is checked only
        // then.
        idleUntil(nickname::isFinishing);
        assertEquals("新名字", me.nickname);
        ShadowActivity result = shadowOf(nickname);
        // Handing the result back to the editor updates the row without reloading the page.
        shadowOf(edit).receiveResult(field.intent, result.getResultCode(), result.getResultIntent());
        assertEquals("新名字", row(edit, R.id.edit_nickname_item));
    }

    @Test
    public void recordedIntroPlaysOnTheProfile() throws Exception {
        User me = login("13907000133", "有声");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The provider gives every source a 1000 ms duration and no preparation delay, so the
        // saved url_duration reaches at least 1.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));// 一秒的声音
        PersonEditActivity edit = openEdit("13907000133");
        ShadowActivity.IntentForResult recording = tapRow(edit, R.id.button_record);
        ActivityController<AudioRecordActivity> recorder = Robolectric.buildActivity(AudioRecordActivity.class, recording.intent).setup();
        AudioRecordActivity record = recorder.get();
        for (int tap = 0; tap < 3; tap++) {// 录制、停止、提交
            record.findViewById(R.id.button_record).performClick();
        }
        idleUntil(record::isFinishing);
        recorder.pause().stop().destroy();// 系统销毁关掉的页面，录音机随之放开
        // The editor uploads the intro only after it receives the recorder's result.
        shadowOf(edit).receiveResult(recording.intent, shadowOf(record).getResultCode(), shadowOf(record).getResultIntent());
        // listen_url stops being empty when the editor's save arrives; it must equal the recordurl
        // the recorder returned.
        idleUntil(() -> !me.listen_url.isEmpty());
        assertEquals(shadowOf(record).getResultIntent().getStringExtra("recordurl"), me.listen_url);
        assertTrue(me.url_duration >= 1);

        ActivityController<UserHomeActivity4> page = Robolectric.buildActivity(UserHomeActivity4.class, new Intent().putExtra("userphone", "13907000133")).setup();
        View play = page.get().findViewById(R.id.tv_record_duration);
        // The duration view shows only once the page has loaded an intro from the server.
        idleUntil(() -> play.getVisibility() == View.VISIBLE);
        play.performClick();
        shadowOf(Looper.getMainLooper()).idle();// ButterKnife 防连点：下一帧才收下一次点击
        // The static player must point at the saved URL and be playing.
        assertEquals(DataSource.toDataSource(me.listen_url), shadowOf(AudioPlayer.mediaPlayer).getDataSource());
        assertTrue(AudioPlayer.mediaPlayer.isPlaying());
        page.pause().stop().destroy();// 离开主页，播放器放开
    }

    @Test
    public void optionListBirthdayPickerAndEmptyNickname() throws Exception {
        User me = login("13907000132", "选项");
        PersonEditActivity edit = openEdit("13907000132");

        edit.findViewById(R.id.edit_gender_item).performClick();// 性别不能改
        // Gender is read-only: tapping its row starts nothing for a result.
        assertEquals(null, shadowOf(edit).getNextStartedActivityForResult());
        ShadowActivity.IntentForResult field = tapRow(edit, R.id.edit_bloodtype_item);
        PersonalEditAttributeActivity blood = Robolectric.buildActivity(PersonalEditAttributeActivity.class, field.intent).setup().get();
        ListView options = (ListView) blood.findViewById(R.id.list);
        // Position 3 in the option list is passed as both position and id.
        options.performItemClick(null, 3, 3);// AB
        blood.findViewById(R.id.right_text).performClick();
        idleUntil(blood::isFinishing);
        assertEquals("AB", me.blood_type);
        shadowOf(edit).receiveResult(field.intent, shadowOf(blood).getResultCode(), shadowOf(blood).getResultIntent());
        assertEquals("AB", row(edit, R.id.edit_bloodtype_item));

        edit.findViewById(R.id.edit_birthday_item).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so month 2 is March, and the saved string has no zero
        // padding: "1999-3-7".
        picker.updateDate(1999, 2, 7);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> "1999-3-7".equals(me.birth_date));
        assertEquals("1999-3-7", row(edit, R.id.edit_birthday_item));
        assertEquals("AB", me.blood_type);// 整份资料重发，刚改的血型不丢

        field = tapRow(edit, R.id.edit_nickname_item);
        PersonalEditAttributeActivity nickname = Robolectric.buildActivity(PersonalEditAttributeActivity.class, field.intent).setup().get();
        ((EditText) nickname.findViewById(R.id.personal_edit_attribute_nickname)).setText("   ");
        nickname.findViewById(R.id.right_text).performClick();
        // A nickname of only spaces counts as empty: the toast shows, the screen stays open and
        // the server's nickname is unchanged.
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(nickname.isFinishing());
        assertEquals("选项", me.nickname);
    }
}
