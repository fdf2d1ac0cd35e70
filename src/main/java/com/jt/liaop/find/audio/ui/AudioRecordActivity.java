/*
 * Records a short voice clip, lets the user replay or redo it, then uploads it and returns the
 * uploaded URL and its length to the caller. A single record button drives the RecordState
 * machine: UNSTART starts recording, RECORDING stops it, and FINISHED asks the server for upload
 * credentials. The credentials response arrives in onRequestSuccess, which passes the parsed info
 * to uploadRecord. Upload callbacks run on the upload thread and post their UI work back through
 * runOnUiThread. Recording and playback go through static AudioPlayer calls, and onDestroy deletes
 * the recorded file and releases the player.
 */
package com.jt.liaop.find.audio.ui;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnolio.requestdata.FProtocol;
import com.velnolio.log.Logger;
import com.jt.liaop.HeydoApplication;
import com.jt.liaop.R;
import com.jt.liaop.core.base.ui.BaseActivity;
import com.jt.liaop.core.constants.Const2;
import com.jt.liaop.core.utils.AppUtil;
import com.jt.liaop.core.utils.ToastUtil;
import com.jt.liaop.data.dao.JsonDao;
import com.jt.liaop.find.audio.entity.UploadInfoEntity;
import com.jt.liaop.find.audio.presents.AudioPlayer;
import com.jt.liaop.util.RequestSigner;
import com.tencent.upload.Const;
import com.tencent.upload.UploadManager;
import com.tencent.upload.task.ITask;
import com.tencent.upload.task.IUploadTaskListener;
import com.tencent.upload.task.data.FileInfo;
import com.tencent.upload.task.impl.FileUploadTask;

import java.util.HashMap;
import java.util.Map;

