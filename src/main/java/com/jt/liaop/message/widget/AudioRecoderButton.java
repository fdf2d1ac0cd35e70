/*
 * Turns a long press into a voice recording. The long-click listener starts the AudioRecorder, and
 * the recorder's start callback posts MSG_RECORD_START to the handler. The handler then shows the
 * dialog, sets recording, and spawns a thread that adds 0.1 s to recordTime every 100 ms and posts
 * MSG_RECORD_TIMER to refresh the voice level. onTouchEvent follows the finger: leaving the view
 * switches to the want-cancel state, and ACTION_UP either cancels or releases the recorder and
 * reports an AudioRecordResult. The touch path, the handler and the timer thread share recording,
 * longPressed, state and recordTime, and reset() clears them after every gesture.
 */
package com.jt.liaop.message.widget;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * Description: 声音录音button
 */
public class AudioRecoderButton extends ImageView implements AudioRecorder.OnRecordStartListener {
    // 是否在录音中
    boolean recording = false;
    private RecordDialog recordDialog;
    private AudioRecorder audioRecorder;
    // 三种状态
    private static final int STATE_NORMAL = 1;
    private static final int STATE_RECORDING = 2;
    private static final int STATE_WANT_CANCEL = 3;
    // 当前状态
    private int state = STATE_NORMAL;
    /**
     * Seconds recorded, approximated by the timer thread adding 0.1 per 100 ms sleep. ACTION_UP
     * treats anything under 0.6 (about six ticks) as too short, and reset() sets it back to 0.
     */
    private float recordTime;
    // 监听回调
    private AudioFinishListener audioFinishListener;

    /**
     * Extra vertical margin in pixels allowed above and below the view before a move counts as
     * cancelling. At 0, a finger at y <= 0 or y >= height is already out of bounds.
     */
    private static int verticalSlop = 0;//座标
    // handler message what
    private final int MSG_RECORD_START = 0x11;
    private final int MSG_RECORD_TIMER = 0x12;
    private final int MSG_RECORD_STOP = 0x13;
    // 是否已触发长按
    public boolean longPressed = false;
    /**
     * Returned by isPressed() in place of the View's own pressed state; true from ACTION_DOWN
     * until ACTION_UP or ACTION_CANCEL.
     */
    private boolean pressed;
    /**
     * Created with the no-argument constructor, so it binds to the looper of the thread that
     * builds the view. The timer thread posts here so that dialog updates run on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 初始化dialog
                case MSG_RECORD_START:
                    recordDialog.showRecordingDialog();
                    recording = true;
                    // The loop re-reads recording on every tick, so reset() setting it false on
                    // ACTION_UP or ACTION_CANCEL ends the thread after its current sleep.
                    // Interrupts are only logged and the loop carries on.
                    new Thread() {
                        @Override
                        public void run() {
                            while (recording) {
                                try {
                                    // 循环体,减少cpu负载
                                    Thread.sleep(100);
                                    recordTime += 0.1f;
                                    handler.sendEmptyMessage(MSG_RECORD_TIMER);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }.start();
                    break;
                case MSG_RECORD_TIMER:
                    // 计算声音的分贝
                    if (!audioRecorder.isStopped()) {
                        recordDialog.updateVoiceLevel(audioRecorder.getVoiceLevel(7));
                    }
                    break;
                // dialog销毁
                case MSG_RECORD_STOP:
                    // Arrives 1.3 s after a too-short recording, so the warning stays visible
                    // before the dialog closes.
                    recordDialog.dismissDialog();
                    break;
            }
        }
    };

    public AudioRecoderButton(Context context) {
        this(context, null);
    }

    public AudioRecoderButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        recordDialog = new RecordDialog(context);
        context.getExternalCacheDir();
        // Recordings go into a folder under the external storage root, and the recorder is
        // obtained through getInstance with that path.
        audioRecorder = AudioRecorder.getInstance(Environment.getExternalStorageDirectory()
                + "/iwala_recorder");
        // Starting the recorder does not show the dialog directly. Its start callback posts
        // MSG_RECORD_START, and the dialog and timer begin from the handler.
        audioRecorder.setOnRecordStartListener(new AudioRecorder.OnRecordStartListener() {
            @Override
            public void onRecordStart() {
                handler.sendEmptyMessage(MSG_RECORD_START);
            }
        });
        // 长按开始录音
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Marks that this gesture started a recording. ACTION_UP and ACTION_CANCEL only
                // stop or cancel the recorder when it is set.
                longPressed = true;
                if (audioFinishListener != null) {
                    audioFinishListener.onRecordStart();
                }
                // 开始录音
                audioRecorder.startRecording();
                // 获取震动器
                Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                // 震动30ms
                vibrator.vibrate(30);
                // Returning false does not report the long click as handled.
                return false;
            }
        });
    }

    /**
     * 录音完成后触发的回调
     */
    public interface AudioFinishListener {
        void onRecordFinished(AudioRecordResult result);

