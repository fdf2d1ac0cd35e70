/*
 * Runs a bound Android service that drives one-to-one voice or video calls for the bound call
 * screen. It reacts to call-engine broadcasts, moves the shared AgoraManager.audioStatus between
 * CALLING, RINGING, TALKING and FREE, and forwards each event to the single bound AudioView. For
 * an outgoing call, placeCall starts it, the channel-join broadcast leads to joinRoom and ringing,
 * and the peer's join starts the talk. For an incoming call, receiveInvite starts ringing and
 * answerCall uploads the answer before the engine joins. While talking, Handler runnables tick the
 * duration, report the room every 30 seconds and, for the caller, pay every minute. Signed HTTP
 * requests carry integer keys that onRequestSuccess dispatches on, and every end path uploads a
 * CallReport.
 */
package com.jt.liaop.find.audio;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.ralderio.mvplibrary.utils.LogUtil;
import com.velnolio.log.Logger;
import com.velnolio.data.Item;
import com.velnolio.data.Reporter;
import com.velnolio.requestdata.FProtocol;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.jt.liaop.HeydoApplication;
import com.jt.liaop.R;
import com.jt.liaop.core.base.ui.AudioRoomApi;
import com.jt.liaop.core.constants.Const2.AgoraActions;
import com.jt.liaop.core.constants.Const2.ParamKeys;
import com.jt.liaop.core.constants.Const2.UrlConfig;
import com.jt.liaop.core.utils.AppUtil;
import com.jt.liaop.core.utils.CallReport;
import com.jt.liaop.core.utils.DateUtils;
import com.velnolio.data.PrefsUtil;
import com.jt.liaop.core.utils.ToastUtil;
import com.jt.liaop.data.dao.JsonDao;
import com.jt.liaop.data.model_new.UserEntity;
import com.jt.liaop.find.audio.entity.AudioEndEntity;
import com.jt.liaop.find.audio.entity.AudioOrderEntity;
import com.jt.liaop.find.audio.presents.AgoraManager;
import com.jt.liaop.find.audio.presents.AudioPlayer;
import com.jt.liaop.find.audio.ui.AudioRoomActivity;
import com.jt.liaop.main.FcMainActivity;
import com.jt.liaop.message.CustomMessage;
import com.jt.liaop.message.MessageCache;
import com.jt.liaop.personal.entity.GiftInfo;
import com.jt.liaop.personal.entity.LabelCount;
import com.jt.liaop.util.RequestSigner;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMValueCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends AudioRoomApi, whose requestBuilder and request callbacks carry all HTTP traffic here,
 * and implements AgoraManager.CallListener so that the agoraManager calls made with this listener
 * can report onSuccess or onFailure back to the service.
 */
public class PersonalAudioService extends AudioRoomApi implements AgoraManager.CallListener {

    /**
     * Created in onCreate with this service as context; every channel join, leave, invite and peer
     * message goes through this one instance.
     */
    private AgoraManager agoraManager;

    /**
     * Request keys for onRequestSuccess and onRequestError; the room-info request uses the literal
     * key 1 and the peer-info request uses 2, so these constants must stay clear of both.
     */
    private static final int REQUEST_QUIT_ACTIVE = 3;
    private static final int REQUEST_QUIT_PASSIVE = 4;
    private static final int REQUEST_REFUSE_INVITE = 5;
    private static final int REQUEST_ANSWER_UPLOAD = 6;
    private static final int REQUEST_SEND_INVITE = 7;
    private static final int REQUEST_GUEST_PAY = 8;
    /**
     * Returned unchanged from every onBind; its methods are the only way the UI drives the
     * service.
     */
    private Binder binder = new ServiceBinder();    //  Binder服务

    /**
     * Set from the bind extra, from joinRoom, and then overwritten with the server's room id when
     * the room-info response (key 1) arrives.
     */
    private String roomId;
    private String peerUid;

    /**
     * Null until the room-info response (key 1) is parsed; payRoomFee, requestRoomInfo,
     * requestExitInfo and the answer-upload response all dereference it, so those paths need that
     * response first.
     */
    private AudioOrderEntity orderEntity;

    /**
     * The one bound view, set and cleared through ServiceBinder; most event paths null-check it,
     * but the key 1, key 2 and quit responses call it directly.
     */
    private AudioView audioListener;

    /**
     * Counts ringing time in steps of 1000 ms from ringTimerTask; each path that removes
     * ringTimerTask also resets it to 0.
     */
    private long ringMillis = 0;   //  响铃的毫秒数

    /**
     * Assigned only in onPeerChannelJoined, as server-adjusted epoch seconds in a string, and
     * passed into the CallReport.
     */
    private String startTime;    //  电话开始时间   秒

    /**
     * C2C conversation with the peer, created when peer data arrives; cancel, refuse and
     * no-response messages are sent only when it is non-null.
     */
    private TIMConversation conversation;

    /**
     * Created on the thread that builds the service, so all the timer runnables below run on that
     * thread's looper, one after another.
     */
    Handler handler = new Handler();

    private SimpleDraweeView avatarView;

    /**
     * Set by uploadRefuseInvite so that onDestroy does not upload a second refusal for the same
     * call.
     */
    private boolean isRefuseSent=false;

    /**
     * Filled by initWindowParams; the float view's touch handler rewrites x and y on this same
     * object while dragging.
     */
    WindowManager.LayoutParams layoutParams;
    WindowManager windowManager;

    private final int MODE_AUDIO = 1;
    private final int MODE_VIDEO = 2;

    /**
     * Read from the "is_video" preference in onCreate; the value 1 selects the video variants of
     * the cancel, refuse and no-response messages.
     */
    private int videoMode;        //  1为视频

    /**
     * Values set in this class: 5 when the peer leaves, 6 when the balance runs out, 99 on a
     * report network error.
     */
    private int endReason;

    /**
     * Set by placeCall from its media flag: 1 for video, 0 for audio; passed into the CallReport.
     */
    private int mediaType;   //  1代表视频 0代表音频

    /**
     * Gift name to count; replaced whole by setGiftCounts and turned into LabelCount entries by
     * uploadCallRecord.
     */
    private Map<String, Integer> giftCounts = new HashMap<>();

    /**
     * Copied from audioroom.now_price when room info arrives; passed to the CallReport and logged
     * as the price.
     */
    private int roomPrice;   //  当前价格，每分钟

    /**
     * Read from the "is_host" bind extra and forwarded to AudioRoomActivity when the call screen
     * is reopened.
     */
    private boolean isHost;

    /**
     * Filled from the order data for the caller (key 1) or from the peer-info response for the
     * callee (key 2); onChannelUserLeave compares against its uid.
     */
    private UserEntity peerUser;

    /**
     * Holds the last errcode from a failed room report; stays 0 otherwise and goes into the
     * CallReport.
     */
    private int errorCode;

    /**
     * Call id from placeCall; sent as the report source and as the CallReport id.
     */
    private int callId;     //服务器端ID

    private View floatView;

    private boolean isVideoCall;

    private boolean isCallPending;   //  电话是否在等待中

    /**
     * True while floatView is attached to the window manager; the quit response uses it to choose
     * between the bound view and reopening the activity.
     */
    private boolean isFloating;      // 是否是悬浮窗状态

