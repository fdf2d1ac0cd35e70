/*
 * Plays a looping ringtone, records to an MP3 file, and plays back either that recording or a
 * network URL, using static fields so that every caller shares them. The record path is built as
 * context.getFilesDir() + recordFileName in startRecording, stopRecording, playRecording,
 * deleteRecording and getRecordFile, so all of them refer to the same file. releaseMedia drops the
 * player and the recorder, so the next startRecording builds a new recorder.
 */
package com.jt.liaop.find.audio.presents;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Environment;
import android.text.TextUtils;

import com.czt.mp3recorder.MP3Recorder;
import com.velnolio.data.Reporter;
import com.velnolio.log.Logger;
import com.jt.liaop.R;
import com.jt.liaop.core.utils.ToastUtil;

import java.io.File;
import java.io.IOException;

/**
 * Recorder and players are static, so only one recording and one playback exist app-wide. Each
 * play call releases the previous mediaPlayer and replaces it.
 */
public class AudioPlayer {
    public static MP3Recorder recorder;
    public static MediaPlayer mediaPlayer;
    public static MediaPlayer ringPlayer;
    /**
     * This name is appended directly to getFilesDir() in every path here, so changing it moves the
     * file for all of these methods at once.
     */
    public static String recordFileName = "record.mp3";

    public static void playRing(Context context) {
        Logger.e("MediaPlayer","w play ring");
        // MediaPlayer.create returns an already prepared player; later calls prepare again because
        // stopRing's stop() leaves the player in a state that needs prepare before start.
        if (ringPlayer == null)
            ringPlayer = MediaPlayer.create(context, R.raw.ring);
        else {
            try {
                ringPlayer.prepare();
                Logger.e("MediaPlayer","try");
            } catch (Exception e) {
                Logger.e("rtc_debug", e.toString() + "when play ring");
                Reporter.userLog.appendError(e.toString() + "when play ring");
            }
        }

        ringPlayer.setLooping(true);
        ringPlayer.start();
        Logger.e("MediaPlayer","w playstart");
    }

    public static void stopRing() {
        // The player is stopped but kept, so playRing can reuse it.
        if (ringPlayer != null && ringPlayer.isPlaying())
            ringPlayer.stop();
    }

    public static void stopPlaying() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            // reset returns the player to the idle state, and it needs a new data source before it
            // can play again.
            mediaPlayer.reset();
        }
    }

    public static void pausePlaying() {
        if (mediaPlayer != null)
            mediaPlayer.pause();
    }

    public static void resumePlaying() {
        if (mediaPlayer != null)
            mediaPlayer.start();
    }


    /**
     * 开始录音
     */
    public static boolean startRecording(Context context) {
        boolean isStartedSuccess = false;
        // The result is true only when external storage is mounted and recorder.start() did not
        // throw an IOException.
        if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            ToastUtil.showShortToast(context, "请确认已经插入SD卡");
        } else {
            try {
                // Once created, the recorder is reused across calls until releaseMedia clears it.
                if (recorder == null)
                    recorder = new MP3Recorder(new File(context.getFilesDir() + recordFileName));
                recorder.start();
                isStartedSuccess = true;
            } catch (IOException e) {
                Logger.e("rtc_debug", e.toString());
            }
        }

        return isStartedSuccess;
    }

    /**
     * 停止录音
     */
    public static boolean stopRecording(Context context) {
        if (recorder != null) {
            if (recorder.isRecording()) {
                recorder.stop();
            }
        }
        File recordFile = new File(context.getFilesDir() + recordFileName);
        // The result only reports whether the file exists, so a file left from an earlier
        // recording also yields true.
        return recordFile.exists();
    }

    public static void playRecording(Context context, MediaPlayer.OnCompletionListener onCompletionListener) {
        // The previous player is released before the new one replaces it, which frees its
        // resources.
        if (mediaPlayer != null)
            mediaPlayer.release();
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(context.getFilesDir() + recordFileName);
            mediaPlayer.prepare();
            mediaPlayer.start();
            mediaPlayer.setLooping(false);
            mediaPlayer.setOnCompletionListener(onCompletionListener);
        } catch (IOException e) {
            e.printStackTrace();
            ToastUtil.showShortToast(context, "播放失败");
        }
    }

    /**
     * 播放网络声音
     */
    public static void playUrl(Context context, String url, MediaPlayer.OnCompletionListener onCompletionListener, MediaPlayer.OnErrorListener onErrorListener) {
        if (!TextUtils.isEmpty(url)){
            if (url == null){

            }
        }
        if (mediaPlayer != null)
            mediaPlayer.release();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setVolume(0.8f, 0.8f);
        try {
            // prepare() is synchronous, so for a network URL it blocks the calling thread until
            // the player is ready.
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepare();
            mediaPlayer.start();
            mediaPlayer.setOnCompletionListener(onCompletionListener);
            mediaPlayer.setOnErrorListener(onErrorListener);
        } catch (IOException e) {
            e.printStackTrace();
            ToastUtil.showShortToast(context, "播放失败");
        }
    }

    public static int getDuration() {
        // The duration is in milliseconds, and 0 is returned when no player exists.
        return mediaPlayer == null ? 0 : mediaPlayer.getDuration();
    }

    public static void releaseMedia() {
        if (mediaPlayer != null) {
            try {
                // stop() throws IllegalStateException when the player was never prepared or
                // started; it is caught so release still runs.
                mediaPlayer.stop();
            } catch (IllegalStateException e) {
                Logger.e("rtc_debug", e.toString());
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (recorder != null) {
            // The recorder is dropped without calling stop, so the next startRecording creates a
            // new one.
            recorder = null;
        }
    }

    public static void deleteRecording(Context context) {
        File recordFile = new File(context.getFilesDir() + recordFileName);
        if (recordFile.exists())
            recordFile.delete();
    }

    public static File getRecordFile(Context context) {
        File recordFile = new File(context.getFilesDir() + recordFileName);
        // Returns null when no recording exists.
        return recordFile.exists() ? recordFile : null;
    }
}
