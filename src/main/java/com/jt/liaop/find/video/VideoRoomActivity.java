/*
 * Runs the video-call screen for one peer by binding to PersonalAudioService, whose binder is cast
 * to AudioPresenter; once bound, the host answers the invite and the other side places the call.
 * Presenter callbacks through AudioView drive the screen from ringing (showRinging) to talking
 * (onAudioStart, showDuration) to the end (showAudioEnd, onAudioStop). AgoraManager renders local
 * and remote video into two SurfaceViews whose roles can be swapped. After the call starts on the
 * host side, a local frame is captured, scaled, compressed and uploaded at most once a minute, and
 * its file id is reported. Call statistics build up in Reporter.userLog and are posted in
 * onDestroy, and broadcast notices from NoticeEvent scroll in a marquee.
 */
package com.jt.liaop.find.video;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.Display;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralderio.mvplibrary.utils.SystemUtils;
import com.bumptech.glide.Glide;
import com.velnolio.callback.RequestCallback;
import com.velnolio.log.Logger;
import com.velnolio.data.Reporter;
import com.velnolio.requestdata.FProtocol;
import com.velnolio.requestdata.RequestTask;
import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.jt.liaop.HeydoApplication;
import com.jt.liaop.R;
import com.jt.liaop.core.base.ui.BaseActivity;
import com.jt.liaop.core.constants.Const2;
import com.jt.liaop.core.utils.ActivityNavigator;
import com.jt.liaop.core.utils.AppUtil;
import com.jt.liaop.core.utils.DateUtils;
import com.velnolio.data.PrefsUtil;
import com.jt.liaop.core.utils.ToastUtil;
import com.jt.liaop.data.model_new.UserEntity;
import com.jt.liaop.find.VideoPreProcessing;
import com.jt.liaop.find.audio.AudioPresenter;
import com.jt.liaop.find.audio.AudioView;
import com.jt.liaop.find.audio.PersonalAudioService;
import com.jt.liaop.find.audio.entity.AudioEndEntity;
import com.jt.liaop.find.audio.entity.AudioOrderEntity;
import com.jt.liaop.find.audio.presents.AgoraManager;
import com.jt.liaop.message.CustomMessage;
import com.jt.liaop.message.MessageCache;
import com.jt.liaop.message.NoticeEvent;
import com.jt.liaop.message.NoticeManager;
import com.jt.liaop.message.entity.NoticeEntity;
import com.jt.liaop.message.entity.NoticeMarqueeFactory;
import com.jt.liaop.personal.entity.GiftInfo;
import com.jt.liaop.personal.me.GiftDialogFragment;
import com.jt.liaop.personal.me.ReChargeActivity;
import com.jt.liaop.personal.me.holder.MeLockHolder;
import com.jt.liaop.ui.widget.MarqueeAdapter;
import com.jt.liaop.ui.widget.MarqueeView;
import com.jt.liaop.util.BlurUtil;
import com.jt.liaop.util.ImageUtil;
import com.jt.liaop.util.ReportHelper;
import com.jt.liaop.util.RequestSigner;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMValueCallBack;

import io.agora.rtc.RtcEngine;

import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频聊天
 */