    /**
     * Key and values of the JSON peer messages built by sendGiftBegging (4) and sendGiftMessage
     * (5).
     */
    public static final String MESSAGE_TYPE_KEY = "messageType";

    public static final int GIFT_BEGGING_TYPE = 4;
    public static final int GIFT_INFO_TYPE = 5;

    private static final String LOG_TAG = "PersonalAudioService";

    //每30秒上报房间状态
    private Runnable chargeReportTask = new Runnable() {
        // Sends the room report, then reposts itself every 30 s until stopChargeReport removes it;
        // startChargeReport schedules the first run 2 s after the talk starts.
        @Override
        public void run() {
            sendInvitation();

            handler.postDelayed(this, 30000);
        }
    };

    //每分钟扣费
    private Runnable balanceTask = new Runnable() {
        // Pays for the next minute, then reposts itself every 60 s; startChargeReport posts it at
        // once, and only on the caller side.
        @Override
        public void run() {
            payRoomFee();

            handler.postDelayed(this, 60000);
        }
    };

    /**
     * Holds milliseconds, not seconds: timerTask adds 1000 per tick, so after 90 ticks it is
     * 90000, which uploadCallRecord formats and the end screen receives.
     */
    private long talkSeconds;    // 通话的毫秒数

    /**
     * First run 500 ms after the talk starts, then every 1000 ms; the view receives the running
     * total in milliseconds.
     */
    private Runnable timerTask = new Runnable() {
        @Override
        public void run() {

            talkSeconds += 1000;
            if (audioListener != null) {
                audioListener.showDuration(talkSeconds);
            }

            handler.postDelayed(this, 1000);
        }
    };