public class AudioRecordActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request key matched in onRequestSuccess to send the credentials response to the upload step.
     */
    private static final int REQUEST_UPLOAD_INFO = 1;
    private ImageView recordButton;
    private View reRecordButton;
    private TextView statusText;
    private TextView playRecordButton;
    private UploadManager uploadManager;

    /**
     * Filled only by a successful upload, then returned to the caller as "recordurl".
     */
    private String recordUrl;
    /**
     * Flipped on every tap of the play button, whichever branch runs.
     */
    private boolean isPlaying;
    /**
     * Whole seconds computed in stopRecording and returned as "extra_url_duration".
     */
    private int durationSeconds;
    private long recordStartTime;

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected String getTitleText() {
        return null;
    }

    @Override
    protected void bindRootView(View rootView) {

    }

    @Override
    protected void initViews() {

    }

    @Override protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.audio_recorder_activity);
        findViews();
        // Every session starts in UNSTART, so the first tap on the record button starts recording.
        recordState = RecordState.UNSTART;
    }

    private void findViews() {
        statusText = (TextView) findViewById(R.id.tv_status_record);
        recordButton = (ImageView) findViewById(R.id.button_record);
        reRecordButton = findViewById(R.id.button_re_record);
        playRecordButton = (TextView) findViewById(R.id.button_play_record);
        playRecordButton.setOnClickListener(this);
        reRecordButton.setOnClickListener(this);
        recordButton.setOnClickListener(this);
        initTitleBar();
    }

    private void initTitleBar() {
        ((TextView)findViewById(R.id.tv_title_bar)).setText(R.string.str_record);
        findViewById(R.id.ll_btn_back).setOnClickListener(this);
    }

    @Override public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.button_record:
                // One button, three roles chosen by state: stop while recording, start before any
                // take, submit once a take is finished.
                if (recordState == RecordState.RECORDING) {
                    stopRecording();
                } else if (recordState == RecordState.UNSTART) {
                    startRecording();
                }else {
                    // Reached only in FINISHED, after a successful stop. Upload starts once the
                    // credentials request succeeds.
                    requestUploadInfo();
                }
                break;
            case R.id.button_play_record:
                if(isPlaying) {
                    AudioPlayer.stopPlaying();
                    playRecordButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.bofang, 0, 0);
                } else {
                    // When playback ends on its own, the completion listener puts the play icon
                    // back.
                    AudioPlayer.playRecording(AudioRecordActivity.this, new MediaPlayer.OnCompletionListener() {
                        @Override public void onCompletion(MediaPlayer mp) {
                            playRecordButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.bofang, 0, 0);
                        }
                    });
                    playRecordButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.zanting, 0, 0);
                }
                isPlaying = !isPlaying;
                break;
            case R.id.button_re_record:
                // The re-record button is shown only after a successful stop and hidden again by
                // startRecording, so a tap normally starts a new take over the old one.
                if (recordState == RecordState.RECORDING) {
                    stopRecording();
                } else {
                    startRecording();
                }
                break;
            case R.id.ll_btn_back:
                finish();
                break;
        }
    }

    enum RecordState {
        UNSTART, RECORDING, FINISHED;
    }

    private RecordState recordState;
    private void startRecording() {
        recordState = RecordState.RECORDING;
        reRecordButton.setVisibility(View.GONE);
        playRecordButton.setVisibility(View.GONE);
        recordButton.setImageResource(R.drawable.jieshuluzhi);
        statusText.setText(R.string.str_recording);
        AudioPlayer.startRecording(AudioRecordActivity.this);
        // Stops the take on its own after 30 s (30000 ms). stopRecording removes this callback, so
        // a manual stop does not lead to a second stop later.
        recordButton.postDelayed(stopRecordRunnable, 30000L);
        recordStartTime = System.currentTimeMillis();
    }

    private void stopRecording() {
        boolean success = AudioPlayer.stopRecording(AudioRecordActivity.this);
        this.recordButton.removeCallbacks(stopRecordRunnable);
        // Integer division drops the fraction and 1 is added, so 4.7 s gives 4 + 1 = 5 and exactly
        // 3.0 s gives 4. This also runs when the stop fails.
        durationSeconds = (int) ((System.currentTimeMillis() - recordStartTime) / 1000) + 1;

        // A good stop moves to FINISHED and shows the replay and redo buttons. A failed stop goes
        // back to UNSTART with a toast and the start icon.
        if(success) {
            recordState = RecordState.FINISHED;
            recordButton.setImageResource(R.drawable.tijiao);
            this.reRecordButton.setVisibility(View.VISIBLE);
            this.playRecordButton.setVisibility(View.VISIBLE);
            statusText.setText(R.string.str_finish_record);
        } else {
            recordState = RecordState.UNSTART;
            ToastUtil.showShortToast(this, "录制失败");
            recordButton.setImageResource(R.drawable.luzhi);
            statusText.setText(R.string.str_start_record);
        }
    }

    private void uploadRecord(UploadInfoEntity info) {
        if(uploadManager == null) {
            // Built on the first upload and reused after that.
            uploadManager = new UploadManager(this, "YOUR_QCLOUD_APP_ID", Const.FileType.File, "qcloudobject");
        }
        // The local path joins getFilesDir() and recordFileName with no separator, so that name
        // must carry its own leading one. The remote name adds the current milliseconds, so each
        // upload gets its own object under info.cospath.
        FileUploadTask fileUploadTask = new FileUploadTask(info.bucket, getFilesDir() + AudioPlayer.recordFileName, info.cospath + "record" + System.currentTimeMillis() + ".mp3", "", new IUploadTaskListener() {
            @Override public void onUploadSucceed(final FileInfo result) { runOnUiThread(new Runnable() { @Override public void run() {// 回调在上传线程
                hideLoading();
                String url = result.url;
                recordUrl = url;
                // The screen closes only when the server returned a non-empty URL. Otherwise it
                // stays open with the loading view hidden.
                if(!TextUtils.isEmpty(recordUrl)) {
                    ToastUtil.showShortToast(AudioRecordActivity.this, "提交成功");
                    // Callers must read the returned extras, because result code 0 equals
                    // Activity.RESULT_CANCELED.
                    setResult(0, new Intent().putExtra("recordurl", recordUrl).putExtra("extra_url_duration", durationSeconds));
                    finish();
                }
                Logger.e("biwei", "upload url is " + url);
            } }); }

            @Override public void onUploadFailed(final int errorCode, final String errorMsg) {
                Logger.e("biwei", "upload fail code is " + errorCode + "errorMsg is " + errorMsg);
                // Hides the loading view and shows a toast, so the user can tap submit again while
                // still in FINISHED.
                runOnUiThread(new Runnable() { @Override public void run() {
                    hideLoading();
                    ToastUtil.showShortToast(AudioRecordActivity.this, "提交失败");
                } });
            }

            @Override public void onUploadProgress(final long uploadedSize, final long totalSize) {
                // Called on every progress tick; the loading view is hidden on success or failure.
                runOnUiThread(new Runnable() { @Override public void run() { showLoading(); } });
            }

            @Override public void onUploadStateChange(final ITask.TaskState state) {

            }

        }) ;
        // The signature from the credentials response authorizes this upload.
        fileUploadTask.setAuth(info.sign);
        uploadManager.upload(fileUploadTask);
    }

    /**
     * Posted on the record button by startRecording and removed by stopRecording.
     */
    private Runnable stopRecordRunnable = new Runnable() {
        @Override public void run() {
            stopRecording();
        }
    };

    private void requestUploadInfo() {
        String reqUrl = Const2.UrlConfig.AUDIO_INTRO_UPLOAD_URL;
        // Device time in seconds shifted by the server offset. For example, a device time of 1000
        // with an offset of 5 signs with 1005.
        long timeSeconds = System.currentTimeMillis() / 1000 + HeydoApplication.instance.getServerTimeOffset();
        Map<String, String> params = new HashMap<String, String>();
        Const2.ParamKeys paramKeys = null;
        params.put(paramKeys.GUID, AppUtil.getGuid());
        params.put(paramKeys.USER_ID, HeydoApplication.instance.getUserInfo().getUser().get_uid());
        // The signer returns the full signed request URL, which is used as is.
        String signmsg = RequestSigner.sign(reqUrl, params, String.valueOf(timeSeconds));
        requestBuilder().url(signmsg).requestKey(REQUEST_UPLOAD_INFO).build().execute();
    }

    @Override
    public void onRequestSuccess(int requestCode, String response) {
        super.onRequestSuccess(requestCode, response);
        switch(requestCode) {
            case REQUEST_UPLOAD_INFO:
                // Parses the credentials and starts the upload straight away.
                uploadRecord(JsonDao.parseUploadInfo(response));
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestError(int requestCode, FProtocol.NetDataProtocol.ResponseStatus ss, String detailMsg) {
        super.onRequestError(requestCode, ss, detailMsg);
    }

    @Override public void finish() {
        super.finish();
    }

    @Override public void onDestroy() {
        super.onDestroy();
        // Removes the temporary recording first, then frees the media resources held by
        // AudioPlayer.
        AudioPlayer.deleteRecording(this);
        AudioPlayer.releaseMedia();
    }
}
