/*
 * Runs the screen for a one-to-one voice call by binding to PersonalAudioService, casting its
 * binder to AudioPresenter and registering itself as the view listener, so that the service drives
 * the ringing, talking and finished layouts through the AudioView and AudioCallback methods.
 * onCreate picks one of three entries from the intent's "intent" extra: restoring a talking room,
 * restoring a finished call's summary, or starting a fresh call whose invite is taken or placed
 * once the service connects. Button taps go either to the service (answer, hang up, gifts,
 * minimize) or to a local AgoraManager for speaker and mute toggles. Mute states are read from
 * static AgoraManager flags. Call events are written into Reporter.userLog along the way and
 * uploaded, signed, from onDestroy, while NoticeEvent broadcasts become styled lines in the notice
 * marquee.
 */
package com.jt.liaop.find.audio.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralderio.mvplibrary.utils.SystemUtils;
import com.bumptech.glide.Glide;
import com.velnolio.callback.RequestCallback;
import com.velnolio.log.Logger;
import com.velnolio.data.Reporter;
import com.velnolio.requestdata.FProtocol;
import com.velnolio.requestdata.RequestTask;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jt.liaop.HeydoApplication;
import com.jt.liaop.R;
import com.jt.liaop.core.base.ui.BaseActivity;
import com.jt.liaop.core.constants.Const2;
import com.jt.liaop.core.constants.Const2.UrlConfig;
import com.jt.liaop.core.utils.ActivityNavigator;
import com.jt.liaop.core.utils.AppUtil;
import com.jt.liaop.core.utils.DateUtils;
import com.velnolio.data.PrefsUtil;
import com.jt.liaop.core.utils.ToastUtil;
import com.jt.liaop.data.model_new.UserEntity;
import com.jt.liaop.find.audio.AudioPresenter;
import com.jt.liaop.find.audio.AudioView;
import com.jt.liaop.find.audio.PersonalAudioService;
import com.jt.liaop.find.audio.entity.AudioEndEntity;
import com.jt.liaop.find.audio.entity.AudioOrderEntity;
import com.jt.liaop.find.audio.presents.AgoraManager;
import com.jt.liaop.find.audio.presents.callback.AudioCallback;
import com.jt.liaop.message.CustomMessage;
import com.jt.liaop.message.MessageCache;
import com.jt.liaop.message.NoticeEvent;
import com.jt.liaop.message.NoticeManager;
import com.jt.liaop.message.entity.NoticeEntity;
import com.jt.liaop.message.entity.NoticeMarqueeFactory;
import com.jt.liaop.personal.entity.GiftInfo;
import com.jt.liaop.personal.me.GiftDialogFragment;
import com.jt.liaop.personal.me.holder.MeLockHolder;
import com.jt.liaop.ui.widget.MarqueeAdapter;
import com.jt.liaop.ui.widget.MarqueeView;
import com.jt.liaop.util.ReportHelper;
import com.jt.liaop.util.RequestSigner;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMValueCallBack;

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
 * 语音房
 */
public class AudioRoomActivity extends BaseActivity implements View.OnClickListener, AudioView, AudioCallback, GiftDialogFragment.GiftSelectListener, Observer {

