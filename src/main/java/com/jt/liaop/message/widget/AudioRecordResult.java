/*
 * Immutable value pairing a finished voice clip's length with the path of its file; both are set
 * once in the constructor and only read afterwards.
 */
package com.jt.liaop.message.widget;

/**
 * 一段录好的语音：时长（秒）和文件路径。
 */
public class AudioRecordResult {
    private final float duration;
    private final String filePath;

    public AudioRecordResult(float duration, String filePath) {
        this.duration = duration;
        this.filePath = filePath;
    }

    public float getDuration() {
        return duration;
    }

    public String getFilePath() {
        return filePath;
    }
}
