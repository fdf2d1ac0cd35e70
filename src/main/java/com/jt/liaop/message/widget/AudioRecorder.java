/*
 * Runs one voice recording at a time. startRecording creates a timestamp-named file in the
 * directory and starts the recorder, getVoiceLevel samples loudness while it runs, and release or
 * cancel stop it, with cancel also deleting the file. The recorder field is non-null only while a
 * recording is active, which is what isStopped reports. The start listener is called only after
 * prepare and start both succeed.
 */
package com.jt.liaop.message.widget;

import android.media.MediaRecorder;

import com.velnolio.log.Logger;

import java.io.File;
import java.io.IOException;

/**
 * 用 MediaRecorder 把话筒录成目录下的一个 AMR 文件；录音真正开始后通知监听者。
 */
public class AudioRecorder {
    private static final String TAG = "AudioRecorder";
    /**
     * Single process-wide instance; the directory from the first getInstance call is kept and
     * later arguments are ignored.
     */
    private static AudioRecorder instance;

    private final String dir;
    private MediaRecorder recorder;
    private String currentFilePath;
    private OnRecordStartListener onRecordStartListener;

    public interface OnRecordStartListener {
        void onRecordStart();
    }

    private AudioRecorder(String dir) {
        this.dir = dir;
    }

    public static synchronized AudioRecorder getInstance(String dir) {
        if (instance == null) {
            instance = new AudioRecorder(dir);
        }
        return instance;
    }

    public void setOnRecordStartListener(OnRecordStartListener listener) {
        this.onRecordStartListener = listener;
    }

    public void startRecording() {
        File folder = new File(dir);
        folder.mkdirs();
        // A millisecond timestamp gives each clip its own name, such as <millis>.amr; the path is
        // kept so cancel can delete it.
        currentFilePath = new File(folder, System.currentTimeMillis() + ".amr").getAbsolutePath();
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        recorder.setOutputFile(currentFilePath);
        try {
            recorder.prepare();
            recorder.start();
        } catch (IOException | RuntimeException e) {
            Logger.e(TAG, "record failed: " + e);
            // On failure the recorder is released and cleared, so isStopped returns true and the
            // listener is not called; currentFilePath still holds the intended path.
            recorder.release();
            recorder = null;
            return;
        }
        if (onRecordStartListener != null) {
            onRecordStartListener.onRecordStart();
        }
    }

    public boolean isStopped() {
        return recorder == null;
    }

    /** 当前音量，1 到 max */
    public int getVoiceLevel(int max) {
        // Max amplitude lies in 0..32767, so with max 7 a silent sample gives 7*0/32768+1 = 1 and
        // a full one gives 7*32767/32768+1 = 6+1 = 7.
        return max * recorder.getMaxAmplitude() / 32768 + 1;
    }

    /** 停止录音，文件留着 */
    public void release() {
        if (recorder != null) {
            try {
                // MediaRecorder.stop throws a RuntimeException when no valid audio was captured,
                // for example after a very short press; the exception is logged so the recorder is
                // still released.
                recorder.stop();
            } catch (RuntimeException e) {
                Logger.e(TAG, "stop failed: " + e);
            }
            recorder.release();
            recorder = null;
        }
    }

    /** 停止录音并删掉文件 */
    public void cancel() {
        // The recorder is released first so it stops writing the file before the file is deleted;
        // clearing the path makes a second cancel do nothing.
        release();
        if (currentFilePath != null) {
            new File(currentFilePath).delete();
            currentFilePath = null;
        }
    }

    public String getCurrentFilePath() {
        return currentFilePath;
    }
}