    /**
     * Binding is the activity's only route to the call logic: each screen mode binds with this
     * connection. The service methods used later (hangUp, answerCall, sendGift,
     * minimizeToFloatWindow) are called without a null check, so they need onServiceConnected to
     * have run first.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The binder is cast straight to AudioPresenter, so the bound service must return a
            // binder implementing that interface or this throws ClassCastException.
            audioService = (AudioPresenter) service;

            // Registering here routes showRinging, showAudioEnd, showDuration, showMessage and the
            // other view callbacks to this activity; onDestroy and onServiceDisconnected remove it
            // again.
            audioService.addViewListener(AudioRoomActivity.this);
            // Take or place the call only when no call is already TALKING and this is not the
            // recovery mode. A rebind during a live call or a finished-call view must not start a
            // new session.
            if (!(AgoraManager.audioStatus == AgoraManager.AudioStatus.TALKING) && !Const2.TYPE_RECOVERY_WHEN_FINISH.equals(getIntent().getStringExtra("intent"))) {
                // The host takes the incoming invite; the other side dials with sourceType. The
                // final false is passed through as the code gives it.
                if (isHost) { //是 主播端
                    audioService.receiveInvite(roomId, peerId);//接收邀请。
                } else {
                    Logger.e("zhangsan", "call is roomId is " + roomId + "peer_id is " + peerId);
                    audioService.placeCall(roomId, peerId, false, sourceType);
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            // The listener is removed here and added back in onServiceConnected once the rebind
            // below connects.
            audioService.removeViewListener(AudioRoomActivity.this);
            // Marks the loss of the service for onDestroy, which then unbinds and stops it.
            serviceDisconnected = true;
            Reporter.userLog.appendError("The other active refused to");
            if (serviceDisconnected) {
                Intent intent = new Intent(AudioRoomActivity.this, PersonalAudioService.class);
                // Rebinds with this same connection, so a reconnect runs onServiceConnected again,
                // which takes or places the call only if none is TALKING and the screen is not the
                // finished-call view.
                bindService(intent, this, BIND_AUTO_CREATE);
            }
        }
    };//连接状态改变
    /**
     * Shared ReportHelper instance; onCreate loads its reports and the report_user tap opens its
     * dialog.
     */
    private ReportHelper userActionHelper;
    private View finishPanel;
    private SimpleDraweeView userHeadView;
    private boolean answered;
    private TextView userNameView;
    private TextView userInfoView;
    private View minimizeButton;
    private View noticeLayout;
    private MarqueeView noticeMarquee;
    /**
     * Wall-clock milliseconds at which the ring started, set by showRinging and reset to 0
     * wherever the ring timer is stopped.
     */
    private long callStartTime = 0;
    /**
     * True after the service dropped unexpectedly; onDestroy reads it to decide whether to unbind
     * and stop the service, and showAudioEnd clears it.
     */
    private boolean serviceDisconnected;
    private AudioOrderEntity orderEntity;
    private AgoraManager agoraManager;
    /**
     * Read from the is_host extra in onCreate and overwritten by showRinging. It chooses between
     * receiveInvite and placeCall on connect, which report type is loaded, who sends the
     * end-of-call message and which end figures are shown.
     */
    boolean isHost;
    /**
     * Room id: the channel_id extra on a fresh call, otherwise the order's audioroom.id, also
     * reset by showOrder.
     */
    private String roomId;
    /**
     * Other party's uid: the userphone extra on a fresh call, replaced by showUserInfo. It keys
     * the conversation, the gift target and the sender filter in showMessage.
     */
    private String peerId;
    /**
     * Passed to placeCall; defaultSourceType when the source_type extra is absent.
     */
    private int sourceType;
    private String unusedString;
    private UserEntity unusedUser;
    private boolean unusedFlag;
    private TextView experienceText;
    private TextView bonusLabelText;
    private TextView bonusText;
    private TextView callLengthText;
    private String unusedText;
    private long unusedCount;
    private TextView priceView;
    private View unusedButton;
    private TextView reportButton;
    private View buttonLayoutFirst;
    private View buttonLayoutSecond;
    private View hangUpButton;
    private View answerButton;
    private View chargeButton;
    private View unusedView;
    private TextView statusText;
    private TextView muteButton;
    private TextView micButton;
    private TextView handFreeButton;
    /**
     * Speaker state is kept only in this field, while mute and mic states live in static
     * AgoraManager flags, so refreshAudioButtons reads it for the hands-free icon.
     */
    boolean handFreeOn = false;
    private TIMConversation conversation;
    private UserEntity user;
    private List<NoticeEntity> notices;
    private Dialog loadingDialog2;
    /**
     * Null until onServiceConnected; onDestroy checks it, but the click handlers call it directly.
     */
    private AudioPresenter audioService;
    private ImageView giftImageView;
    private TextView giftNameText;
    private View giftAnimationView;
    /**
     * How many times each gift id was sent from this screen; the whole map is handed to the
     * service after every send.
     */
    private Map<String, Integer> giftCountsMap = new HashMap<>();
    private long unusedTime;
    /**
     * Copied from the peer's is_video_auth in both recovery modes; 1 makes the report dialog use
     * type 2, anything else type 3. On a fresh call it stays 0, so type 3 is used.
     */
    private int videoAuth;

    private static final int unusedCodeA = 1638;
    private static final int spanFlagInclusive = 34;
    /**
     * Used when the intent carries no source_type extra.
     */
    public static final int defaultSourceType = 0;
    private static final int UNUSED_ONE = 1;

    private static final int UNUSED_TWO = 2;