        void onRecordStart();

        void onWantCancel();
    }

    public void setOnAudioFinishRecorderListener(AudioFinishListener audioFinishListener) {
        this.audioFinishListener = audioFinishListener;
    }

    public void release() {
        // Drops the finish listener and the recorder's start callback, so a later recorder start
        // no longer posts MSG_RECORD_START through this button.
        this.audioFinishListener = null;
        audioRecorder.setOnRecordStartListener((AudioRecorder.OnRecordStartListener) null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                pressed = true;
                // setState only updates the dialog when recording is already true, so at this
                // point only the state field changes.
                setState(STATE_RECORDING);
                break;
            case MotionEvent.ACTION_MOVE:
                // Cancel detection only runs once MSG_RECORD_START has set recording; earlier
                // moves leave the state unchanged.
                if (recording) {
                    // 判断是否想要取消
                    if (isOutOfBounds(x, y)) {
                        setState(STATE_WANT_CANCEL);
                    } else {
                        setState(STATE_RECORDING);
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // On a system cancel, the dialog and recorder are only torn down if the long press
                // started a recording.
                if (longPressed) {
                    recordDialog.dismissDialog();
                    audioRecorder.cancel();
                }
                reset();
                pressed = false;
                break;
            case MotionEvent.ACTION_UP:
                // A plain tap records nothing: the flags are reset and the event goes to the
                // default View handling.
                if (!longPressed) {
                    reset();
                    return super.onTouchEvent(event);
                }
                // 未在录音或录音时间过短
                if (!recording || recordTime < 0.6f) {
                    recordDialog.tooShort();
                    // 停止录音
                    audioRecorder.cancel();
                    // 1.3秒后,dialog消失
                    handler.sendEmptyMessageDelayed(MSG_RECORD_STOP, 1300);
                } else if (state == STATE_RECORDING) {// 如果不是想取消的状态
                    // success
                    audioRecorder.release();
                    recordDialog.dismissDialog();
                    if (audioFinishListener != null) {
                        // The result pairs the elapsed recordTime with the recorder's current file
                        // path, both read before reset() zeroes recordTime.
                        AudioRecordResult result = new AudioRecordResult(recordTime, audioRecorder.getCurrentFilePath());
                        audioFinishListener.onRecordFinished(result);
                    }
                } else if (state == STATE_WANT_CANCEL) {
                    //cancel
                    recordDialog.dismissDialog();
                    audioRecorder.cancel();
                }
                //each up set default state
                reset();
                pressed = false;
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * 恢复标记位
     */
    private void reset() {
        // Clearing recording also ends the timer thread's loop. setState(STATE_NORMAL) only
        // changes the state field because setState has no NORMAL case.
        recording = false;
        longPressed = false;
        setState(STATE_NORMAL);
        recordTime = 0;
    }

    /**
     * 判断是否在bounds之外
     */
    private boolean isOutOfBounds(int x, int y) {
        // Both horizontal edges count as outside. Vertically, verticalSlop widens the band: with
        // slop 20 and height 100, y = -10 is still inside and y = 120 is outside.
        return (x <= 0 || x >= getWidth()) ||
                (y <= -verticalSlop || y >= getHeight() + verticalSlop);
    }

    @Override
    public boolean isPressed() {
        // Reports the flag set on ACTION_DOWN and cleared on UP or CANCEL.
        return pressed;
    }

    /**
     * 根据状态改变文字或图标
     */
    private void setState(int state) {
        // Repeated calls with the same state are ignored, so MOVE events only reach the dialog and
        // listener on a transition. Going from want-cancel back to recording calls onRecordStart
        // again, so a listener may receive it more than once per recording.
        if (this.state != state) {
            this.state = state;
            switch (state) {
                case STATE_RECORDING:
                    if (recording) {
                        // 正在录音中需要改变dialog的状态
                        recordDialog.recording();
                        if (audioFinishListener != null) {
                            audioFinishListener.onRecordStart();
                        }
                    }
                    break;
                case STATE_WANT_CANCEL:
                    if (recording) {
                        recordDialog.wantToCancel();
                        if (audioFinishListener != null) {
                            audioFinishListener.onWantCancel();
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public void onRecordStart() {
        // Same effect as the anonymous start callback set in the constructor: it posts
        // MSG_RECORD_START to the handler.
        handler.sendEmptyMessage(MSG_RECORD_START);
    }
}