    /**
     * Reposts itself before the limit check, so each run adds 1000 ms; joinRoom posts it with no
     * delay, so the 1201st run lifts ringMillis to 1,201,000, past the 20-minute limit.
     */
    private Runnable ringTimerTask = new Runnable() {
        @Override
        public void run() {
            ringMillis += 1000;

            handler.postDelayed(this, 1000);

            // 20分钟未接听时发送无应答消息
            if (ringMillis > 20 * 60 * 1000) {

                // Cancels the repost made a few lines above, which stops the ring timer after the
                // no-response message.
                handler.removeCallbacks(this);

                if (conversation != null) {
                    // Picks the video or the audio no-response type by videoMode, then sends it to
                    // the peer over the chat conversation.
                    TIMMessage message = new CustomMessage(videoMode == 1 ?
                            CustomMessage.Type.VIDEO_NO_RESPONSE : CustomMessage.Type.TYPE_NO_RESPONSE, 0, PersonalAudioService.this).getMessage();
                    conversation.sendMessage(message, new TIMValueCallBack() {
                        @Override
                        public void onSuccess(Object o) {
                            // Successful sends are added to MessageCache; send errors are ignored.
                            MessageCache.getInstance().addMessage((TIMMessage) o);
                        }

                        @Override
                        public void onError(int i, String s) {

                        }
                    });
                }
                // Reset so a later ringing period starts counting from zero.
                ringMillis = 0;
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // The preference holds an int; the cast assumes PrefsUtil.get returns the stored type for
        // an int default.
        videoMode = (int) PrefsUtil.get(this, "is_video", 0);

        // Must run before initFloatView, which writes width and height into layoutParams and would
        // hit a null object otherwise.
        initWindowParams();
        initFloatView();

        // The second argument is passed as null here.
        agoraManager = new AgoraManager(this, null);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Receivers are registered on each start command rather than in onCreate, so broadcasts
        // are handled only once the service has been started, not when it is only bound.
        registerReceivers();

        return super.onStartCommand(intent, flags, startId);

    }

    /**
     * Sets up an overlay window of type TYPE_PHONE, sized to its content, with a top-left origin
     * so x and y are pixel offsets from the screen's top-left corner.
     */
    private void initWindowParams() {

        layoutParams = new WindowManager.LayoutParams();

        windowManager = (WindowManager) getApplication().getSystemService(getApplication().WINDOW_SERVICE);

        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        Logger.e("PersonalAudioService", "mWindowManager--->" + windowManager);
        layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        layoutParams.format = PixelFormat.RGBA_8888;

        // FLAG_NOT_FOCUSABLE leaves key input with the window underneath, so the floating bubble
        // does not block the rest of the screen.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;

        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        layoutParams.x = 0;
        layoutParams.y = 0;
    }

    /**
     * Maps each call-engine broadcast action to a service reaction; several listed actions have
     * empty branches and are simply ignored.
     */
    private BroadcastReceiver commandReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action.equals(AgoraActions.ACTION_AGORA_CHANNEL_JOIN)) {
                // Local variable that shadows the roomId field; joinRoom stores it into the field.
                String roomId = intent.getStringExtra("roomId");
                Logger.e("biwei", "room_id is " + roomId);
                // 加入房间监听
                if (audioListener != null) {
                    audioListener.onChannelJoined(roomId);
                } else {
                    Logger.e("agora", "join Channell exception : audioListener is null");
                }

                // The shared status tells the two sides apart: CALLING means this device placed
                // the call and now starts ringing; RINGING means this device answered and the talk
                // begins.
                if (AgoraManager.audioStatus == AgoraManager.AudioStatus.CALLING) {

                    Reporter.setEnabled(true, PersonalAudioService.this);
                    // 自己呼叫他人进入房间
                    joinRoom(roomId);
                } else if (AgoraManager.audioStatus == AgoraManager.AudioStatus.RINGING) {
                    Reporter.setEnabled(false, PersonalAudioService.this);
                    // Runs before the status becomes TALKING, so code reached from onCallAnswered
                    // still sees RINGING.
                    onCallAnswered();

                    AgoraManager.audioStatus = AgoraManager.AudioStatus.TALKING;
                }

            } else if (action.equals(AgoraActions.ACTION_AGORA_INVITE_RECEIVED)) {

            } else if (action.equals(AgoraActions.ACTION_AGORA_CHANNEL_USER_JOINED)) {
                //  对方进入通话
                onPeerChannelJoined();
            } else if (action.equals(AgoraActions.ACTION_AGORA_USER_JOIN_FAILED)) {
                //  对方接听失败
                onPeerNoAnswer();
            } else if (action.equals(AgoraActions.ACTION_AGORA_USER_LEAVED)) {
                //  其他人离开信息
                String userId = intent.getStringExtra("userphone");
                // Only a leave by the current peer ends the call; see onChannelUserLeave.
                onChannelUserLeave(userId);
            } else if (action.equals(AgoraActions.ACTION_AGORA_USER_CHANNEL_LIST)) {

            } else if (action.equals(AgoraActions.ACTION_AGORA_INVITE_RECEIVED_BY_PEER)) {

            } else if (action.equals(AgoraActions.ACTION_AGORA_INVITE_BY_PEER)) {
                //  对方取消呼叫
                onInviteCanceled();

                // Peer cancelled: the user log gets hangup type "1" and the anchor log gets "1".
                Reporter.userLog.setHangupType("1", PersonalAudioService.this);
                Reporter.anchorLog.setHangupType("1");

            } else if (action.equals(AgoraActions.ACTION_AGORA_INVITE_END_BY_MYSELF)) {
                onChannelIdle();

                // Own end: the user log gets "0" and the anchor log gets "1".
                Reporter.userLog.setHangupType("0", PersonalAudioService.this);
                Reporter.anchorLog.setHangupType("1");

            } else if (action.equals(AgoraActions.ACTION_AGORA_INVITE_ACCEPTED_BY_PEER)) {

                // Peer accepted: the anchor log hangup type becomes "0" and the user log is marked
                // as answered.
                Reporter.anchorLog.setHangupType("0");
                Reporter.userLog.setIsAnswered("1", PersonalAudioService.this);

            } else if (action.equals(AgoraActions.ACTION_AGORA_MESSAGE_CHANNEL_RECEIVE)) {

            } else if (action.equals(AgoraActions.ACTION_AGORA_LOGIN_SUCCESS)) {
            } else if (action.equals(AgoraActions.ACTION_INVITE_REFUSED_BY_PEER)) {
                //  对方拒绝
                onPeerRefused();
            } else if (action.equals(AgoraActions.ACTION_MESSAGE_RECEIVED)) {
                String userId = intent.getStringExtra("userphone");
                byte[] temp = intent.getByteArrayExtra("message_byte");
                // Decodes the message bytes with the platform default charset before handing them
                // to the view.
                String message = new String(temp);

                onMessageReceived(userId, message);

            } else if (action.equals(AgoraActions.ACTION_START_ORDER)) {

            } else if (action.equals(AgoraActions.ACTION_STOP_ORDER)) {
                // true also removes the ongoing-call notification posted by
                // startForegroundNotification.
                stopForeground(true);
            } else if (action.equals(AgoraActions.ACTION_FIRST_REMOTE_VIDEO_DECODE)) {

                String userId = intent.getStringExtra("userphone");
                int width = intent.getIntExtra("width", 0);
                int height = intent.getIntExtra("height", 0);

                // Width and height default to 0 when the extras are missing.
                onFirstRemoteDecode(userId, width, height);
            } else if (action.equals(AgoraActions.ACTION_NO_STREAM_STAT)) {
                // Stream state defaults to 0 when the extra is missing and is only forwarded to a
                // bound view.
                int stat = intent.getIntExtra("remote_stream_stat", 0);
                if (audioListener != null) {
                    audioListener.onRemoteStreamState(stat);
                }
            }
        }
    };

    /**
     * 注册接收广播
     */
    private void registerReceivers() {
        // Lists every action the command receiver handles; an action left out here never reaches
        // onReceive. onDestroy unregisters the same receiver.
        IntentFilter filter = new IntentFilter();
        filter.addAction(AgoraActions.ACTION_AGORA_CHANNEL_JOIN);
        filter.addAction(AgoraActions.ACTION_AGORA_CHANNEL_USER_JOINED);//用户电话接入
        filter.addAction(AgoraActions.ACTION_AGORA_INVITE_RECEIVED);
        filter.addAction(AgoraActions.ACTION_AGORA_USER_JOIN_FAILED);//用户电话出错
        filter.addAction(AgoraActions.ACTION_AGORA_USER_LEAVED);
        filter.addAction(AgoraActions.ACTION_AGORA_USER_CHANNEL_LIST);
        filter.addAction(AgoraActions.ACTION_AGORA_INVITE_RECEIVED_BY_PEER);
        filter.addAction(AgoraActions.ACTION_AGORA_INVITE_BY_PEER);
        filter.addAction(AgoraActions.ACTION_AGORA_INVITE_END_BY_MYSELF);
        filter.addAction(AgoraActions.ACTION_AGORA_INVITE_ACCEPTED_BY_PEER);
        filter.addAction(AgoraActions.ACTION_AGORA_MESSAGE_CHANNEL_RECEIVE);
        filter.addAction(AgoraActions.ACTION_AGORA_LOGIN_SUCCESS);
        filter.addAction(AgoraActions.ACTION_INVITE_REFUSED_BY_PEER);//对方拒绝
        filter.addAction(AgoraActions.ACTION_MESSAGE_RECEIVED);
        filter.addAction(AgoraActions.ACTION_FIRST_REMOTE_VIDEO_DECODE);
        filter.addAction(AgoraActions.ACTION_NO_STREAM_STAT);


        AppUtil.registerOwnReceiver(this, commandReceiver, filter);
    }

    /**
     * 加入音频房间
     *
     * @param roomId
     */
    public void joinRoom(String roomId) {
        // Caller side, reached after the engine has joined the channel; it starts the ring tone
        // and requests room info (key 1).
        LogUtil.info("呼叫加入房间  房间id： " + this.roomId + "", new Object[0]);

        Reporter.userLog.setRoomId(roomId, this);
        this.roomId = roomId;
        AudioPlayer.playRing(this);
        requestAudioRoomJoin(roomId);

        if (audioListener != null) {
            // false selects the outgoing ringing layout; onInviteReceived passes true for an
            // incoming call.
            audioListener.showRinging(false);
            //  等待通话的开始计时器
            handler.postDelayed(ringTimerTask, 0);

        }
    }

    /**
     * 接听成功后进入通话
     */
    public void onCallAnswered() {

        // Callee side, reached when the engine joins after the answer upload; it starts the talk
        // timers and the foreground notification.
        LogUtil.info("接听成功后 加入房间", new Object[0]);
        // Answer time in local epoch seconds, without the server time offset used by the request
        // timestamps.
        Reporter.anchorLog.setAnswerTimestamp("" + System.currentTimeMillis() / 1000 + "");

        AudioPlayer.stopRing();

        // With no bound view, onFailure also finds audioListener null, so only the ring tone is
        // stopped.
        if (audioListener == null) {
            onFailure();
        } else {
            audioListener.onAudioStart();
            // Timers run in this order: room reports and payment start, the ring timer stops, and
            // the duration timer is removed before being reposted so that only one copy ticks.
            startChargeReport();  //  开始计时
            handler.removeCallbacks(ringTimerTask);      //  移除响铃计时
            ringMillis = 0;

            handler.removeCallbacks(timerTask);
            handler.postDelayed(timerTask, 500);

            startForegroundNotification();
        }

    }

    /**
     * 用户收到 房间邀请
     *
     * @param roomId
     * @param peerUid
     */
    private void onInviteReceived(String roomId, String peerUid) {
        // Callee side, entered from ServiceBinder.receiveInvite; it records the receive time in
        // local epoch seconds.
        Reporter.anchorLog.setReceiveTimestamp("" + System.currentTimeMillis() / 1000 + "");
        com.orhanobut.logger.Logger.d(" 接收到邀请   房间id" + roomId + "  ", new Object[0]);

        Reporter.setEnabled(false, this);
        // Static flag shared with other classes: while true, the room-info response leaves peer
        // data alone, startChargeReport skips payment, and uploadRefuseInvite swaps the user and
        // join ids.
        AgoraManager.skipInvite = true;     // 被叫方：不发邀请、不付费
        //  接受通话
        if (audioListener == null) {

            Reporter.userLog.appendError(" audioListener  is null ");
            onFailure();
        } else {
            this.peerUid = peerUid;
            Reporter.userLog.setCallUid(peerUid, this);
            audioListener.showRinging(true);
            AgoraManager.audioStatus = AgoraManager.AudioStatus.RINGING;//  修改状态 -- 响铃。呼入
            AudioPlayer.playRing(this);     // 响铃

            // Room info (key 1) and peer info (key 2) are requested together, and their responses
            // may come back in either order.
            requestAudioRoomJoin(roomId);   // 请求房间信息

            requestPeerInfo();            // 申请通话用户信息

        }
    }

    /**
     * 被动退出房间
     */
    private void leaveRoomPassive() {
        // Peer left during the talk: it uploads the record with reason 5, leaves the channel, asks
        // for the final room data (key 4) and stops the charge timers.
        LogUtil.info("被动的 离开房间", new Object[0]);
        endReason = 5;

        uploadCallRecord(endReason);

        agoraManager.leaveChannel(roomId, this);

        requestRoomInfo();

        // The duration timer keeps running until the quit response (key 4) removes it.
        AgoraManager.audioStatus = AgoraManager.AudioStatus.FREE;

        stopChargeReport();
    }

    /**
     * 自己主动退出房间
     */
    private void leaveRoomActively(int endReason) {
        // Own end of a talk with the given reason; it mirrors leaveRoomPassive but requests the
        // active-quit result (key 3), whose response shows the end screen.
        LogUtil.info("自己离开房间", new Object[0]);
        Reporter.userLog.setHangupType(endReason + "", this);
        uploadCallRecord(endReason);
        AgoraManager.audioStatus = AgoraManager.AudioStatus.FREE;

        agoraManager.leaveChannel(roomId, this);
        requestExitInfo();
        stopChargeReport();
    }

    /**
     * Caller cancelling while ringing: it stops the ring timer and sends a cancel message of the
     * video or audio type to the peer.
     */
    public void sendHangUpMessage() {
        Log.e("lty", "sendHangUpMessage: 自己发送挂断消息");

        handler.removeCallbacks(ringTimerTask);
        ringMillis = 0;

        if (conversation != null) {

            TIMMessage message = new CustomMessage(videoMode == 1 ?
                    CustomMessage.Type.VIDEO_CANLE : CustomMessage.Type.TYPE_CANLE, 0, PersonalAudioService.this)
                    .getMessage();
            conversation.sendMessage(message, new TIMValueCallBack() {
                @Override
                public void onSuccess(Object o) {
                    MessageCache.getInstance().addMessage((TIMMessage) o);
                }

                @Override
                public void onError(int i, String s) {

                }
            });
        }
    }

    /**
     * 请求房间信息    获取房间的人员信息
     *
     * @param roomId
     */
    private void requestAudioRoomJoin(String roomId) {

        // Request timestamp in server time: local epoch seconds plus the server offset, so with
        // local 1,000,000 and offset 5 it is "1000005".
        String timestamp = String.valueOf((System.currentTimeMillis() / 1000 + HeydoApplication.instance.getServerTimeOffset()));

        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put(ParamKeys.GUID, AppUtil.getGuid());
        paramsMap.put(ParamKeys.ROOM_ID, roomId);

        String signature = RequestSigner.sign(UrlConfig.AUDIO_ROOM_INFO_URL, paramsMap, timestamp);

        // The signed value is used as the full request URL; the response is handled under key 1.
        requestBuilder().url(signature).requestKey(1).build().execute();
    }

    /**
     * 请求聊天对象信息
     */
    private void requestPeerInfo() {
        // Looks up the peer by peerUid; the response under key 2 fills peerUser, the chat
        // conversation and the avatar.
        String timestamp = String.valueOf((System.currentTimeMillis() / 1000 + HeydoApplication.instance.getServerTimeOffset()));

        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put(ParamKeys.GUID, AppUtil.getGuid());
        paramsMap.put("uid", peerUid);

        String signature = RequestSigner.sign(UrlConfig.USER_INFO_URL, paramsMap, timestamp);
        requestBuilder().url(signature).requestKey(2).build().execute();

    }

    /**
     * Sends the periodic room report for the current roomId under REQUEST_SEND_INVITE; a failed
     * response with errcode 3002 or 3003 ends the call.
     */
    private void sendInvitation() {
        String timestamp = String.valueOf((System.currentTimeMillis() / 1000 + HeydoApplication.instance.getServerTimeOffset()));

        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put(ParamKeys.GUID, AppUtil.getGuid());
        paramsMap.put(ParamKeys.ROOM_ID, roomId);

        String signature = RequestSigner.sign(UrlConfig.AUDIO_ROOM_REPORT_URL, paramsMap, timestamp);

        requestBuilder().url(signature).requestKey(REQUEST_SEND_INVITE).build().execute();
    }

    /**
     * Bills one minute for the room; it uses the room id from orderEntity, so the room-info
     * response must already have arrived.
     */
    private void payRoomFee() {

        String timestamp = String.valueOf((System.currentTimeMillis() / 1000 + HeydoApplication.instance.getServerTimeOffset()));

        LogUtil.info(" 进行付费功能 ", new Object[0]);

        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put(ParamKeys.GUID, AppUtil.getGuid());
        paramsMap.put(ParamKeys.ROOM_ID, orderEntity.audioroom.id);

        String signature = RequestSigner.sign(UrlConfig.AUDIO_ROOM_PAYBILL_URL, paramsMap, timestamp);

        requestBuilder().url(signature).requestKey(REQUEST_GUEST_PAY).build().execute();
    }

    /**
     * 上传回答的信息
     */
    private void uploadInviteAnswer() {

        // Callee's answer upload; only after it succeeds (key 6) does agoraManager.joinRoom run,
        // so the engine join waits for the server.
        String timestamp = String.valueOf((System.currentTimeMillis() / 1000 + HeydoApplication.instance.getServerTimeOffset()));

        LogUtil.info(" 上传邀请回答 ", new Object[0]);

        Reporter.setEnabled(true, this);

        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put(ParamKeys.GUID, AppUtil.getGuid());
        paramsMap.put(ParamKeys.JOIN_ID, peerUid);

        String signature = RequestSigner.sign(UrlConfig.AUDIO_ANSWER_URL, paramsMap, timestamp);
        requestBuilder().url(signature).requestKey(REQUEST_ANSWER_UPLOAD).build().execute();
    }

    /**
     * 被动退出时  从服务器中得到房间最终的金额
     */
    private void requestRoomInfo() {

        // Final room data after the peer has left; its response (key 4) shows the end screen and
        // stops the duration timer.
        String timestamp = String.valueOf((System.currentTimeMillis() / 1000 + HeydoApplication.instance.getServerTimeOffset()));

        LogUtil.info(" 被动获得房间信息  ", new Object[0]);

        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put(ParamKeys.GUID, AppUtil.getGuid());
        paramsMap.put(ParamKeys.ROOM_ID, orderEntity.audioroom.id);

        String signature = RequestSigner.sign(UrlConfig.AUDIO_BEQUITED_URL, paramsMap, timestamp);

        requestBuilder().url(signature).requestKey(REQUEST_QUIT_PASSIVE).build().execute();
    }

    /**
     * 主动  退出时请求  一起聊天的信息
     */
    private void requestExitInfo() {
        // Final room data after our own hang-up; its response (key 3) goes through the same end
        // handling as key 4.
        String timestamp = String.valueOf((System.currentTimeMillis() / 1000 + HeydoApplication.instance.getServerTimeOffset()));

        LogUtil.info(" 获取退出房间信息  ", new Object[0]);

        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put(ParamKeys.GUID, AppUtil.getGuid());
        paramsMap.put(ParamKeys.ROOM_ID, orderEntity.audioroom.id);

        String signature = RequestSigner.sign(UrlConfig.AUDIO_ROOM_QUIT_URL, paramsMap, timestamp);

        requestBuilder().url(signature).requestKey(REQUEST_QUIT_ACTIVE).build().execute();
    }

    /**
     * 上传拒绝通话信息
     */
    private void uploadRefuseInvite() {
        // Uploads a call record with reason 0 and marks the refusal as sent before the request
        // goes out.
        LogUtil.info(" 上传拒绝邀请 ", new Object[0]);
        Log.e("PersonalAudioService", "uploadRefuseInvite:    xiong di");
        uploadCallRecord(0);

        isRefuseSent = true;

        String timestamp = String.valueOf((System.currentTimeMillis() / 1000 + HeydoApplication.instance.getServerTimeOffset()));

        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put(ParamKeys.GUID, AppUtil.getGuid());
        // Role-dependent ids: a callee (skipInvite true) sends its own uid as USER_ID and the peer
        // as JOIN_ID, and a caller sends the reverse.
        paramsMap.put(ParamKeys.USER_ID, AgoraManager.skipInvite ? HeydoApplication.instance.getUserInfo().getUser().get_uid() : peerUid);
        paramsMap.put(ParamKeys.JOIN_ID, AgoraManager.skipInvite ? peerUid : HeydoApplication.instance.getUserInfo().getUser().get_uid());

        //   签名
        String signature = RequestSigner.sign(UrlConfig.AUDIO_REJECT_URL, paramsMap, timestamp);

        //   上传
        requestBuilder().url(signature).requestKey(REQUEST_REFUSE_INVITE).build().execute();
    }

    /**
     * 网络请求   响应回调
     *
     * @param requestCode
     * @param responseObject
     */
    @Override
    public void onRequestSuccess(int requestCode, String responseObject) {
        // The switch dispatches on the key given to requestBuilder; keys with no case, such as the
        // refusal key 5, get no handling here.
        super.onRequestSuccess(requestCode, responseObject);

        switch (requestCode) {
            case 1:    //   音频信息
                Log.e("lty", "REQUEST_AUDIO_ROOM_INFO: 音频信息");
                //  后台回掉返回当前房间的人员信息   通话开始时初始化房间
                orderEntity = JsonDao.parseAudioOrder(responseObject);
                // The server's room id replaces any id received from the bind or join broadcast.
                roomId = orderEntity.audioroom.id;

                roomPrice = orderEntity.audioroom.now_price;
                Reporter.userLog.setPrice(roomPrice + "", this);
                com.orhanobut.logger.Logger.d("now price  " + roomPrice, new Object[0]);

                // Called with no null check, so a view must be bound when this response arrives.
                audioListener.showOrder(orderEntity);   //房间信息通过audioListener传给界面

                // Caller side only: the peer comes from the order, while the callee gets it from
                // the peer-info response (key 2).
                if (!AgoraManager.skipInvite) {
                    peerUser = orderEntity.user;
                    peerUid = peerUser.get_uid();

                    audioListener.showUserInfo(peerUser);
                    //  初始化单聊会话
                    conversation = TIMManager.getInstance().getConversation(
                            TIMConversationType.C2C, peerUid);

                    // Avatar source: logo_big when it is non-empty, otherwise the poster URL.
                    if (!TextUtils.isEmpty(peerUser.getLogo_big())) {
                        avatarView.setImageURI(Uri.parse(peerUser.getLogo_big()));
                    } else {
                        avatarView.setImageURI(Uri.parse(peerUser.getPoster()));
                    }
                }
                break;
            case REQUEST_ANSWER_UPLOAD://  请求  房间邀请回答
                LogUtil.info("通话邀请", new Object[0]);
                Log.e("lty", "REQUEST_HOST_ANSWER_INVITE: 通话邀请");
                // The engine joins the room with the room owner's user id as the second argument.
                agoraManager.joinRoom(orderEntity.audioroom.id, orderEntity.audioroom.user_id, this, isVideoCall, this);
                break;
            case REQUEST_SEND_INVITE:   //  房间上报
                LogUtil.info(" 音频邀请  ", new Object[0]);
                Log.e("lty", "REQUEST_AUDIO_ROOM_REPORT: 音频请求");
                try {
                    JSONObject report = new JSONObject(responseObject);
                    String status = report.getString("status");
                    // Only a "fail" status is inspected; the errcodes 3002 and 3003 end the call
                    // with reason 99, and other codes are left alone.
                    if ("fail".equals(status)) {
                        errorCode = report.getInt("errcode");
                        switch (errorCode) {
                            case 3002:
                            case 3003:
                                ToastUtil.showShortToast(PersonalAudioService.this, "网络异常");
                                endReason = 99;
                                Reporter.userLog.appendError("network anomaly " + errorCode);
                                Reporter.userLog.setHangupType("99", this);
                                leaveRoomActively(endReason);

                                break;
                        }
                    }
                } catch (JSONException e) {
                    // A malformed report response is only logged, and the call continues.
                    Logger.e("biwei", "report error is " + e.toString());
                }
                break;
            case REQUEST_GUEST_PAY:     //  请求支付信息
                LogUtil.info(" 支付请求邀请  ", new Object[0]);
                Log.e("lty", "REQUEST_AUDIO_GUEST_PAY: 支付请求");
                try {
                    JSONObject payData = new JSONObject(responseObject);
                    // status_code 0 means the minute was paid, 1 or 2 warns of a low balance, 3
                    // ends the call with reason 6, and other values do nothing.
                    int status_code = payData.getInt("status_code");
                    switch (status_code) {
                        case 0:

                            UserEntity userInfo = HeydoApplication.instance.getUserInfo().getUser();
                            // Local balance update: with 100 diamonds and a price of 20 per
                            // minute, the stored value becomes 80.
                            long newDiamond = userInfo.getDiamond() - orderEntity.audioroom.now_price;

                            userInfo.setDiamond(newDiamond);
                            break;
                        case 1:

                            ToastUtil.showLongToast(PersonalAudioService.this, "您的账户余额所剩不多，还可以通话1分钟");
                            Reporter.userLog.appendError("account balance was running short  1m");
                            if (audioListener != null)
                                audioListener.onBalanceLow();
                            break;
                        case 2:
                            ToastUtil.showLongToast(PersonalAudioService.this, "您的账户余额所剩不多，还可以通话3分钟");
                            Reporter.userLog.appendError("account balance was running short 3m ");
                            if (audioListener != null)
                                audioListener.onBalanceLow();
                            break;
                        case 3:
                            ToastUtil.showShortToast(PersonalAudioService.this, "您的余额不足");
                            Reporter.userLog.appendError(" balance is insufficient ");
                            endReason = 6;
                            Reporter.userLog.setHangupType("6", this);
                            Reporter.anchorLog.setHangupType("6");
                            leaveRoomActively(endReason);
                            break;
                    }
                } catch (JSONException e) {
                }
                break;
            case 2://  对方用户信息
                Log.e("lty", "REQUEST_GET_PEER_INFO: 获取peer信息");
                // Callee side: the peer data, the chat conversation and the avatar all come from
                // this response.
                peerUser = JsonDao.parseUser(responseObject);
                peerUid = peerUser.get_uid();


                audioListener.showUserInfo(peerUser);
                conversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C, peerUid);


                if (!TextUtils.isEmpty(peerUser.getLogo_big())) {
                    avatarView.setImageURI(Uri.parse(peerUser.getLogo_big()));
                } else {
                    avatarView.setImageURI(Uri.parse(peerUser.getPoster()));
                }

                break;
            // No break here: key 3 falls through into the key 4 handling, and the ifs below set
            // the hangup codes that differ between the two keys.
            case REQUEST_QUIT_ACTIVE:


            case REQUEST_QUIT_PASSIVE:            //  退出房间结果
                if (requestCode == REQUEST_QUIT_PASSIVE) {
                    LogUtil.info("被动退出了 ", new Object[0]);
                    Reporter.userLog.setHangupType("5", this);
                    Reporter.anchorLog.setHangupType("4");
                }
                LogUtil.info("主动退出了 ", new Object[0]);
                if (requestCode != REQUEST_QUIT_PASSIVE) {
                    Reporter.userLog.setHangupType("4", this);
                }
                Reporter.anchorLog.setHangupType("5");
                Log.e("lty", "REQUEST_QUIT_PASSIVELY: 被动主动退出");

                Reporter.userLog.setEndTime("" + System.currentTimeMillis() / 1000 + "", this);
                AudioEndEntity endEntity = JsonDao.parseAudioEnd(responseObject);


                // While the float window is shown, there is no visible call screen, so the end
                // data reopens AudioRoomActivity instead.
                if (!isFloating) {
                    audioListener.showAudioEnd(endEntity, talkSeconds);
                } else {
                    //  在悬浮窗进行显示
                    enterRoomAfterEnd(endEntity);
                }

                // Ends the talk locally: stops the duration timer, resets the engine stream id and
                // drops foreground state with its notification.
                handler.removeCallbacks(timerTask);
                agoraManager.resetStreamId();
                stopForeground(true);

                break;
        }
    }

    /**
     * 错误回调
     *
     * @param requestCode
     * @param status
     * @param errorMessage
     */
    @Override
    public void onRequestError(int requestCode, FProtocol.NetDataProtocol.ResponseStatus status, String errorMessage) {
        // Failures are only written to the user log for keys 1, 7, 2 and 6; no call state changes
        // on any request error.
        super.onRequestError(requestCode, status, errorMessage);

        switch (requestCode) {
            case 1:

                Reporter.userLog.appendError("Failed to get the room information ");
                break;
            case REQUEST_SEND_INVITE:

                Reporter.userLog.appendError("Failed send   invitation ");
                break;
            case 2:

                Reporter.userLog.appendError("Failed to get the peer information ");
                break;
            case REQUEST_ANSWER_UPLOAD:

                Reporter.userLog.appendError("Failed Upload the answer invitation ");
                break;
        }
    }

    /**
     * 对方拒绝通话
     */
    public void onPeerRefused() {
        // Caller side when the peer declines: it uploads reason 1, stops the ring timer, marks the
        // call unanswered, tells the peer, then leaves the channel and resets.
        Reporter.userLog.appendError(" The other party has refused to ");
        LogUtil.info("对方已经拒绝", new Object[0]);

        uploadCallRecord(1);

        handler.removeCallbacks(ringTimerTask);
        ringMillis = 0;
        Reporter.userLog.setIsAnswered("0", this);

        //  创建消息
        TIMMessage message = new CustomMessage(videoMode == 1 ?
                CustomMessage.Type.VIDEO_REFUSE : CustomMessage.Type.TYPE_REFUSE, 0, this)
                .getMessage();

        // The refuse message is built anyway but sent only if a conversation exists.
        if (conversation != null) {
            conversation.sendMessage(message, new TIMValueCallBack() {
                @Override
                public void onSuccess(Object o) {
                    MessageCache.getInstance().addMessage((TIMMessage) o);
                }

                @Override
                public void onError(int i, String s) {

                }
            });
        }
        //  退出房间
        agoraManager.leaveChannel(roomId, this);
        //  重置电话状态
        resetCallState();
    }

    /**
     * 接通对方聊天通道
     */
    public void onPeerChannelJoined() {
        // Caller side when the peer joins the channel: the ring stops and the status becomes
        // TALKING even if no view is bound.
        Log.e("lty", "onPeerChannelJoin: 链接进入房间");
        LogUtil.info("连接进入房间", new Object[0]);
        AudioPlayer.stopRing();

        AgoraManager.audioStatus = AgoraManager.AudioStatus.TALKING;

        //   进行初始化按钮   和   计时器
        if (audioListener != null) {
            //   界面接通电话进入通话
            audioListener.onAudioStart();

            //  产生时间戳
            startTime = String.valueOf((System.currentTimeMillis() / 1000 + HeydoApplication.instance.getServerTimeOffset()));

            // Timers, the start time and the notification are set up only when a view is bound.
            handler.removeCallbacks(ringTimerTask);
            ringMillis = 0;

            handler.removeCallbacks(timerTask);
            //  每隔 1000ms 刷新timer
            handler.postDelayed(timerTask, 500);

            //  开始计时  2s
            startChargeReport();
            // 显示前台通知
            startForegroundNotification();

            Reporter.userLog.setStartTime(startTime, this);
        }
    }

    /**
     * CallListener success callback; nothing happens on success.
     */
    @Override
    public void onSuccess() {
    }

    /**
     * 对方接听失败
     */
    public void onPeerNoAnswer() {
        // Peer failed to join: both logs get hangup type "99" and the call is reset without a call
        // record.
        LogUtil.info("对方接听失败", new Object[0]);
        Reporter.userLog.setHangupType("99", this);
        Reporter.anchorLog.setHangupType("99");

        resetCallState();
    }

    /**
     * 失败回调
     */
    @Override
    public void onFailure() {
        // CallListener failure callback, also called directly when no view is bound; it only tells
        // a bound view to stop.
        if (audioListener != null) {
            audioListener.onAudioStop();
        }
    }

    /**
     * 呼叫取消
     */
    public void onInviteCanceled() {
        // Peer cancelled before the talk: the ring timer stops and the call is reset.
        Reporter.userLog.appendError(" cancel or hangup");
        com.orhanobut.logger.Logger.d("0", new Object[0]);

        LogUtil.info("呼叫取消", new Object[0]);

        handler.removeCallbacks(ringTimerTask);
        ringMillis = 0;

        resetCallState();
        // 断开
        if (isCallPending) {
            Log.e("lty", "onInviteEndByPeer: 对方已取消呼叫");
            leaveRoomActively(99);
        }

    }

    /**
     * Called for our own end-of-invite broadcast; it does nothing.
     */
    public void onChannelIdle() {

    }

    /**
     * 用户离开
     *
     * @param userId
     */
    public void onChannelUserLeave(String userId) {
        // A null peerUser skips the check, and a leave by anyone other than the current peer is
        // ignored.
        Logger.e("biwei", "OnChannelUserLeave, peerId is " + userId + " peerUserEntityId is " + (peerUser != null ? peerUser.get_uid() : null));
        if (peerUser != null && userId.equals(peerUser.get_uid())) {
            leaveRoomPassive();
        }

    }


    /**
     * 显示小窗口
     * 显示信息点击进去进入房间
     */
    private void showFloatWindow() {
        // Attaches the bubble over other apps; openAudioRoom or enterRoomAfterEnd detaches it
        // again.
        LogUtil.info("最小化窗口", new Object[0]);
        windowManager.addView(floatView, layoutParams);
        isFloating = true;
    }

    /**
     * 打开的 语音进入房间Activity
     */
    private void openAudioRoom() {
        // Tapping the bubble removes it and reopens the call screen in recovery mode with the room
        // and the peer; NEW_TASK is needed to start an activity from a service.
        LogUtil.info("进入音频房间", new Object[0]);
        windowManager.removeView(floatView);
        isFloating = false;
        Intent intent = new Intent(PersonalAudioService.this, AudioRoomActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("intent", AgoraActions.TYPE_RECOVERY);
        intent.putExtra("roomInfo", orderEntity);
        intent.putExtra("user", (Parcelable) peerUser);
        intent.putExtra("is_host", isHost);

        startActivity(intent);
    }

    /**
     * 通话 通话结束时进入房间
     */
    private void enterRoomAfterEnd(AudioEndEntity endEntity) {

        // End data reaches here when the call ends in float mode; the extras use "userInfo" for
        // the peer and "time" for the duration in milliseconds.
        LogUtil.info("进入音频房间成功", new Object[0]);
        isFloating = false;
        windowManager.removeView(floatView);

        Intent intent = new Intent(PersonalAudioService.this, AudioRoomActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("intent", AgoraActions.TYPE_RECOVERY_WHEN_FINISH);
        intent.putExtra("roomInfo", endEntity);
        intent.putExtra("userInfo", (Parcelable) peerUser);
        intent.putExtra("is_host", isHost);
        intent.putExtra("time", talkSeconds);
        startActivity(intent);
    }

    /**
     * Room reports begin 2 s after the talk starts; payment starts at once, but only when
     * AgoraManager.skipInvite is false, which onInviteReceived sets to true for the callee.
     */
    private void startChargeReport() {
        LogUtil.info("开始上报收费", new Object[0]);
        handler.postDelayed(chargeReportTask, 2000);
        if (!AgoraManager.skipInvite) {
            handler.post(balanceTask);
        }
    }

    /**
     * Removes both charge runnables; the duration and ring timers are left alone.
     */
    private void stopChargeReport() {
        LogUtil.info("停止上报收费", new Object[0]);
        handler.removeCallbacks(chargeReportTask);
        handler.removeCallbacks(balanceTask);
    }

    /**
     * Peer text messages reach the view only while one is bound; otherwise they are dropped.
     */
    private void onMessageReceived(String userId, String message) {
        LogUtil.info("收到信息", new Object[0]);
        if (audioListener != null)
            audioListener.showMessage(userId, message);
    }

    /**
     * First decoded remote video frame, passed to the view with the stream's user id and size.
     */
    private void onFirstRemoteDecode(String userId, int width, int height) {
        LogUtil.info("第一次远程解码", new Object[0]);
        if (audioListener != null)
            audioListener.onFirstRemoteVideoDecoded(userId, width, height);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Each bind reads the room, peer and host extras again; missing extras give null or false.
        roomId = intent.getStringExtra("channel_id");
        peerUid = intent.getStringExtra("userphone");
        isHost = intent.getBooleanExtra("is_host", false);

        return binder;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unregisters the command receiver and clears every pending runnable, because a null token
        // removes all of them.
        unregisterReceiver(commandReceiver);
        handler.removeCallbacksAndMessages(null);
        AudioPlayer.stopPlaying();

        // If a call is still ringing or being placed when the service dies, a refusal is uploaded
        // unless one was already sent, and the status returns to FREE.
        if (AgoraManager.audioStatus == AgoraManager.AudioStatus.CALLING
                || AgoraManager.audioStatus == AgoraManager.AudioStatus.RINGING) {
            if (!isRefuseSent) {
                uploadRefuseInvite();
                Logger.info("zgf", "我又走了一次");
            }
            AgoraManager.audioStatus = AgoraManager.AudioStatus.FREE;
        }

    }

    /**
     * Common teardown: it leaves the channel only when AgoraManager.videoEnabled is set, stops the
     * ring tone, sets FREE, broadcasts ACTION_FINISH_TALK and stops the view. The charge and
     * duration timers are not touched.
     */
    private void resetCallState() {
        if (AgoraManager.videoEnabled) {
            this.agoraManager.leaveChannel(this.roomId, this);
        }

        AudioPlayer.stopRing();

        AgoraManager.audioStatus = AgoraManager.AudioStatus.FREE;

        sendBroadcast(new Intent(AgoraActions.ACTION_FINISH_TALK));

        if (audioListener != null) {
            audioListener.onAudioStop();
        }

    }

    /**
     * The AudioPresenter handed to bound clients; each method forwards into the service, and
     * several are empty.
     */
    class ServiceBinder extends Binder implements AudioPresenter {
        @Override
        public void receiveInvite(String roomId, String invitor) {

            // Starts the incoming-call flow, then records the room id in the user log.
            onInviteReceived(roomId, invitor);

            Reporter.userLog.setRoomId(roomId + "", PersonalAudioService.this);
        }

        @Override
        public void minimizeToFloatWindow() {
            // Shows the floating bubble so the call continues while the call screen is left.
            showFloatWindow();
        }

        @Override
        public void blockUser(String userId) {
        }

        @Override
        public void addViewListener(AudioView listener) {
            // Only one view is held; removeViewListener clears it no matter which listener is
            // passed.
            audioListener = listener;
        }

        @Override
        public void removeViewListener(AudioView listener) {
            audioListener = null;
        }

        //拨打电话的信息
        @Override
        public void placeCall(String roomName, String peerPhone, boolean media, int callID) {
            // Stores the media type and call id for the later CallReport before asking the engine
            // to call the peer.
            if (media) {
                mediaType = 1;//视频
            } else {
                mediaType = 0;//音频
            }
            Reporter.userLog.setSource(callID + "");
            callId = callID;
            agoraManager.callUser(roomName, peerPhone, PersonalAudioService.this, media, PersonalAudioService.this);
        }

        @Override
        public void answerCall() {

            // Accepts the invite at the engine, then uploads the answer; the channel join itself
            // waits for the upload response (key 6).
            agoraManager.acceptInvite(roomId, peerUid, PersonalAudioService.this, PersonalAudioService.this);

            uploadInviteAnswer();
        }

        @Override
        public void stopRoom() {
        }

        @Override
        public void sendMessage(String userId, String message) {
        }

        /**
         * 挂断
         */
        @Override
        public void hangUp() {

            // Hang-up by status: TALKING leaves with reason 99, CALLING cancels the invite and
            // notifies the peer, RINGING refuses the invite, and FREE does nothing.
            if (AgoraManager.audioStatus == AgoraManager.AudioStatus.TALKING) {

                leaveRoomActively(99);

            } else if (AgoraManager.audioStatus == AgoraManager.AudioStatus.CALLING) {

                // The caller cancels the engine invite, sends the cancel message, uploads a
                // refusal and resets the call.
                agoraManager.cancelInvite(roomId, peerUid, PersonalAudioService.this);

                sendHangUpMessage();

                uploadRefuseInvite();

                resetCallState();

            } else if (AgoraManager.audioStatus == AgoraManager.AudioStatus.RINGING) {
                // The callee refuses at the engine, uploads a refusal and resets the call.
                agoraManager.refuseInvite(roomId, peerUid);
                uploadRefuseInvite();

                resetCallState();
            }

        }

        @Override
        public void loadRoomInfo(String roomId) {
        }

        @Override
        public void reportRoom(String roomName, String callerId) {
        }

        @Override
        public void cancelOrder() {

        }

        @Override
        public void closeRoom() {

        }


        @Override
        public void followUser(UserEntity user) {

        }

        @Override
        public void setGiftCounts(Map<String, Integer> countMap) {
            // Keeps the map for uploadCallRecord, then reports it as a JSON list of Items, one per
            // gift; {"rose": 3} becomes one Item named rose with index 3.
            giftCounts = countMap;


            List<Item> list = new ArrayList<>();
            for (String k : countMap.keySet()) {
                Item item = new Item();
                item.setIndex(countMap.get(k));
                item.setName(k);
                list.add(item);
            }
            String s = new Gson().toJson(list);
            Reporter.userLog.setGiftList(s, PersonalAudioService.this);
        }

        @Override
        public void askForGift() {
            // Sends a gift request to the peer over the engine's message channel.
            sendGiftBegging();
        }

        @Override
        public void sendGift(GiftInfo.GiftListBean giftBean) {
            // Sends the chosen gift's image URL and charm value to the peer.
            sendGiftMessage(giftBean);
        }
    }

    private void initFloatView() {

        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        // Inflated once and reused for every float session; the measured size is only logged.
        floatView = View.inflate(getApplication(), R.layout.layout_float_view, null);

        floatView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        Logger.e("PersonalAudioService", "Width/2--->" + floatView.getMeasuredWidth() / 2);
        Logger.e("PersonalAudioService", "Height/2--->" + floatView.getMeasuredHeight() / 2);

        // The touch handler drags the bubble and decides whether a touch counts as a click.
        floatView.setOnTouchListener(new View.OnTouchListener() {

            int downX = 0;
            int downY = 0;
            int startX = 0;
            int startY = 0;

            boolean dragged = false;

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    // Saves the finger's screen position and the window's position at press time;
                    // DOWN returns false so the view still sees the press.
                    case MotionEvent.ACTION_DOWN:
                        downX = (int) motionEvent.getRawX();
                        downY = (int) motionEvent.getRawY();

                        startX = ((WindowManager.LayoutParams) floatView.getLayoutParams()).x;
                        startY = ((WindowManager.LayoutParams) floatView.getLayoutParams()).y;

                        dragged = false;
                        break;
                    case MotionEvent.ACTION_MOVE: {
                        // New window position is the start position plus the finger's movement: a
                        // press at (100, 200) moved to (130, 205) puts a window from (0, 0) at
                        // (30, 5).
                        layoutParams.x = (int) motionEvent.getRawX() - downX + startX;
                        Logger.e("PersonalAudioService", "RawX" + motionEvent.getRawX());
                        Logger.debug("PersonalAudioService", "X" + motionEvent.getX());

                        layoutParams.y = (int) motionEvent.getRawY() - downY + startY;
                        Logger.e("PersonalAudioService", "RawY" + motionEvent.getRawY());
                        Logger.e("PersonalAudioService", "Y" + motionEvent.getY());

                        windowManager.updateViewLayout(floatView, layoutParams);

                        // Movement of more than 10 px on either axis counts as a drag; in the
                        // example, 30 px on x does.
                        if (Math.abs(motionEvent.getRawX() - downX) > 10
                                || Math.abs(motionEvent.getRawY() - downY) > 10) {
                            dragged = true;
                        }

                        return true;
                    }
                    case MotionEvent.ACTION_UP: {
                        // A drag consumes UP so no click fires; a tap returns false, the view
                        // handles UP and the click listener opens the call screen.
                        return dragged;
                    }
                }

                return false;
            }
        });

        floatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openAudioRoom();
            }
        });
        avatarView = (SimpleDraweeView) floatView.findViewById(R.id.user_head);
    }

    /**
     * Promotes the service to the foreground with an ongoing-call notification titled with the
     * current user's nickname; tapping it opens FcMainActivity.
     */
    private void startForegroundNotification() {
        UserEntity user = HeydoApplication.instance.getUserInfo().getUser();

        String title = user.getNickname();
        LogUtil.info("推动服务前景    通话中", new Object[0]);
        String body = getString(R.string.hint_service_foreground_talking);

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this)
                        .setContentTitle(title)
                        .setContentText(body)
                        .setSmallIcon(R.drawable.ic_launcher_notify)
                        .setTicker(body);

        Intent notiIntent = new Intent(this, FcMainActivity.class);

        // Request code 0 and no flags; the notification id below is this service's hashCode.
        PendingIntent intent = PendingIntent.getActivity(this, 0, notiIntent, 0);
        mBuilder.setContentIntent(intent);
        mBuilder.setWhen(System.currentTimeMillis());

        Notification notification = mBuilder.build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        startForeground(PersonalAudioService.this.hashCode(), notification);
    }

    /**
     * Builds {"messageType": 4} and sends it through the engine; a JSON error is only logged.
     */
    public void sendGiftBegging() {
        try {
            JSONObject beggingData = new JSONObject();
            beggingData.put(MESSAGE_TYPE_KEY, GIFT_BEGGING_TYPE);

            agoraManager.sendMessage(beggingData.toString(0));

            Logger.e("biwei", "gift_begging message is " + beggingData.toString(0));

        } catch (JSONException e) {
            Logger.e(LOG_TAG, "send gift_begging message error " + e.toString());
        }
    }

    /**
     * Sends messageType 5 with a nested data object holding gift_url and price; JSON errors are
     * ignored.
     */
    public void sendGiftMessage(GiftInfo.GiftListBean giftBean) {
        try {
            JSONObject dataObject = new JSONObject();
            dataObject.put(MESSAGE_TYPE_KEY, GIFT_INFO_TYPE);//type 为5

            JSONObject giftObject = new JSONObject();
            giftObject.put("gift_url", giftBean.getLogo());
            giftObject.put("price", giftBean.getCharm_value());

            dataObject.put("data", giftObject);

            agoraManager.sendMessage(dataObject.toString(0));

        } catch (JSONException e1) {
        }
    }

    /**
     * Reasons passed in this class: 0 for our own refusal, 1 when the peer refuses, 5 when the
     * peer leaves, 6 on low balance and 99 on a network end. It fills the shared user log, then
     * builds and sends a CallReport.
     */
    public void uploadCallRecord(int reason) {

        List<LabelCount> giftList = new ArrayList<>();
        for (Map.Entry<String, Integer> entry : giftCounts.entrySet()) {
            giftList.add(new LabelCount(entry.getKey(), entry.getValue()));
        }
        Reporter.userLog.setTimeTag("" + (System.currentTimeMillis() / 1000 + HeydoApplication.instance.getServerTimeOffset()));
        Reporter.userLog.setGuid(AppUtil.getGuid());
        Reporter.userLog.setSource(callId + "");
        Reporter.userLog.setRoomId(roomId, PersonalAudioService.this);

        // The duration passed here is talkSeconds in milliseconds, with startTime and errorCode as
        // currently stored.
        CallReport callReport = new CallReport(callId, mediaType,
                this.peerUid, roomPrice, reason,
                DateUtils.formatElapsedTime((long) (talkSeconds)), errorCode, roomId, startTime, giftList);

        callReport.report();

    }

}