    /**
     * Ring timer: message 0 logs the elapsed ring time and posts itself again a second later, so
     * it keeps running until removeMessages(0) in onAudioStart, showAudioEnd or onDestroy.
     * Example: started at 10,000 ms, the tick at 13,000 ms logs "3000".
     */
    @SuppressLint("HandlerLeak")
    private Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // time spent since the timer was started
                    long duration = Calendar.getInstance().getTimeInMillis() - callStartTime;
                    Reporter.userLog.setRingDuration("" + duration, AudioRoomActivity.this);
                    // Each tick schedules exactly one next tick, which keeps the chain alive.
                    timerHandler.sendEmptyMessageDelayed(0, 1000L);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.e("zhangsan", "onCreate");
        // show when locked and turn the screen on
        getWindow().addFlags(2621440);
        setContentView(R.layout.window_audio_room);
        // Records is_video as 0 in preferences each time this screen opens.
        PrefsUtil.put(this, "is_video", Integer.valueOf(0));
        userActionHelper = ReportHelper.getInstance();
        // Views must be bound before any branch below, because showTalkingLayout, showOrder,
        // showUserInfo and showAudioEnd all write into them.
        initViews();
        // The second argument is null as given; here this instance serves the speaker and mute
        // toggles and the refuse or cancel calls in onDestroy.
        agoraManager = new AgoraManager(this, null);
        Intent intent = getIntent();
        sourceType = intent.getIntExtra("source_type", defaultSourceType);
        // Recovery of a talking call: room and user come from the roomInfo and user extras, and
        // the layout is drawn as already talking. Both extras must be present, because their
        // fields are read without null checks.
        if (Const2.AgoraActions.TYPE_RECOVERY.equals(intent.getStringExtra("intent"))) {
            orderEntity = (AudioOrderEntity) intent.getParcelableExtra("roomInfo");
            user = (UserEntity) intent.getParcelableExtra("user");
            isHost = intent.getBooleanExtra("is_host", false);
            roomId = orderEntity.audioroom.id;
            peerId = user.get_uid();
            videoAuth = user.getIs_video_auth();
            showTalkingLayout();
            showOrder(orderEntity);
            showUserInfo(user);
            // Icons are set from the current mute and speaker state rather than reset as
            // onAudioStart does.
            refreshAudioButtons();
            // Bound only after the views are filled. The TALKING check in onServiceConnected then
            // keeps a call that is still live from sending a new invite.
            bindService(new Intent(this, PersonalAudioService.class), serviceConnection, BIND_AUTO_CREATE);
        } else if (Const2.TYPE_RECOVERY_WHEN_FINISH.equals(intent.getStringExtra("intent"))) {
            // Finished-call recovery: the summary comes from an AudioEndEntity in roomInfo, the
            // user from userInfo and the duration from time, 0 when absent. roomId is not set in
            // this mode; showUserInfo fills peerId.
            AudioEndEntity endEntity = (AudioEndEntity) intent.getParcelableExtra("roomInfo");
            user = (UserEntity) intent.getParcelableExtra("userInfo");
            videoAuth = user.getIs_video_auth();
            long time = intent.getLongExtra("time", 0L);
            isHost = intent.getBooleanExtra("is_host", false);
            showUserInfo(user);
            showAudioEnd(endEntity, time);
            // Bound only so the activity is registered as listener; onServiceConnected skips
            // receiveInvite and placeCall in this mode.
            bindService(new Intent(this, PersonalAudioService.class), serviceConnection, BIND_AUTO_CREATE);
        } else {
            // Fresh call: the service is started and then bound. Android keeps a started service
            // alive after unbinding until it is stopped, which onAudioStop or onDestroy does.
            isHost = intent.getBooleanExtra("is_host", false);
            roomId = intent.getStringExtra("channel_id");
            peerId = intent.getStringExtra("userphone");
            Intent serviceIntent = new Intent(this, PersonalAudioService.class);
            startService(serviceIntent);
            serviceIntent.putExtra("channel_id", intent.getStringExtra("channel_id"));
            serviceIntent.putExtra("userphone", intent.getStringExtra("userphone"));
            serviceIntent.putExtra("is_host", isHost);
            bindService(serviceIntent, serviceConnection, BIND_AUTO_CREATE);
        }
        // Report list type 2 for the host side, 3 for the other side.
        if (isHost) {
            userActionHelper.loadReports(2);
        } else {
            userActionHelper.loadReports(3);
        }
        // Opens the call log with the start time in seconds, hang-up type "0", the current network
        // type and the local uid. uploadCallLog sends these fields from onDestroy.
        Reporter.userLog.setStartTime("" + System.currentTimeMillis() / 1000L, this);
        Reporter.userLog.setHangupType("0", this);
        Reporter.userLog.setNetStatus("" + SystemUtils.getNetworkType(this), this);
        Reporter.userLog.setCallUid(HeydoApplication.instance.getUserInfo().getUser().get_uid(), this);
        //特殊跑马灯
        noticeMarquee = (MarqueeView) findViewById(R.id.marquee_view);
        NoticeManager.getInstance();
        // Saved notices are shown only when there is at least one. An empty list leaves the
        // marquee without a factory until update appends one.
        notices = NoticeManager.with(this).getNotices();
        MarqueeAdapter<TextView, NoticeEntity> adapter = new NoticeMarqueeFactory(this);
        if (notices.size() != 0) {
            adapter.setData(notices);
            noticeMarquee.setMarqueeFactory(adapter);
            noticeMarquee.startFlipping();
        }
        // Registers for broadcast notices, which arrive in update; onDestroy deletes the observer.
        NoticeEvent.getInstance().addObserver(this);
    }

    @Override
    public void onRequestSuccess(int requestCode, String response) {
        super.onRequestSuccess(requestCode, response);
    }

    /**
     * Ringing layout for both sides. Button rows, notice bar and finish panel are hidden, and the
     * status line shows a side-specific text. The answer button is shown only to the host. The
     * start time is recorded before the first tick, so that tick logs about 0.
     */
    @Override
    public void showRinging(boolean isHost) {
        this.isHost = isHost;
        callStartTime = Calendar.getInstance().getTimeInMillis();
        timerHandler.sendEmptyMessage(0);
        buttonLayoutFirst.setVisibility(View.GONE);
        buttonLayoutSecond.setVisibility(View.GONE);
        noticeLayout.setVisibility(View.GONE);
        statusText.setVisibility(View.VISIBLE);
        statusText.setText(isHost ? "\u9080\u8bf7\u901a\u8bdd\u4e2d" : "\u6b63\u5728\u547c\u53eb\u4e2d");
        answerButton.setVisibility(isHost ? View.VISIBLE : View.GONE);
        hangUpButton.setVisibility(View.VISIBLE);
        finishPanel.setVisibility(View.GONE);
        priceView.setVisibility(View.VISIBLE);
    }

    /**
     * Switches to the summary panel. It stops the ring timer, logs the end time, hides the call
     * controls and fills call length, money and experience from the end entity.
     */
    @Override
    public void showAudioEnd(AudioEndEntity entity, long duration) {
        callStartTime = 0L;
        timerHandler.removeMessages(0);
        Reporter.userLog.setEndTime("" + System.currentTimeMillis() / 1000L, this);
        buttonLayoutFirst.setVisibility(View.GONE);
        buttonLayoutSecond.setVisibility(View.GONE);
        noticeLayout.setVisibility(View.GONE);
        statusText.setVisibility(View.GONE);
        answerButton.setVisibility(View.GONE);
        hangUpButton.setVisibility(View.GONE);
        finishPanel.setVisibility(View.VISIBLE);
        callLengthText.setText(DateUtils.formatElapsedTime(duration));
        // Only the non-host side sends the custom success message with the duration, and only once
        // a conversation exists, which showUserInfo creates. A sent message is cached; a failure is
        // ignored.
        if (!isHost && conversation != null) {
            TIMMessage message = new CustomMessage(CustomMessage.Type.TYPE_SUCCESS, duration, this).getMessage();
            conversation.sendMessage(message, new TIMValueCallBack<TIMMessage>() {
                @Override
                public void onSuccess(TIMMessage sentMessage) {
                    MessageCache.getInstance().addMessage(sentMessage);
                }

                @Override
                public void onError(int code, String desc) {
                }
            });
        }
        // price and spend are in cents. 150 + 50 = 200 shows 2.00; the service already took each
        // minute from the locally held diamond count as it was paid.
        int cost = entity.price + entity.spend;
        bonusText.setText(getString(R.string.yuan, Float.valueOf(cost / 100.0F)));
        // The host sees user_exp; the other side sees join_exp + spend_exp, because the ternary's
        // else branch is the whole sum.
        experienceText.setText(new StringBuilder().append("+")
                .append(isHost ? entity.user_exp : entity.join_exp + entity.spend_exp).toString());
        // The label switches between bonus for the host and consumption for the other side,
        // matching the money shown above.
        bonusLabelText.setText(isHost ? R.string.str_bonus : R.string.str_consume);
        priceView.setVisibility(View.GONE);
        new HashMap<String, String>().put("duration", String.valueOf(duration / 1000L));
        // The hands-free icon returns to its off image on the summary screen.
        handFreeButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.mianti, 0, 0);
        // Cleared so that onDestroy does not unbind and stop the service after a normal end.
        serviceDisconnected = false;
    }

    /**
     * Talking layout without touching audio routing or the ring timer, used when a call is
     * recovered. onAudioStart shows the same views and also resets the audio settings.
     */
    public void showTalkingLayout() {
        buttonLayoutFirst.setVisibility(View.VISIBLE);
        buttonLayoutSecond.setVisibility(View.VISIBLE);
        noticeLayout.setVisibility(View.VISIBLE);
        statusText.setVisibility(View.GONE);
        answerButton.setVisibility(View.GONE);
        hangUpButton.setVisibility(View.VISIBLE);
        finishPanel.setVisibility(View.GONE);
        priceView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAudioStart() {
        // Connecting ends the ring phase, so the ring timer stops here as in showAudioEnd.
        callStartTime = 0L;
        timerHandler.removeMessages(0);
        // Connect time is logged in milliseconds, unlike the start and end times, which are logged
        // in seconds.
        Reporter.userLog.setCallTimestamp("" + System.currentTimeMillis(), this);
        buttonLayoutFirst.setVisibility(View.VISIBLE);
        buttonLayoutSecond.setVisibility(View.VISIBLE);
        noticeLayout.setVisibility(View.VISIBLE);
        statusText.setVisibility(View.GONE);
        answerButton.setVisibility(View.GONE);
        hangUpButton.setVisibility(View.VISIBLE);
        finishPanel.setVisibility(View.GONE);
        priceView.setVisibility(View.VISIBLE);
        // Each connect resets routing and the three icons, so toggles from an earlier session
        // don't carry over.
        resetAudioSettings();
    }

    // speaker off, microphone on, not muted
    private void resetAudioSettings() {
        agoraManager.setSpeakerphone(false);
        handFreeButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.mianti, 0, 0);
        agoraManager.muteLocalAudio(false);
        micButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.bimai, 0, 0);
        agoraManager.muteAllRemoteAudio(false);
        muteButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.jingyin, 0, 0);
    }

    /**
     * Looks up every view the other methods write to and routes all button taps to onClick. It
     * must run before any show method, or those throw on null views.
     */
    protected void initViews() {
        muteButton = (TextView) findViewById(R.id.button_mute);
        micButton = (TextView) findViewById(R.id.button_close_mic);
        handFreeButton = (TextView) findViewById(R.id.button_hang_free);
        minimizeButton = findViewById(R.id.button_minimize);
        chargeButton = findViewById(R.id.button_charge);
        reportButton = (TextView) findViewById(R.id.button_report);
        hangUpButton = findViewById(R.id.button_hang_up);//挂断
        answerButton = findViewById(R.id.button_answer);//接听
        muteButton.setOnClickListener(this);
        micButton.setOnClickListener(this);
        handFreeButton.setOnClickListener(this);
        minimizeButton.setOnClickListener(this);
        chargeButton.setOnClickListener(this);
        hangUpButton.setOnClickListener(this);
        answerButton.setOnClickListener(this);
        reportButton.setOnClickListener(this);
        userHeadView = (SimpleDraweeView) findViewById(R.id.audio_room_user_head);
        userInfoView = (TextView) findViewById(R.id.audio_room_user_info);
        userNameView = (TextView) findViewById(R.id.audio_room_user_name);
        priceView = (TextView) findViewById(R.id.audio_room_price);
        buttonLayoutFirst = findViewById(R.id.button_layout1);
        buttonLayoutSecond = findViewById(R.id.button_layout2);
        noticeLayout = findViewById(R.id.ll_room_gonggao);
        statusText = (TextView) findViewById(R.id.tv_audio_room_status);
        finishPanel = findViewById(R.id.finish_paged);
        callLengthText = (TextView) findViewById(R.id.tv_call_length);
        bonusText = (TextView) findViewById(R.id.tv_bonus);
        experienceText = (TextView) findViewById(R.id.tv_experience);
        bonusLabelText = (TextView) findViewById(R.id.str_bonus);
        // btn_got_it closes the summary and report_user opens the report dialog, both through
        // onClick.
        findViewById(R.id.btn_got_it).setOnClickListener(this);
        findViewById(R.id.report_user).setOnClickListener(this);
        giftImageView = (ImageView) findViewById(R.id.iv_gift);
        giftNameText = (TextView) findViewById(R.id.gift_name);
        giftAnimationView = findViewById(R.id.gift_animation);
    }

    @Override
    public void showUserInfo(UserEntity entity) {
        user = entity;
        peerId = entity.get_uid();
        // The C2C conversation is keyed by the peer uid; showAudioEnd sends its message through it.
        conversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C, peerId);
        // Prefers the large logo and falls back to the poster when the logo is null or empty.
        if (!TextUtils.isEmpty(entity.getLogo_big())) {
            userHeadView.setImageURI(Uri.parse(entity.getLogo_big()));
        } else {
            userHeadView.setImageURI(Uri.parse(entity.getPoster()));
        }
        userNameView.setText(entity.getNickname());
        // Gender, age formatted through str_age, and constellation, separated by two spaces.
        userInfoView.setText(entity.getGender() + "  " + getString(R.string.str_age, Integer.valueOf(entity.getAge()))
                + "  " + entity.getConstellation());
    }

    /**
     * Keeps the order and its room id, then shows the price. A price of 0 shows the free text;
     * otherwise the cent value is divided by 100, so 250 becomes 2.5 inside str_audio_price.
     */
    @Override
    public void showOrder(AudioOrderEntity entity) {
        orderEntity = entity;
        roomId = orderEntity.audioroom.id;
        priceView.setText(orderEntity.audioroom.now_price == 0 ? getString(R.string.str_free)
                : getString(R.string.str_audio_price, Float.valueOf(orderEntity.audioroom.now_price / 100.0F)));
    }

    /**
     * Redraws the three toggle icons from current state: remote and local mute from the static
     * AgoraManager flags, speaker from handFreeOn. Each _d image is drawn when its toggle is
     * active.
     */
    public void refreshAudioButtons() {
        if (AgoraManager.remoteAudioMuted) {
            muteButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.jingyin_d, 0, 0);
        } else {
            muteButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.jingyin, 0, 0);
        }
        if (handFreeOn) {
            handFreeButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.mianti_d, 0, 0);
        } else {
            handFreeButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.mianti, 0, 0);
        }
        if (AgoraManager.localAudioMuted) {
            micButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.bimai_d, 0, 0);
        } else {
            micButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.bimai, 0, 0);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.report_user: {
                // videoAuth 1 selects report type 2, any other value type 3; both report peerId.
                if (videoAuth == 1) {
                    userActionHelper.showReportDialog(this, 2, peerId);
                } else {
                    userActionHelper.showReportDialog(this, 3, peerId);
                }
                break;
            }
            case R.id.button_close_mic: {
                // This toggle, and the speaker, mute, minimize and charge actions below, are
                // skipped only while the first button row is INVISIBLE.
                if (buttonLayoutFirst.getVisibility() != View.INVISIBLE) {
                    // The toggle direction comes from the static flag rather than a field here, so
                    // it follows the state AgoraManager holds.
                    if (AgoraManager.localAudioMuted) {
                        agoraManager.muteLocalAudio(false);
                        micButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.bimai, 0, 0);
                    } else {
                        agoraManager.muteLocalAudio(true);
                        micButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.bimai_d, 0, 0);
                    }
                }
                break;
            }
            case R.id.button_hang_free: {
                if (buttonLayoutFirst.getVisibility() != View.INVISIBLE) {
                    // Speaker state lives in handFreeOn and is flipped after the call, so the icon
                    // and the field stay in step.
                    if (handFreeOn) {
                        agoraManager.setSpeakerphone(false);
                        handFreeButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.mianti, 0, 0);
                    } else {
                        agoraManager.setSpeakerphone(true);
                        handFreeButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.mianti_d, 0, 0);
                    }
                    handFreeOn = !handFreeOn;
                }
                break;
            }
            case R.id.button_report: {
                // The button with id button_report opens the gift dialog.
                showGiftDialog();
                break;
            }
            case R.id.button_mute: {
                if (buttonLayoutFirst.getVisibility() != View.INVISIBLE) {
                    if (AgoraManager.remoteAudioMuted) {
                        agoraManager.muteAllRemoteAudio(false);
                        muteButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.jingyin, 0, 0);
                    } else {
                        agoraManager.muteAllRemoteAudio(true);
                        muteButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.jingyin_d, 0, 0);
                    }
                }
                break;
            }
            case R.id.button_minimize: {
                if (buttonLayoutFirst.getVisibility() != View.INVISIBLE) {
                    minimize();
                }
                break;
            }
            case R.id.button_charge: {  //充值
                if (buttonLayoutFirst.getVisibility() != View.INVISIBLE) {
                    recharge();
                }
                break;
            }
            case R.id.button_answer: {//接听
                answerCall();
                break;
            }
            case R.id.button_hang_up: {//挂断
                // Hang-up goes through the service. The end time is logged here too, and
                // showAudioEnd sets it again when it runs.
                audioService.hangUp();
                Reporter.userLog.setEndTime("" + System.currentTimeMillis() / 1000L, this);
                break;
            }
            case R.id.btn_got_it://退出房间
            {
                // Leaving the summary screen ends the activity and stops the service.
                onAudioStop();
                break;
            }
            default:
                break;
        }
    }

    /**
     * Opens the gift picker for peerId in roomId, but only once peerId is known. The listener set
     * after show sends each choice to onGiftSelected.
     */
    private void showGiftDialog() {
        if (peerId != null) {
            GiftDialogFragment giftDialog = new GiftDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putString("uid", peerId);
            bundle.putString("room_id", roomId);
            giftDialog.setArguments(bundle);
            giftDialog.show(getSupportFragmentManager(), "giftFramgent");
            giftDialog.setListener(this);
        }
    }

    /**
     * With MeLockHolder's permission, the service is asked for its float window and the activity
     * finishes without stopping the service, unlike onAudioStop. Without it, permission is
     * requested and the screen stays.
     */
    private void minimize() {
        if (MeLockHolder.getInstance().hasPermission(this)) {
            audioService.minimizeToFloatWindow();
            finish();
        } else {
            MeLockHolder.getInstance().requestPermission(this);
        }
    }

    private void recharge() {
        ActivityNavigator.openRecharge(this);
    }

    private void answerCall() {
        answered = true;
        audioService.answerCall();
    }

    /**
     * Ends the screen and the call service together: finish, then unbind and stop
     * PersonalAudioService.
     */
    @Override
    public void onAudioStop() {
        finish();
        unbindService(serviceConnection);
        stopService(new Intent(this, PersonalAudioService.class));
    }

    /**
     * Back exits only when no call is active (status FREE). super is not called, so during a call
     * a back press does nothing and the call buttons are the way out.
     */
    @Override
    public void onBackPressed() {
        if (AgoraManager.audioStatus == AgoraManager.AudioStatus.FREE) {
            onAudioStop();
        }
    }

    @Override
    public void onRequestError(int requestCode, FProtocol.NetDataProtocol.ResponseStatus status, String response) {
        super.onRequestError(requestCode, status, response);
    }

    /**
     * Stops the ring timer, then withdraws any pending invite with the room and peer ids held
     * here: it is refused while RINGING and cancelled while CALLING.
     */
    @Override
    public void onDestroy() {
        callStartTime = 0L;
        timerHandler.removeMessages(0);
        if (agoraManager != null) {
            if (AgoraManager.audioStatus == AgoraManager.AudioStatus.RINGING) {
                agoraManager.refuseInvite(roomId, peerId);
            } else if (AgoraManager.audioStatus == AgoraManager.AudioStatus.CALLING) {
                agoraManager.cancelInvite(roomId, peerId, this);
            }
        }
        // The service is unbound and stopped here only after an unexpected disconnect; showAudioEnd
        // clears the flag.
        if (serviceDisconnected) {
            unbindService(serviceConnection);
            stopService(new Intent(this, PersonalAudioService.class));
        }
        // Detaches from the service, so no more view callbacks reach the destroyed activity.
        if (audioService != null) {
            audioService.removeViewListener(this);
        }
        com.orhanobut.logger.Logger.d(Reporter.userLog.toString(), new Object[0]);
        super.onDestroy();
        // The call log is uploaded last, after the end-time fields above have been recorded.
        uploadCallLog();
        NoticeEvent.getInstance().deleteObserver(this);
    }

    /**
     * Sends Reporter's collected call log together with device info. The timestamp is in seconds,
     * shifted by the server offset: 1,000,500 ms with an offset of 5 gives "1005". The signature
     * covers method, URL, params and timestamp. It is computed before _t_ and _s_ are added, so
     * those two are not signed.
     */
    public void uploadCallLog() {
        Reporter.extraInfo.setValue(AppUtil.getDeviceInfo());
        HashMap<String, String> params = Reporter.buildParams();
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000L + HeydoApplication.instance.getServerTimeOffset());
        // Reporter.isEnabled() picks the endpoint: LOG_CALL_INFO1_URL when true,
        // LOG_CALL_INFO2_URL otherwise. Both branches sign and send the same way.
        if (Reporter.isEnabled()) {
            String sign = RequestSigner.sign("POST", UrlConfig.LOG_CALL_INFO1_URL, params, timestamp);
            params.put("_t_", timestamp);
            params.put("_s_", sign);
            new RequestTask(HeydoApplication.getAppContext(), new RequestCallback() {
                @Override
                public void onSuccess(int requestCode, String response) {
                    // On success the stored log is cleared and isOk is set back to "0"; a failure
                    // leaves the log as it is.
                    Reporter.userLog.clear(AudioRoomActivity.this);
                    Reporter.userLog.setIsOk("0", AudioRoomActivity.this);
                }

                @Override
                public void onFailure(int requestCode, FProtocol.NetDataProtocol.ResponseStatus status, String response) {
                }
            }).builder().url(UrlConfig.LOG_CALL_INFO1_URL).method(FProtocol.HttpMethod.POST).params(params).build().execute();
        } else {
            String sign = RequestSigner.sign("POST", UrlConfig.LOG_CALL_INFO2_URL, params, timestamp);
            params.put("_t_", timestamp);
            params.put("_s_", sign);
            for (String key : params.keySet()) {
            }
            new RequestTask(HeydoApplication.getAppContext(), new RequestCallback() {
                @Override
                public void onSuccess(int requestCode, String response) {
                    Reporter.userLog.clear(AudioRoomActivity.this);
                    Reporter.userLog.setIsOk("0", AudioRoomActivity.this);
                }

                @Override
                public void onFailure(int requestCode, FProtocol.NetDataProtocol.ResponseStatus status, String response) {
                    com.orhanobut.logger.Logger.d(requestCode + "asd2" + response, new Object[0]);
                }
            }).builder().url(UrlConfig.LOG_CALL_INFO2_URL).method(FProtocol.HttpMethod.POST).params(params).build().execute();
        }
    }

    /**
     * onCreate sets the layout itself with setContentView.
     */
    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected String getTitleText() {
        return null;
    }

    @Override
    protected void bindRootView(View view) {
    }

    @Override
    protected void onInitialized() {
    }

    @Override
    public void onAudioLeave() {
    }

    /**
     * Handles messages from the peer only; an empty uid or any other sender is ignored. The
     * content is JSON: messageType 4 shows a toast, and 5 shows a toast plus the gift animation
     * built from data.gift_url and data.price. Other types do nothing.
     */
    @Override
    public void showMessage(String uid, String content) {
        Logger.e("zhangsan", "uid is " + uid + "peer_id is " + peerId);
        if (!TextUtils.isEmpty(uid) && uid.equals(peerId)) {
            try {
                JSONObject object = new JSONObject(content);
                switch (object.getInt("messageType")) {
                    case 4:
                        ToastUtil.showShortToast(this, "\u7ed9\u6211\u70b9\u94b1");
                        break;
                    case 5: {
                        ToastUtil.showShortToast(getApplicationContext(), "\u6536\u5230\u4e86\u4e00\u4efd\u793c\u7269");
                        JSONObject data = object.getJSONObject("data");
                        String giftUrl = data.getString("gift_url");
                        int price = data.getInt("price");
                        showGiftAnimation(giftUrl, 0, price, "\u9b45\u529b\u503c+" + price);
                        break;
                    }
                    default:
                        break;
                }
            } catch (JSONException e) {
                Logger.e("zhangsan", "parse stream error" + e.toString());
            }
        }
    }

    /**
     * Loads the gift image with Glide, sets the caption and plays the fly-up animation on the gift
     * view; when that ends, the same view plays the fade animation.
     */
    private void showGiftAnimation(String giftUrl, int wealthValue, int charmValue, String text) {
        Glide.with(getApplicationContext()).load(giftUrl).into(giftImageView);
        giftNameText.setText(text);
        Animation flyAnimation = AnimationUtils.loadAnimation(this, R.anim.fly_to_top);
        final Animation fadeAnimation = AnimationUtils.loadAnimation(this, R.anim.alpha);
        giftAnimationView.startAnimation(flyAnimation);
        // fade out once the gift has flown up
        flyAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                giftAnimationView.startAnimation(fadeAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    @Override
    public void onChannelJoined(String roomId) {
    }

    /**
     * Once talking, priceView is reused to show the running call time, replacing the price text
     * from showOrder. The raw duration is logged as the call duration.
     */
    @Override
    public void showDuration(long duration) {
        priceView.setText(DateUtils.formatElapsedTime(duration));
        Reporter.userLog.setCallDuration("" + duration, this);
    }

    @Override
    public void onBalanceLow() {
    }

    @Override
    public void onFirstRemoteVideoDecoded(String uid, int width, int height) {
    }

    @Override
    public void onRemoteStreamState(int status) {
    }

    /**
     * The marquee runs only while the screen is visible: started here, stopped in onStop.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (noticeMarquee != null) {
            noticeMarquee.startFlipping();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (noticeMarquee != null) {
            noticeMarquee.stopFlipping();
        }
    }

    /**
     * Sends the gift through the service, then counts it per gift id: picking gift "7" twice gives
     * {"7": 2}. The whole map goes to the service after each pick. The sender's animation uses the
     * gift's logo and a caption ending in its wealth value.
     */
    @Override
    public void onGiftSelected(GiftInfo.GiftListBean bean) {
        audioService.sendGift(bean);
        String id = bean.getId();
        if (giftCountsMap.containsKey(id)) {
            int count = giftCountsMap.get(id).intValue();
            giftCountsMap.put(id, count + 1);
        } else {
            giftCountsMap.put(id, 1);
        }
        audioService.setGiftCounts(giftCountsMap);
        showGiftAnimation(bean.getLogo(), bean.getWealth_value(), bean.getCharm_value(), "\u8d22\u5bcc\u503c+" + bean.getWealth_value());
    }

    /**
     * Turns one NoticeEvent broadcast into one styled marquee line and appends it to the running
     * marquee. subMessageTypeKey selects the entity cast and the text layout: 1 GiftEntity, 2
     * ChargeEntity, 3 WithdrawEntity, 4 ActivityInfoEntity, 5 VideoAuthInfoEntity.
     */
    @Override
    public void update(Observable o, Object arg) {
        if (o instanceof NoticeEvent && arg instanceof NoticeEvent.BaseNoticeEntity) {
            NoticeEntity entity = new NoticeEntity();
            switch (((NoticeEvent.BaseNoticeEntity) arg).subMessageTypeKey) {
                case 1: {
                    NoticeEvent.GiftEntity giftEntity = (NoticeEvent.GiftEntity) arg;
                    SpannableString text = new SpannableString(giftEntity.sender_name + "\u9001\u7ed9\u4e3b\u64ad"
                            + giftEntity.receiver_name + giftEntity.gift_count + "\u4e2a" + giftEntity.gift_name
                            + "! \u8c6a\u6c14\u51b2\u5929!");
                    // The first range covers the sender name, the four-character literal after it
                    // and the receiver name: with sender "ab" and receiver "cd" it runs from 0 to
                    // 8.
                    text.setSpan(new ForegroundColorSpan(Color.parseColor("#FDFDFD")), 0,
                            giftEntity.sender_name.length() + giftEntity.receiver_name.length() + 4, spanFlagInclusive);
                    text.setSpan(new StyleSpan(Typeface.BOLD), 0,
                            giftEntity.sender_name.length() + giftEntity.receiver_name.length() + 4, spanFlagInclusive);
                    int giftStart = giftEntity.sender_name.length() + giftEntity.receiver_name.length() + 2;
                    int giftEnd = giftEntity.sender_name.length() + giftEntity.receiver_name.length() + 4
                            + giftEntity.gift_name.length();
                    text.setSpan(new ForegroundColorSpan(Color.parseColor("#FF3576")), giftStart, giftEnd,
                            Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    text.setSpan(new ForegroundColorSpan(Color.parseColor("#FDFDFD")), giftEnd, text.length(),
                            Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    text.setSpan(new StyleSpan(Typeface.BOLD), giftEnd, text.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    entity.text = new SpannableString(text);
                    entity.loop = giftEntity.loop;
                    break;
                }
                case 2: {
                    NoticeEvent.ChargeEntity chargeEntity = (NoticeEvent.ChargeEntity) arg;
                    SpannableString text = new SpannableString("\u5bcc\u8c6a" + chargeEntity.user_name
                            + "\u5145\u503c\u6210\u529f");
                    // The prefix literal is two characters long, so the range from 2 to name
                    // length + 2 colors exactly the name: user "Li" gives 2 to 4.
                    text.setSpan(new ForegroundColorSpan(Color.parseColor("#FDFDFD")), 2,
                            chargeEntity.user_name.length() + 2, spanFlagInclusive);
                    entity.text = new SpannableString(text);
                    entity.loop = chargeEntity.loop;
                    break;
                }
                case 3: {
                    NoticeEvent.WithdrawEntity withdrawEntity = (NoticeEvent.WithdrawEntity) arg;
                    SpannableString text = new SpannableString("\u64ad\u4e3b" + withdrawEntity.user_name
                            + "\u6210\u529f\u7533\u8bf7\u63d0\u73b0");
                    // Same two-character prefix rule as the charge notice.
                    text.setSpan(new ForegroundColorSpan(Color.parseColor("#FDFDFD")), 2,
                            withdrawEntity.user_name.length() + 2, spanFlagInclusive);
                    entity.text = new SpannableString(text);
                    entity.loop = withdrawEntity.loop;
                    break;
                }
                case 4: {
                    NoticeEvent.ActivityInfoEntity activityEntity = (NoticeEvent.ActivityInfoEntity) arg;
                    SpannableString text = new SpannableString(activityEntity.user_name + activityEntity.desc);
                    // Colors the whole line and does not set loop, so the entity keeps the loop
                    // value a new NoticeEntity starts with.
                    text.setSpan(new ForegroundColorSpan(Color.parseColor("#FDFDFD")), 0, text.length(), spanFlagInclusive);
                    entity.text = new SpannableString(text);
                    break;
                }
                case 5: {
                    NoticeEvent.VideoAuthInfoEntity authEntity = (NoticeEvent.VideoAuthInfoEntity) arg;
                    SpannableString text = new SpannableString(authEntity.user_name
                            + "\u901a\u8fc7\u64ad\u4e3b\u8ba4\u8bc1\uff0c\u5df2\u6210\u4e3a\u5e73\u53f0\u7684\u65b0\u64ad\u4e3b\uff01");
                    // Only the user name at the start is colored, from 0 to its length.
                    text.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), 0,
                            authEntity.user_name.length(), spanFlagInclusive);
                    entity.text = new SpannableString(text);
                    entity.loop = authEntity.loop;
                    break;
                }
                default:
                    break;
            }
            // Only notices with loop 1 are handed to NoticeManager.saveNotice; every notice, saved
            // or not, is appended below.
            if (entity.loop == 1) {
                NoticeManager.getInstance().saveNotice(this, entity);
            }
            // Each notice gets its own single-item factory, which is appended, unlike onCreate's
            // setMarqueeFactory.
            List<NoticeEntity> list = Arrays.asList(new NoticeEntity[]{entity});
            MarqueeAdapter<TextView, NoticeEntity> adapter = new NoticeMarqueeFactory(this);
            adapter.setData(list);
            if (noticeMarquee != null) {
                noticeMarquee.appendMarqueeFactory(adapter);
            }
        }
    }
}