public class VideoRoomActivity extends BaseActivity implements View.OnClickListener,
        VideoPreProcessing.RgbFrameObserver, AudioView, GiftDialogFragment.GiftSelectListener, Observer {
    /**
     * Flag value passed as the span flags to most setSpan calls in update; the pink and trailing
     * spans use SPAN_INCLUSIVE_INCLUSIVE instead.
     */
    private static final int SPAN_FLAG = 34;

    private static final int REQUEST_CODE = 1638;
    public static final int SOURCE_NONE = 0;
    private ImageView blurImageView;

    private SimpleDraweeView peerHeadView;
    private TextView peerNameText;
    private TextView videoPriceText;
    private View hangUpButton;
    private View answerButton;
    private RelativeLayout talkingView;
    private ViewGroup smallSurfaceContainer;
    private ViewGroup bigSurfaceContainer;
    private View reportButton;
    private SurfaceView localSurface;
    private SurfaceView remoteSurface;
    private TextView videoTimeText;
    private View giftButton;
    private ImageView closeCameraButton;
    private View talkingHangUpButton;
    private View switchCameraButton;
    private ImageView hangFreeButton;
    private ImageView closeMicButton;

    private View touchPad;
    private View controlLayout1;
    private View controlLayout2;
    private View begRewardButton;
    private View fullScreenButton;
    private boolean isHost;
    /**
     * Ringing start time in epoch millis; set in showRinging and used by timerHandler to compute
     * ring duration. It is reset to 0 once the call is answered or the screen is destroyed.
     */
    private long callStartMillis = 0;

    private AgoraManager agoraManager;
    private AudioPresenter audioPresenter;

    private AudioOrderEntity orderEntity;
    private UserEntity peerUser;
    private String peerId;
    private String channelId;
    private TIMConversation conversation;
    private boolean answerPressed;
    private String priceText;

    private Dialog dialog;
    private Bitmap blurBitmap;
    /**
     * Last countdown seen by onRemoteStreamState. Starting at 1 means the first report of 0 counts
     * as a change and hides the video.
     */
    private int lastCountdown = 1;
    private boolean fullScreenMode;
    /**
     * True while the remote stream is drawn in localSurface (big container) and the local camera
     * in remoteSurface (small container); every remap goes through this flag.
     */
    private boolean surfacesSwapped;
    private ReportHelper reportHelper;
    /**
     * Peer's is_video_auth value from showUserInfo; 1 selects report type 2 in the report dialog,
     * any other value selects type 3.
     */
    private int videoAuthState;
    private View callingView;
    private MarqueeView marqueeView;
    private List<NoticeEntity> notices;

    private ImageView giftImageView;
    private TextView giftNameText;
    private View giftAnimationView;

    private Handler mainHandler = new Handler();

    /**
     * Ring-time ticker: message 0 stores now minus callStartMillis as the ring duration, then
     * reposts itself after 1000 ms. It keeps running until onAudioStart or onDestroy removes
     * message 0.
     */
    private Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    long now = Calendar.getInstance().getTimeInMillis();
                    long duration = now - callStartMillis;
                    Reporter.userLog.setRingDuration("" + duration, VideoRoomActivity.this);
                    timerHandler.sendEmptyMessageDelayed(0, 1000);
                    break;
            }
        }
    };
    /**
     * While true, a lost service connection is bound again; showAudioEnd and onAudioStop clear it
     * so the deliberate unbind at the end of a call does not rebind.
     */
    boolean reconnectEnabled = true;
    private boolean cameraOn = true;
    /**
     * Frame width the current frameScale was computed for; 0 forces the computation on the first
     * captured frame.
     */
    int lastWidth = 0;
    boolean hangFreeOn = false;
    private int sourceType;
    /**
     * Per-gift-id count of gifts this user sent in the call, handed whole to the presenter after
     * each send.
     */
    private Map<String, Integer> giftCounts = new HashMap<>();
    private View shakeTarget;


    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The service's binder is the presenter itself, so this cast needs
            // PersonalAudioService to return an AudioPresenter from onBind.
            audioPresenter = (AudioPresenter) service;
            audioPresenter.addViewListener(VideoRoomActivity.this);
            // Starts signalling only for a fresh call: if a call is already TALKING, or the screen
            // was opened with the recovery action, the presenter already holds the call and only
            // the view listener is attached.
            if (AgoraManager.audioStatus != AgoraManager.AudioStatus.TALKING && !Const2.AgoraActions.TYPE_RECOVERY_WHEN_FINISH.equals(getIntent().getStringExtra("intent"))) {
                // The host answers the incoming room with receiveInvite. The other side dials with
                // placeCall, passing sourceType.
                if (isHost) {
                    audioPresenter.receiveInvite(channelId, peerId);
                } else {
                    Logger.e("vr_dev", "call is roomId is " + channelId + "peer_id is " + peerId);
                    audioPresenter.placeCall(channelId, peerId, true, sourceType);

                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Unregisters this screen before dropping the reference, so the presenter no longer
            // calls back into it.
            audioPresenter.removeViewListener(VideoRoomActivity.this);
            audioPresenter = null;
            Reporter.userLog.appendError("The other active refused to");
            // Binds again with the same connection, so onServiceConnected runs again and may
            // restart signalling if the status is not TALKING.
            if (reconnectEnabled) {
                Intent intent = new Intent(VideoRoomActivity.this, PersonalAudioService.class);
                bindService(intent, this, BIND_AUTO_CREATE);
            }
        }
    };
    /**
     * Result of the background JPEG compression, read in onPostExecute to decide whether to
     * upload.
     */
    boolean compressOk = false;
    /**
     * Gate for snapshot capture: set right after one frame is taken, cleared only by
     * resetPendingRunnable, so at most one frame is saved per minute.
     */
    private boolean frameInProgress = false;
    /**
     * Scale that makes the rotated frame cover the screen; recomputed only when the frame width
     * changes.
     */
    private float frameScale = 0;
    private String snapshotPath;
    private String compressedImagePath = Environment.getExternalStorageDirectory() + "/iwala/iwala2.png";
    /**
     * 每分钟重置截屏标记，允许再次截取本地画面
     */
    private Runnable resetPendingRunnable = new Runnable() {
        @Override
        public void run() {
            frameInProgress = false;
            // Reposts itself, so the gate reopens every 60 000 ms until onDestroy removes the
            // callback.
            mainHandler.postDelayed(this, 1 * 60 * 1000);
        }
    };


    @Override
    protected int getLayoutId() {
        // The layout is set directly with setContentView in onCreate, not through this
        // BaseActivity hook.
        return 0;
    }

    ImageUtil.UploadCallback uploadCallback = new ImageUtil.UploadCallback() {

        @Override
        public void run() {
            super.run();
            // Runs after the compressed snapshot is uploaded; uploadInfo is filled in by ImageUtil
            // before run is called, and its id and URL are sent to the server.
            reportPicture(uploadInfo.fileId, uploadInfo.url);
            Logger.e("VideoRoomActivity ","file_id id "+uploadInfo.fileId+"                  "+uploadInfo.url);

        }
    };

    @Override
    protected String getTitleText() {
        return null;
    }

    @Override
    protected void bindRootView(View view) {

    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets an incoming call wake the screen and appear over the lock screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        setContentView(R.layout.activity_video_room);

        // Stores an is_video flag of 1 in preferences when the video screen opens.
        PrefsUtil.put(this, "is_video", 1);

        // Views must be looked up before setupLocalRenderer, which adds the local SurfaceView to
        // bigSurfaceContainer.
        findViews();
        // AgoraManager has to exist before setupLocalRenderer, which enables video through it;
        // audio starts unmuted on the earpiece.
        agoraManager = new AgoraManager(this, null);
        agoraManager.muteLocalAudio(false);
        agoraManager.setSpeakerphone(false);
        Intent intent = getIntent();

        // sourceType is read here and only used later in onServiceConnected when this side places
        // the call.
        sourceType = intent.getIntExtra("source_type", SOURCE_NONE);
        setupLocalRenderer();
        reportHelper = ReportHelper.getInstance();
        isHost = intent.getBooleanExtra("is_host", false);
        channelId = intent.getStringExtra("channel_id");
        // peerId starts as the userphone extra and is replaced by the uid from showUserInfo once
        // the presenter delivers the peer's profile.
        peerId = intent.getStringExtra("userphone");

        // The service is started as well as bound, so it is not tied only to this binding; the
        // extras tell it the room, the peer and the role.
        Intent serviceIntent = new Intent(VideoRoomActivity.this, PersonalAudioService.class);
        startService(serviceIntent);
        serviceIntent.putExtra("channel_id", intent.getStringExtra("channel_id"));
        serviceIntent.putExtra("userphone", intent.getStringExtra("userphone"));
        serviceIntent.putExtra("is_host", isHost);
        bindService(serviceIntent, serviceConnection, BIND_AUTO_CREATE);
        Logger.e("vr_dev——gift_dev", "oncreate VideoRoom" + peerId);

        // Call log setup: start time in epoch seconds, call type 1 for video, the current network
        // type and this user's uid.
        Reporter.userLog.setStartTime("" + System.currentTimeMillis() / 1000, this);
        Reporter.userLog.setCallType("1", this);
        Reporter.userLog.setNetStatus("" + SystemUtils.getNetworkType(this), this);

        String uid = HeydoApplication.instance.getUserInfo().getUser().getUid();

        Reporter.userLog.setCallUid(uid, this);

        marqueeView = ((MarqueeView) findViewById(R.id.marquee_view));
        NoticeManager.getInstance();
        // Saved notices are shown right away; with an empty list the marquee gets no factory and
        // stays idle until update delivers a notice.
        notices = NoticeManager.with(this).getNotices();
        MarqueeAdapter<TextView, NoticeEntity> marqueeAdapter = new NoticeMarqueeFactory(this);
        if (notices.size() != 0) {
            marqueeAdapter.setData(notices);
            marqueeView.setMarqueeFactory(marqueeAdapter);
            marqueeView.startFlipping();
        }
        // Registers for live notices; update receives them and onDestroy removes the observer.
        NoticeEvent.getInstance().addObserver(this);

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Resumes scrolling when the screen becomes visible again; onStop pauses it.
        if (marqueeView != null) {
            marqueeView.startFlipping();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (marqueeView != null) {
            marqueeView.stopFlipping();
        }
    }

    private void findViews() {
        callingView = findViewById(R.id.calling_view);
        blurImageView = (ImageView) findViewById(R.id.blur_image_view);
        peerHeadView = (SimpleDraweeView) findViewById(R.id.peer_head);
        peerNameText = (TextView) findViewById(R.id.peer_name);
        videoPriceText = (TextView) findViewById(R.id.video_price);
        hangUpButton = findViewById(R.id.btn_hang_up);
        answerButton = findViewById(R.id.btn_answer);
        talkingView = (RelativeLayout) findViewById(R.id.talking_view);
        bigSurfaceContainer = (ViewGroup) findViewById(R.id.surface_big);
        videoTimeText = (TextView) findViewById(R.id.tv_video_time);
        giftButton = findViewById(R.id.button_gift);
        smallSurfaceContainer = (ViewGroup) findViewById(R.id.surface_small);
        closeCameraButton = (ImageView) findViewById(R.id.button_close_camera);
        talkingHangUpButton = findViewById(R.id.talking_button_hang_up);
        switchCameraButton = findViewById(R.id.button_switch_camera);
        hangFreeButton = (ImageView) findViewById(R.id.button_hang_free);
        closeMicButton = (ImageView) findViewById(R.id.button_close_mic);
        touchPad = findViewById(R.id.touch_pad);
        controlLayout1 = findViewById(R.id.button_layout_1);
        controlLayout2 = findViewById(R.id.button_layout_2);
        begRewardButton = findViewById(R.id.beg_reward);
        giftImageView = (ImageView) findViewById(R.id.iv_gift);
        giftNameText = (TextView) findViewById(R.id.gift_name);
        giftAnimationView = findViewById(R.id.gift_animation);
        reportButton = findViewById(R.id.button_report);
        fullScreenButton = findViewById(R.id.button_full_screen);
        // This button opens recharge when tapped and is shaken by onBalanceLow.
        shakeTarget = findViewById(R.id.btn_recharge);// 余额不多时晃动提示充值
        bindClickListeners();
    }

    @Override
    public void onRequestSuccess(int requestType, String content) {
        super.onRequestSuccess(requestType, content);
    }

    private void setupLocalRenderer() {
        // The local camera view sits under other views (no top or media-overlay Z-order) and fills
        // the big container; the remote view later gets top Z-order in the small one.
        localSurface = RtcEngine.CreateRendererView(getApplicationContext());
        localSurface.setZOrderOnTop(false);
        localSurface.setZOrderMediaOverlay(false);
        agoraManager.enableVideo();
        AgoraManager.setupLocalVideo(localSurface);
        addLocalViewToContainer();
    }

    /**
     * Puts audio back to earpiece, local mic on and all remote audio on.
     */
    private void resetAudioState() {
        agoraManager.setSpeakerphone(false);
        agoraManager.muteLocalAudio(false);
        agoraManager.muteAllRemoteAudio(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_close_camera:
                // Only the non-host side can turn its camera off or on; for the host this button
                // does nothing.
                if (!isHost) {
                    if (cameraOn) {
                        AgoraManager.muteLocalVideo();
                        onCameraClosed();
                        cameraOn = false;
                    } else {
                        AgoraManager.unmuteLocalVideo();
                        onCameraOpened();
                        cameraOn = true;
                    }
                }
                break;
            case R.id.button_close_mic:
                // The mic toggles only while the control row is visible, so taps are ignored in
                // full-screen mode. AgoraManager.localAudioMuted holds the current state and the
                // button's selected state mirrors it.
                if (controlLayout1.getVisibility() == View.VISIBLE) {
                    if (AgoraManager.localAudioMuted) {
                        agoraManager.muteLocalAudio(false);
                        closeMicButton.setSelected(false);
                    } else {
                        agoraManager.muteLocalAudio(true);
                        closeMicButton.setSelected(true);
                    }
                }
                break;
            case R.id.button_gift:
                showGiftDialog();
                break;
            case R.id.button_hang_free:
                Log.d("ui_dev", "onclick执行");
                // Flips speakerphone on or off and keeps hangFreeOn and the button's selected
                // state in step with it.
                if (hangFreeOn) {
                    agoraManager.setSpeakerphone(false);
                    hangFreeOn = !hangFreeOn;
                    hangFreeButton.setSelected(false);
                } else {
                    agoraManager.setSpeakerphone(true);
                    hangFreeOn = !hangFreeOn;
                    hangFreeButton.setSelected(true);
                }
                break;
            case R.id.button_switch_camera:
                AgoraManager.switchCamera();
                break;
            case R.id.button_full_screen:
                enterFullScreen();
                break;
            case R.id.touch_pad:
                // Tapping the video area hides or shows both control rows.
                if (fullScreenMode) {
                    exitFullScreen();
                } else {
                    enterFullScreen();
                }
                break;
            case R.id.talking_button_hang_up:
                // Ends a call in progress; the presenter reports the end back through showAudioEnd
                // or onAudioStop.
                audioPresenter.hangUp();
                break;
            case R.id.button_report:
                // Report type depends on the peer's video-auth state: 1 gives type 2, any other
                // value gives type 3.
                if (videoAuthState == 1) {
                    reportHelper.showReportDialog(this, 2, peerId);
                } else {
                    reportHelper.showReportDialog(this, 3, peerId);
                }
                break;
            // Tapping the small video swaps which stream is big and which is small.
            case R.id.surface_small:
                swapSurfaces();
                break;
            case R.id.beg_reward:
                sendBegReward();
                break;
            case R.id.peer_head:
                if (!TextUtils.isEmpty(peerId)) {
                    ActivityNavigator.openUserHome(this, peerId);
                }
                break;
            case R.id.btn_hang_up:
                // Hanging up while ringing counts the call as not answered, hang-up type 0, and
                // records the end time in epoch seconds.
                Reporter.userLog.appendError("zhubo Call to cancel ");
                audioPresenter.hangUp();

                Reporter.userLog.setIsAnswered("0", this);
                Reporter.anchorLog.setHangupType("0");
                Reporter.userLog.setEndTime("" + System.currentTimeMillis() / 1000, this);
                break;
            case R.id.btn_answer:
                answerCall();
                break;
            case R.id.btn_recharge:
                openRecharge();
                break;
        }
    }

    private void onCameraClosed() {
        // Only when the surfaces are not swapped does it point the remote stream at localSurface
        // and the camera at remoteSurface before hiding the small view and its container.
        if (!surfacesSwapped) {
            agoraManager.setupRemoteVideo(localSurface, peerId);
            AgoraManager.setupLocalVideo(remoteSurface);
            surfacesSwapped = false;
        }
        remoteSurface.setVisibility(View.GONE);
        smallSurfaceContainer.setVisibility(View.GONE);
    }


    private void onCameraOpened() {
        remoteSurface.setVisibility(View.VISIBLE);
        smallSurfaceContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRemoteStreamState(int countdown) {
        // Acts only when the count crosses zero. For reports 3, 2, 0, 0, 5 it hides on the first
        // 0, ignores the second 0 and shows again at 5; lastCountdown changes only on a crossing.
        if (countdown == 0 && lastCountdown != 0) {
            hideVideoSurfaces();
            lastCountdown = countdown;
        } else if (countdown != 0 && lastCountdown == 0) {
            showVideoSurfaces();
            lastCountdown = countdown;
        }
    }

    private void hideVideoSurfaces() {
        // When swapped, the streams are mapped back to their own surfaces before the small view is
        // hidden.
        if (surfacesSwapped) {
            agoraManager.setupRemoteVideo(remoteSurface, peerId);
            AgoraManager.setupLocalVideo(localSurface);
            surfacesSwapped = true;
        }
        remoteSurface.setVisibility(View.GONE);
        smallSurfaceContainer.setVisibility(View.GONE);
    }

    private void showVideoSurfaces() {
        remoteSurface.setVisibility(View.VISIBLE);
        smallSurfaceContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Toggles the stream mapping: unswapped sends the remote stream to localSurface (big) and the
     * camera to remoteSurface (small); swapped restores the reverse. The container layout stays
     * the same and only the rendering targets change.
     */
    private void swapSurfaces() {
        if (!surfacesSwapped) {
            agoraManager.setupRemoteVideo(localSurface, peerId);
            AgoraManager.setupLocalVideo(remoteSurface);
        } else {
            agoraManager.setupRemoteVideo(remoteSurface, peerId);
            AgoraManager.setupLocalVideo(localSurface);
        }
        surfacesSwapped = !surfacesSwapped;
    }

    private void sendBegReward() {
        // Asks the peer for a gift through the presenter and shakes the local gift button as
        // feedback.
        audioPresenter.askForGift();
        shakeGiftButton();
    }

    private void enterFullScreen() {
        // Full-screen mode hides both control rows; onClick checks controlLayout1's visibility to
        // block mic taps while they are hidden.
        fullScreenMode = true;
        controlLayout1.setVisibility(View.GONE);
        controlLayout2.setVisibility(View.GONE);
    }

    private void exitFullScreen() {
        fullScreenMode = false;
        controlLayout1.setVisibility(View.VISIBLE);
        controlLayout2.setVisibility(View.VISIBLE);
    }

    private void answerCall() {
        // Records that answer was pressed, then lets the presenter accept the call; the talking
        // screen appears through onAudioStart.
        answerPressed = true;
        audioPresenter.answerCall();
    }

    private void openRecharge() {
        ActivityNavigator.openActivity(VideoRoomActivity.this, ReChargeActivity.class);
    }

    private void showGiftDialog() {
        // The dialog needs the peer's id as the receiver, so it is not shown while peerId is null.
        if (peerId != null) {
            GiftDialogFragment fragment = new GiftDialogFragment();
            Bundle args = new Bundle();
            args.putString("uid", peerId);
            args.putString("room_id", channelId);

            fragment.setArguments(args);
            fragment.show(getSupportFragmentManager(), "giftFramgent");
            // The listener is set after show; selections arrive in onGiftSelected.
            fragment.setListener(this);
        }
    }

    private void shakeGiftButton() {
        Animation shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake_effect);
        giftButton.startAnimation(shakeAnimation);
    }

    private void shakeTarget() {
        Animation shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake_effect);
        shakeTarget.startAnimation(shakeAnimation);
    }

    @Override
    public void showMessage(String uid, String msg) {
        Logger.e("vr_dev", "uid is " + uid + "peer_id is " + peerId);
        // Only messages from the current peer are handled. The body is JSON with messageType: 4
        // shakes the gift button, 5 shows a received-gift toast and animation with the data
        // object's gift_url and price, and other types are ignored.
        if (!TextUtils.isEmpty(uid)) {
            if (uid.equals(peerId)) {
                try {
                    JSONObject jsonObject = new JSONObject(msg);
                    int messageType = jsonObject.getInt("messageType");
                    switch (messageType) {
                        case 4:
                            shakeGiftButton();
                            break;
                        case 5:
                            JSONObject data = jsonObject.getJSONObject("data");
                            com.orhanobut.logger.Logger.d("gift_dev礼物数据 onReceivedMessage: " + data, new Object[0]);
                            String logo = data.getString("gift_url");
                            int wealthValue = data.getInt("price");
                            ToastUtil.showShortToast(getApplicationContext(), "收到礼物");
                            showGiftAnimation(logo, "魅力值+" + wealthValue);
                            break;
                    }
                } catch (JSONException e) {
                    // Malformed or incomplete JSON only gets logged, and the call carries on.
                    Logger.e("vr_dev", "parse stream error" + e.toString());
                }
            }
        }
    }

    @Override
    public void onChannelJoined(String roomId) {
    }

    @Override
    public void onBalanceLow() {
        // Low balance shakes the recharge button.
        shakeTarget();
    }

    @Override
    public void showRinging(boolean isOpen) {
        // Ringing starts the ring timer from now and shows the calling view. isOpen shows the
        // answer and beg-reward buttons; otherwise answer is GONE and beg-reward INVISIBLE, which
        // keeps its layout space.
        callStartMillis = Calendar.getInstance().getTimeInMillis();
        timerHandler.sendEmptyMessage(0);
        callingView.setVisibility(View.VISIBLE);
        talkingView.setVisibility(View.GONE);
        if (isOpen) {
            begRewardButton.setVisibility(View.VISIBLE);
        } else {
            begRewardButton.setVisibility(View.INVISIBLE);
        }
        answerButton.setVisibility(isOpen ? View.VISIBLE : View.GONE);
        hangUpButton.setVisibility(View.VISIBLE);
    }


    @Override
    public void onAudioStart() {
        // Answering stops the ring timer and records the call as answered with a millisecond
        // timestamp before switching to the talking view.
        callStartMillis = 0;
        Reporter.userLog.setIsAnswered("1", this);
        timerHandler.removeMessages(0);

        Reporter.userLog.setCallTimestamp("" + System.currentTimeMillis(), this);

        callingView.setVisibility(View.GONE);
        talkingView.setVisibility(View.VISIBLE);
        onTalkStarted();
        // Only the host turns on frame preprocessing, which delivers frames to
        // onLocalVideoFrameRgb2; the gate reset is first posted a minute later, so the first frame
        // is taken at once and the next after about a minute.
        if (isHost) {
            new VideoPreProcessing(this).enablePreProcessing(true);
            mainHandler.postDelayed(resetPendingRunnable, 1 * 60 * 1000);
        }
    }

    private void bindClickListeners() {
        hangUpButton.setOnClickListener(this);
        answerButton.setOnClickListener(this);
        talkingHangUpButton.setOnClickListener(this);
        closeMicButton.setOnClickListener(this);
        hangFreeButton.setOnClickListener(this);
        peerHeadView.setOnClickListener(this);
        switchCameraButton.setOnClickListener(this);
        giftButton.setOnClickListener(this);
        closeCameraButton.setOnClickListener(this);
        touchPad.setOnClickListener(this);
        begRewardButton.setOnClickListener(this);
        smallSurfaceContainer.setOnClickListener(this);
        reportButton.setOnClickListener(this);
        fullScreenButton.setOnClickListener(this);
        shakeTarget.setOnClickListener(this);
        // The mic button starts unselected, matching the unmuted audio set in onCreate.
        closeMicButton.setSelected(false);
    }

    private void onTalkStarted() {

    }

    @Override
    public void onFirstRemoteVideoDecoded(String uid, int width, int height) {
        // On the first decoded remote frame the remote view is placed in the small container and
        // the streams are swapped at once, so with surfacesSwapped false the remote picture moves
        // to the big view and the camera to the small one.
        attachRemoteView(uid);
        swapSurfaces();
    }

    private void attachRemoteView(String uid) {
        // No renderer is created once the activity is finishing. remoteSurface is created once and
        // reused, so later decodes rebind the same view to the new uid.
        if (!isFinishing()) {
            if (remoteSurface == null) {
                remoteSurface = RtcEngine.CreateRendererView(this);
            }
            remoteSurface.setZOrderOnTop(true);
            remoteSurface.setZOrderMediaOverlay(true);
            agoraManager.setupRemoteVideo(remoteSurface, uid);
            addRemoteViewToContainer();
        }
    }

    private void addRemoteViewToContainer() {
        try {
            // Clears the container first so a reused surface is never added twice; any failure is
            // logged, not thrown.
            smallSurfaceContainer.removeAllViews();
            smallSurfaceContainer.addView(remoteSurface);
            Logger.e("vr_dev", "add remote");
        } catch (Exception e) {
            Logger.e("vr_dev", "add remoteView error" + e.toString());
        }
    }

    private void addLocalViewToContainer() {
        try {
            bigSurfaceContainer.removeAllViews();
            bigSurfaceContainer.addView(localSurface);
        } catch (Exception e) {
            Logger.e("vr_dev", "add localView error" + e.toString());
        }
    }

    @Override
    public void showDuration(long duration) {
        // duration comes from the presenter and is shown through the app's DateUtils, and also
        // stored as the logged call duration.
        videoTimeText.setText(DateUtils.formatElapsedTime(duration));
        Reporter.userLog.setCallDuration("" + duration, this);
    }

    @Override
    public void showAudioEnd(AudioEndEntity audioEndInfo, long duration) {
        Reporter.userLog.setEndTime("" + System.currentTimeMillis() / 1000, this);
        // Only the non-host side posts a VIDEO_SUCCESS custom message with the call duration to
        // the peer's C2C conversation, and caches it locally once the send succeeds.
        if (!isHost && conversation != null) {
            TIMMessage msg = new CustomMessage(CustomMessage.Type.VIDEO_SUCCESS, duration, this).getMessage();
            conversation.sendMessage(msg, new TIMValueCallBack() {
                @Override
                public void onSuccess(Object timMessage) {
                    cacheMessage((TIMMessage) timMessage);
                }

                @Override
                public void onError(int i, String s) {

                }

                public void cacheMessage(TIMMessage timMessage) {
                    MessageCache.getInstance().addMessage(timMessage);
                }
            });
        }
        Map<String, String> datas = new HashMap<>();
        datas.put("duration", String.valueOf((duration / 1000)));
        // Reconnecting is turned off before onAudioStop unbinds, so the service disconnect does
        // not bind again.
        reconnectEnabled = false;
        onAudioStop();
    }

    @Override
    public void showOrder(AudioOrderEntity orderInfo) {
        orderEntity = orderInfo;
        // A price of 0 shows the free label; otherwise now_price divided by 100 fills the price
        // string, for example 150 becomes 1.5.
        priceText = orderEntity.audioroom.now_price == 0 ? getString(R.string.str_free) :
                getString(R.string.str_audio_price, orderEntity.audioroom.now_price / 100f);
        videoPriceText.setText(priceText);
    }

    @Override
    public void showUserInfo(UserEntity userInfo) {
        peerUser = userInfo;
        // From here peerId is the server uid, which the gift dialog, reports, snapshot reports and
        // message filtering use.
        peerId = peerUser.get_uid();
        videoAuthState = peerUser.getIs_video_auth();
        conversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C, peerId);
        // The avatar prefers logo_big and falls back to poster, while the blurred background below
        // prefers poster and falls back to logo_big.
        if (!TextUtils.isEmpty(peerUser.getLogo_big())) {
            peerHeadView.setImageURI(Uri.parse(peerUser.getLogo_big()));
        } else {
            peerHeadView.setImageURI(Uri.parse(peerUser.getPoster()));
        }
        peerNameText.setText(peerUser.getNickname());
        String uri = userInfo.getPoster() != null && userInfo.getPoster().length() > 0 ? userInfo.getPoster() : userInfo.getLogo_big();
        if (!TextUtils.isEmpty(uri)) {
            ImageRequest build = ImageRequestBuilder.newBuilderWithSource(Uri.parse(uri)).setProgressiveRenderingEnabled(true).build();
            ImagePipeline imagePipeline = Fresco.getImagePipeline();
            DataSource<CloseableReference<CloseableImage>> dataSource = imagePipeline.fetchDecodedImage(build, this);
            // The subscriber runs on the thread that delivers the result (CallerThreadExecutor),
            // so the blur happens there and only setting the image goes to the UI thread; the
            // blurred bitmap is kept so onDestroy can recycle it.
            dataSource.subscribe(new BaseBitmapDataSubscriber() {
                @Override
                public void onNewResultImpl(@Nullable Bitmap bitmap) {
                    if (bitmap == null) {
                        return;
                    }
                    Logger.debug("img_dev", "zzzzzzzzzzzzzzzz " + bitmap);
                    blurBitmap = BlurUtil.blur(bitmap, 0.7f, 3);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            blurImageView.setImageBitmap(blurBitmap);
                        }
                    });
                }

                @Override
                public void onFailureImpl(DataSource dataSource) {
                    Logger.debug("vr_dev", "zzzzzonFailureImplzzzzzzzzzzz " + dataSource);
                }
            }, CallerThreadExecutor.getInstance());
        }
        // Loads report reasons of type 2 for the host and type 3 for the other side.
        if (isHost) {
            reportHelper.loadReports(2);
        } else {
            reportHelper.loadReports(3);
        }
    }


    @Deprecated
    @Override
    public void onAudioLeave() {

    }

    @Override
    public void onAudioStop() {
        // Tears down the call: close the screen, unbind and stop the service, block rebinding, and
        // release the engine.
        finish();
        unbindService(serviceConnection);
        stopService(new Intent(this, PersonalAudioService.class));
        reconnectEnabled = false;
        agoraManager.release();
    }

    private void tryFinishCall() {
        // The call goes to the floating window and the screen closes only when the overlay
        // permission is granted. Otherwise it is requested and the screen stays open.
        if (MeLockHolder.getInstance().hasPermission(this)) {
            audioPresenter.minimizeToFloatWindow();
            finish();
        } else {
            MeLockHolder.getInstance().requestPermission(this);
        }
    }

    @Override
    public void onBackPressed() {
        // Back only closes the screen when no call is active; during ringing or talking it is
        // ignored.
        if (AgoraManager.audioStatus == AgoraManager.AudioStatus.FREE) {
            onAudioStop();
        }
    }

    //礼物点击
    @Override
    public void onGiftSelected(GiftInfo.GiftListBean giftEntity) {
        // Sends the gift, then bumps its count by id; picking gift a twice gives {a: 2}. The whole
        // map goes to the presenter after each pick.
        audioPresenter.sendGift(giftEntity);
        String key = giftEntity.getId();
        if (giftCounts.containsKey(key)) {
            int count = giftCounts.get(key);
            giftCounts.put(key, count + 1);
        } else {
            giftCounts.put(key, 1);
        }
        audioPresenter.setGiftCounts(giftCounts);
        showGiftAnimation(giftEntity.getLogo(), "财富值+" + giftEntity.getWealth_value());
    }

    private void showGiftAnimation(String url, String text) {
        Log.d("ui_dev", url);
        // Loads the gift image, then plays fly_to_top; when that ends the listener starts the
        // alpha fade, so the two run one after the other.
        Glide.with(getApplicationContext()).load(url).into(giftImageView);
        giftNameText.setText(text);
        Animation moveUpAnimation = AnimationUtils.loadAnimation(this, R.anim.fly_to_top);
        final Animation fadeOutAnimation = AnimationUtils.loadAnimation(this, R.anim.alpha);
        giftAnimationView.startAnimation(moveUpAnimation);
        moveUpAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                giftAnimationView.startAnimation(fadeOutAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    @Override
    public void onDestroy() {
        // The ring timer stops before anything else so no tick writes to the log during teardown.
        callStartMillis = 0;
        timerHandler.removeMessages(0);
        super.onDestroy();
        if (agoraManager != null) {
            // Leaving while the call is still pending tells the peer: RINGING refuses the incoming
            // invite, CALLING cancels the outgoing one.
            if (AgoraManager.audioStatus == AgoraManager.AudioStatus.RINGING) {
                agoraManager.refuseInvite(channelId, peerId);
            } else if (AgoraManager.audioStatus == AgoraManager.AudioStatus.CALLING) {
                agoraManager.cancelInvite(channelId, peerId, this);
            }

        }
        if (audioPresenter != null) {
            audioPresenter.removeViewListener(this);
        }
        if (agoraManager != null) {
            agoraManager.release();
        }
        // Frees the blurred background bitmap, which this screen alone created.
        if (blurBitmap != null && !blurBitmap.isRecycled()) {
            blurBitmap.recycle();
            blurBitmap = null;
        }
        // Posts the collected call log, then removes the notice observer and the snapshot gate
        // timer.
        uploadLogs();
        NoticeEvent.getInstance().deleteObserver(this);
        mainHandler.removeCallbacks(resetPendingRunnable);
    }

    public void uploadLogs() {
        Reporter.userLog.setGuid(AppUtil.getGuid());
        HashMap<String, String> datas = Reporter.buildParams();
        // Timestamp in epoch seconds corrected by the server time offset; 5000 ms local time with
        // an offset of 2 gives 7.
        String _t_ = String.valueOf(System.currentTimeMillis() / 1000 + HeydoApplication.instance.getServerTimeOffset()); //时间戳

        // Reporter.isEnabled picks which of the two log URLs gets the post; both branches sign and
        // post the same params.
        if (Reporter.isEnabled()) {

            // The signature covers the params before _t_ and _s_ are added, so these two must be
            // put in after signing.
            String _s_ = RequestSigner.sign("POST", Const2.UrlConfig.LOG_CALL_INFO1_URL, datas, _t_);
            datas.put("_t_", _t_);
            datas.put("_s_", _s_);

            new RequestTask(HeydoApplication.getAppContext(), new RequestCallback() {
                @Override
                public void onSuccess(int i, String content) {
                    // After a successful post the stored log is cleared and its isOk flag set to
                    // 0; on failure the log is left as it is.
                    Reporter.userLog.clear(VideoRoomActivity.this);
                    Reporter.userLog.setIsOk("0", VideoRoomActivity.this);
                }

                @Override
                public void onFailure(int i, FProtocol.NetDataProtocol.ResponseStatus responseStatus, String content) {

                }
            }).builder()
                    .url(Const2.UrlConfig.LOG_CALL_INFO1_URL)
                    .method(FProtocol.HttpMethod.POST)
                    .params(datas)
                    .build()
                    .execute();
        } else {
            String _s_ = RequestSigner.sign("POST", Const2.UrlConfig.LOG_CALL_INFO2_URL, datas, _t_);
            datas.put("_t_", _t_);
            datas.put("_s_", _s_);

            for (String key : datas.keySet()) {
                Log.e("@@@@@@@", key + "    putlog: " + datas.get(key));
            }
            new RequestTask(HeydoApplication.getAppContext(), new RequestCallback() {
                @Override
                public void onSuccess(int i, String s) {
                    Reporter.userLog.clear(VideoRoomActivity.this);
                    Reporter.userLog.setIsOk("0", VideoRoomActivity.this);
                }

                @Override
                public void onFailure(int i, FProtocol.NetDataProtocol.ResponseStatus responseStatus, String s) {
                }
            }).builder()
                    .url(Const2.UrlConfig.LOG_CALL_INFO2_URL)
                    .method(FProtocol.HttpMethod.POST)
                    .params(datas)
                    .build()
                    .execute();
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        // Builds one marquee line per NoticeEvent entity, picking text and colours by
        // subMessageTypeKey: 1 gift, 2 recharge, 3 withdrawal, 4 activity, 5 video auth.
        if (o instanceof NoticeEvent && arg instanceof NoticeEvent.BaseNoticeEntity) {
            NoticeEntity noticeEntity = new NoticeEntity();
            switch (((NoticeEvent.BaseNoticeEntity) arg).subMessageTypeKey) {
                case 1:
                    NoticeEvent.GiftEntity giftEntity = (NoticeEvent.GiftEntity) arg;
                    SpannableString giftText = new SpannableString(giftEntity.sender_name + "送给主播" + giftEntity.receiver_name + giftEntity.gift_count + "个" + giftEntity.gift_name + "! 豪气冲天!");
                    // Span offsets come from the name lengths plus fixed counts: with a 3-char
                    // sender and 2-char receiver the white bold span covers 0 to 9, and the pink
                    // span runs from 7 to 9 plus the gift name length.
                    giftText.setSpan(new ForegroundColorSpan(Color.parseColor("#FDFDFD")), 0, giftEntity.sender_name.length() + giftEntity.receiver_name.length() + 4, SPAN_FLAG);
                    giftText.setSpan(new StyleSpan(Typeface.BOLD), 0, giftEntity.sender_name.length() + giftEntity.receiver_name.length() + 4, SPAN_FLAG);
                    int start = giftEntity.sender_name.length() + giftEntity.receiver_name.length() + 2;
                    int end = giftEntity.sender_name.length() + giftEntity.receiver_name.length() + 4 + giftEntity.gift_name.length();
                    giftText.setSpan(new ForegroundColorSpan(Color.parseColor("#FF3576")), start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    giftText.setSpan(new ForegroundColorSpan(Color.parseColor("#FDFDFD")), end, giftText.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    giftText.setSpan(new StyleSpan(Typeface.BOLD), end, giftText.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

                    noticeEntity.text = new SpannableString(giftText);
                    noticeEntity.loop = giftEntity.loop;
                    break;
                case 2:
                    NoticeEvent.ChargeEntity chargeEntity = (NoticeEvent.ChargeEntity) arg;
                    SpannableString chargeText = new SpannableString("富豪" + chargeEntity.user_name + "充值成功");
                    chargeText.setSpan(new ForegroundColorSpan(Color.parseColor("#FDFDFD")), 2, chargeText.length(), SPAN_FLAG);
                    noticeEntity.text = new SpannableString(chargeText);
                    noticeEntity.loop = chargeEntity.loop;
                    break;
                case 3:
                    NoticeEvent.WithdrawEntity withdrawEntity = (NoticeEvent.WithdrawEntity) arg;
                    SpannableString withdrawtext = new SpannableString("播主" + withdrawEntity.user_name + "成功申请提现");
                    withdrawtext.setSpan(new ForegroundColorSpan(Color.parseColor("#FDFDFD")), 2, withdrawtext.length(), SPAN_FLAG);
                    noticeEntity.text = new SpannableString(withdrawtext);
                    noticeEntity.loop = withdrawEntity.loop;
                    break;
                case 4:
                    NoticeEvent.ActivityInfoEntity activityInfoEntity = (NoticeEvent.ActivityInfoEntity) arg;
                    SpannableString activityText = new SpannableString(activityInfoEntity.user_name + activityInfoEntity.desc);
                    activityText.setSpan(new ForegroundColorSpan(Color.parseColor("#FDFDFD")), 0, activityText.length(), SPAN_FLAG);
                    noticeEntity.text = new SpannableString(activityText);
                    break;
                case 5:
                    NoticeEvent.VideoAuthInfoEntity videoAuthEntity = (NoticeEvent.VideoAuthInfoEntity) arg;
                    SpannableString authText = new SpannableString(videoAuthEntity.user_name + "通过播主认证，已成为平台的新播主！");
                    // Only the user-name prefix is coloured, from 0 to the length of user_name.
                    authText.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), 0, videoAuthEntity.user_name.length(), SPAN_FLAG);
                    noticeEntity.text = new SpannableString(authText);
                    noticeEntity.loop = videoAuthEntity.loop;
                    break;
            }
            // Notices with loop 1 are saved so later screens load them through getNotices.
            if (noticeEntity.loop == 1) {
                NoticeManager.getInstance().saveNotice(this, noticeEntity);
            }
            // The marquee gets a new single-item adapter, so a live notice replaces whatever was
            // scrolling.
            List<NoticeEntity> tempList = Arrays.asList(new NoticeEntity[]{noticeEntity});
            MarqueeAdapter<TextView, NoticeEntity> modelAdapter = new NoticeMarqueeFactory(this);
            modelAdapter.setData(tempList);
            if (marqueeView != null) {
                marqueeView.setMarqueeFactory(modelAdapter);
                marqueeView.startFlipping();
            }
        }
    }

    @Override
    public void onRemoteVideoFrameRgb2(int[] rgba, int width, int height, int rotation) {
        /*远端数据*/
    }

    @Override
    public void onLocalVideoFrameRgb2(int[] rgba, int width, int height, int rotation) {
        /*本地数据*/
        if (!frameInProgress) {
            Bitmap origin = Bitmap.createBitmap(rgba, width, height, Bitmap.Config.ARGB_8888);
            // Scale is computed so the rotated frame covers the screen. With a 1080x1920 screen
            // and a 640x480 frame, rotation 0 gives max(1920/480, 1080/640) = 4, and non-zero
            // rotation gives max(1920/640, 1080/480) = 3.
            if (lastWidth != width) {
                Display display = getWindowManager().getDefaultDisplay();
                Point outSize = new Point();
                display.getSize(outSize);
                if (rotation != 0) {
                    frameScale = Math.max((float) outSize.y / width, (float) outSize.x / height);
                } else {
                    frameScale = Math.max((float) outSize.y / height, (float) outSize.x / width);
                }
                lastWidth = width;
            }
            Matrix matrix = new Matrix();
            // The frame is rotated first, then scaled, so the scale applies to the rotated image.
            matrix.preRotate(rotation);
            matrix.postScale(frameScale, frameScale);

            // The full frame is saved as PNG and its path kept; compression to JPEG runs off the
            // UI thread, with params[0] as the source and params[1] as the target.
            snapshotPath = ImageUtil.saveIwalaPng(Bitmap.createBitmap(origin, 0, 0, width, height, matrix, false));

            new AsyncTask<String, Void, Void>() {
                @Override
                protected Void doInBackground(String... params) {
                    compressOk = ImageUtil.compressAndSaveJpg(params[0], params[1]);
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);
                    // The upload starts only if compression succeeded; the upload callback then
                    // reports the file id and URL.
                    if (compressOk) {
                        uploadSnapshot();
                    }
                }
            }.execute(snapshotPath, compressedImagePath);

            frameInProgress = true;
        }
    }

    /**
     * 截屏并上传
     */
    private void uploadSnapshot() {
        // Uploads the compressed JPEG at compressedImagePath; uploadCallback receives the result.
        ImageUtil.fetchAuthAndUpload(VideoRoomActivity.this, compressedImagePath, uploadCallback, null, false);
    }

    //上报截图的 file_id 与图片地址
    private void reportPicture(String fileId, String url) {
        // Same server-corrected seconds timestamp as in uploadLogs, used to sign this report.
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000 + HeydoApplication.instance.getServerTimeOffset()); //时间戳
        Map<String, String> params = new HashMap<>();
        params.put("guid", com.jt.liaop.core.utils.AppUtil.getGuid());
        params.put("user_id", HeydoApplication.instance.getUserInfo().getUser().get_uid());
        params.put("room_id", channelId);
        params.put("file_id", fileId);
        params.put("pic_url", url);
        params.put("join_id", peerId);
        // The signer's result is used as the request URL for the check request, which carries the
        // room, the peer as join_id, and the snapshot's file id and URL.
        String sign = RequestSigner.sign(Const2.UrlConfig.PORN_CHECK_URL, params, timestamp);
        requestBuilder().url(sign).build().execute();
    }
}
