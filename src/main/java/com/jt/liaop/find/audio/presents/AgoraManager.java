/*
 * Runs one-to-one audio and video calls over a single Agora RtcEngine and a bound
 * AgoraAidInterface service, holding the engine, the service and the call state in static fields
 * shared by every instance. initEngine has to run before the engine methods, and bindAgoraService
 * has to have connected before the service-backed calls do anything. An outgoing call goes from
 * callUser, which checks audioStatus and isOnline, to joinRoom. joinRoom fetches a channel key
 * over HTTP, joins the engine channel, notifies the service and reports back through CallListener.
 * Engine events are rebroadcast as intents on HeydoApplication.instance, and leaveChannel makes
 * both the service and the engine leave.
 */
package com.jt.liaop.find.audio.presents;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;
import android.view.SurfaceView;

import com.ralderio.mvplibrary.utils.LogUtil;
import com.velnolio.callback.RequestCallback;
import com.velnolio.data.Reporter;
import com.velnolio.requestdata.FProtocol;
import com.velnolio.requestdata.RequestTask;
import com.velnolio.log.Logger;
import com.jt.liaop.HeydoApplication;
import com.jt.liaop.agoraservice.AgoraService;
import com.jt.liaop.agoraservice.aidl.AgoraAidInterface;
import com.jt.liaop.core.constants.Const2;
import com.jt.liaop.core.utils.AppUtil;
import com.jt.liaop.core.utils.ToastUtil;
import com.jt.liaop.find.audio.presents.callback.AudioCallback;
import com.jt.liaop.util.RequestSigner;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;
import io.agora.videoprp.AgoraYuvEnhancer;

import java.io.File;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AgoraManager {
    private static final String TAG = "agora_main";
    private Context context;
    /**
     * Handler() with no Looper argument binds to the Looper of the thread that constructs this
     * manager, so construction must happen on a thread that has one; joinRoom posts its toasts
     * through it.
     */
    private Handler handler = new Handler();
    /**
     * Zero means no data stream exists yet; sendMessage creates one whenever this is zero or
     * negative, and resetStreamId puts it back to zero.
     */
    private int streamId;
    private AudioCallback callListener;
    /**
     * Null until initEngine runs and again after releaseEngine; the engine wrappers below
     * dereference it without a check.
     */
    private static RtcEngine rtcEngine;
    /**
     * Set asynchronously in onServiceConnected and cleared in onServiceDisconnected, so it is null
     * right after bindAgoraService returns.
     */
    private static AgoraAidInterface agoraService;
    /**
     * callUser only places a call while this is FREE; it sets CALLING, and joinRoom's busy,
     * offline and network-failure paths set it back to FREE.
     */
    public static AudioStatus audioStatus = AudioStatus.FREE;
    public static boolean speakerEnabled = false;
    public static boolean videoEnabled = true;
    /**
     * This flag and localAudioMuted hold the last value passed to the matching mute method, so
     * other instances can read the current state.
     */
    public static boolean remoteAudioMuted = false;
    public static boolean localAudioMuted = false;
    /**
     * Starts true. callUser clears it before joinRoom, so only calls placed through callUser reach
     * agoraService.joinChannelWithKey after a successful join; a received invite sets it back.
     */
    public static boolean skipInvite = true;

    public void onStart() {

    }

    public enum AudioStatus {
        FREE, CALLING, RINGING, TALKING
    }

    public AgoraManager(Context context, AudioCallback callListener) {
        this.context = context;
        this.callListener = callListener;
    }

    public static void initEngine() {
        // Every callback here only logs or turns the event into a broadcast; receivers get the
        // remote uid as a string under "userphone".
        rtcEngine = RtcEngine.create(HeydoApplication.instance, Const2.AgoraActions.APP_KEY, new IRtcEngineEventHandler() {
            @Override
            public void onError(int err) {
                super.onError(err);
                Logger.e("rtc_debug", "1.6 error, errorcode is " + err);
                LogUtil.info("连接错误 错误id： " + err);
            }

            @Override
            public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
                super.onJoinChannelSuccess(channel, uid, elapsed);
                Logger.e("rtc_debug", "1.6 joined channel is " + channel);
                LogUtil.info("加入频道成功");
            }

            @Override
            public void onStreamMessage(int uid, int streamId, byte[] data) {
                super.onStreamMessage(uid, streamId, data);
                Logger.e("rtc_debug", "message Received");
                Logger.e("rtc_debug", "uid is " + uid + "streamId is " + streamId);
                LogUtil.info("发送消息uid is " + uid + "streamId is " + streamId);
                // The raw payload goes out under "message_byte"; a null payload is only logged and
                // is still broadcast.
                Intent intent = new Intent(Const2.AgoraActions.ACTION_MESSAGE_RECEIVED);
                intent.putExtra("message_byte", data);
                intent.putExtra("userphone", String.valueOf(uid));
                Logger.e("rtc_debug", "onMessageReceived message is null????   " + (data == null));
                HeydoApplication.instance.sendBroadcast(intent);
            }

            @Override
            public void onStreamMessageError(int uid, int streamId, int error, int missed, int cached) {
                super.onStreamMessageError(uid, streamId, error, missed, cached);
                Logger.e("rtc_debug", "received message error" + error);
                LogUtil.info("发送信息错误：  received message error" + error);
            }

            @Override
            public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
                super.onFirstRemoteVideoDecoded(uid, width, height, elapsed);
                Intent intent = new Intent(Const2.AgoraActions.ACTION_FIRST_REMOTE_VIDEO_DECODE);
                intent.putExtra("userphone", String.valueOf(uid));
                intent.putExtra("width", width);
                intent.putExtra("height", height);
                Logger.e("agora", "on First remote video decodes elapse " + elapsed);
                LogUtil.info("第一次进行视屏解码   " + elapsed);
                HeydoApplication.instance.sendBroadcast(intent);
            }

            @Override
            public void onRemoteVideoStats(RemoteVideoStats remoteVideoStats) {
                super.onRemoteVideoStats(remoteVideoStats);
                int bitrate = remoteVideoStats.receivedBitrate;
                // A broadcast is sent on every stats report, carrying the received bitrate as an
                // int extra.
                Intent intent = new Intent(Const2.AgoraActions.ACTION_NO_STREAM_STAT);
                intent.putExtra("remote_stream_stat", bitrate);
                HeydoApplication.instance.sendBroadcast(intent);
            }

        });
        rtcEngine.setVideoProfile(48, false);
        // Passing false makes the default audio route something other than the speakerphone;
        // setSpeakerphone changes it during a call.
        rtcEngine.setDefaultAudioRoutetoSpeakerphone(false);
        AgoraYuvEnhancer Agora = new AgoraYuvEnhancer(HeydoApplication.instance);
        Agora.StartPreProcess();
    }

    /**
     * Like the other static engine wrappers, this needs initEngine to have run first.
     */
    public static void switchCamera() {
        rtcEngine.switchCamera();
    }

    public static void muteLocalVideo() {
        rtcEngine.muteLocalVideoStream(true);
    }

    public static void unmuteLocalVideo() {
        rtcEngine.muteLocalVideoStream(false);
    }

    public static void setupLocalVideo(SurfaceView surfaceView) {
        LogUtil.info("设置本地视屏");
        // RENDER_MODE_HIDDEN fills the view and crops the frame when the aspect ratios differ.
        rtcEngine.setupLocalVideo(new VideoCanvas(surfaceView, VideoCanvas.RENDER_MODE_HIDDEN, 0));
    }

    /**
     * uid must parse as an int, because it becomes the remote uid. A non-numeric value
     * throws inside the try block and is only logged, so no remote view is attached.
     */
    public void setupRemoteVideo(SurfaceView surfaceView, String uid) {
        LogUtil.info("设置远端视屏");
        try {
            rtcEngine.setupRemoteVideo(new VideoCanvas(surfaceView, VideoCanvas.RENDER_MODE_HIDDEN, Integer.valueOf(uid)));
        } catch (Exception e) {
            Logger.e("rtc_debug", "agoraManager setup erro " + e.toString());
        }
    }

    public void startPreview() {
        // preparePreview runs first, so the channel profile, video, volume indication and log file
        // are configured before the preview starts.
        preparePreview();
        rtcEngine.startPreview();
        LogUtil.info("预览");
    }

    public void stopPreview() {
        LogUtil.info("停止预览");
        rtcEngine.stopPreview();
    }

    public static void preparePreview() {
        LogUtil.info("确保 预览准备好了");
        rtcEngine.setChannelProfile(0);
        rtcEngine.enableVideo();
        rtcEngine.enableAudioVolumeIndication(200, 3);
        // The log path is the external storage root, then the package name, then
        // log/agora-rtc.log, for example /storage/emulated/0/<package>/log/agora-rtc.log.
        rtcEngine.setLogFile(Environment.getExternalStorageDirectory()
                + File.separator + HeydoApplication.instance.getPackageName() + "/log/" + "agora-rtc.log");
    }

    public void enableVideo() {
        rtcEngine.enableVideo();
    }

    public void disableVideo() {
        rtcEngine.disableVideo();
    }


    /**
     * A single static connection object is needed because unbindService must receive the same
     * ServiceConnection instance that bindService registered.
     */
    private static ServiceConnection serviceConnection = new ServiceConnection() {

        public void onServiceConnected(ComponentName className, IBinder binder) {
            LogUtil.info("声网服务连接成功");
            Reporter.verbose = true;
            agoraService = AgoraAidInterface.Stub.asInterface(binder);
        }

        public void onServiceDisconnected(ComponentName className) {
            LogUtil.info("声网服务连接失败");
            agoraService = null;
        }
    };

    public static void bindAgoraService(Activity Activity) {
        // BIND_AUTO_CREATE starts the service if it is not running; agoraService only becomes
        // usable once onServiceConnected fires.
        Activity.bindService(
                new Intent(HeydoApplication.instance, AgoraService.class),
                serviceConnection,
                Context.BIND_AUTO_CREATE);
    }

    public static void unbindAgoraService(Activity Activity) {
        try {
            // unbindService throws IllegalArgumentException when this connection is not
            // registered, and that exception is swallowed here.
            Activity.unbindService(serviceConnection);
        } catch (Exception e) {
            // service was not bound
        }
    }

    /**
     * The service connection stays, so the service can still be unbound and bound again.
     * initEngine has to run again before the engine methods are used.
     */
    public static void releaseEngine() {
        rtcEngine = null;
    }

    public static void loginAgora(String uid) {
        Logger.e("login_debug", "onLoginAgora ");
        Log.e("agora_debug", "loginAgora: 登录声网");
        // Nothing happens while the service is unbound, and a RemoteException is only logged, so
        // callers get no signal that login failed.
        if (agoraService != null) {
            try {
                agoraService.joinChannel(uid);
            } catch (RemoteException e) {
                Logger.e("rtc_debug", "onLoginAgora error " + e);
            }
        }
    }

    public static void logoutAgora() {
        Log.e("agora_debug", "logoutAgora: 退出声网");
        try {
            // This tells the service to destroy its engine; the local rtcEngine field is left as
            // it is.
            agoraService.destroyEngine();
        } catch (RemoteException e) {
            Logger.e("rtc_debug", "lougout agora remote error " + e.toString());

        }
    }

    /**
     * Returns false when the service is unbound or when any exception is thrown by the remote
     * call, so a failed check reads as offline.
     */
    public static boolean isOnline() {
        boolean isOnline = false;
        try {
            if (agoraService != null) {
                isOnline = agoraService.isInChannel();
            }
        } catch (Exception e) {
            Logger.e(TAG, "isOnline remote error " + e.toString());
            LogUtil.info("检查出现异常   " + e.toString());
            Reporter.userLog.appendError("isOnline remote error：" + e.toString());
        }
        return isOnline;
    }

    /**
     * There are three outcomes: already in a call gives a toast and onFailure; offline starts
     * loginAgora with the user's own uid and fails this attempt, so the caller must retry;
     * otherwise the call proceeds with the invite enabled.
     */
    public void callUser(final String channelId, final String peerUid, final CallListener listener, boolean isVideo, final Context context) {
        if (audioStatus != AudioStatus.FREE) {
            ToastUtil.showShortToast(this.context, "您正在通话，不能拨打电话");
            LogUtil.info("正在通话，");
            if (listener != null) {
                listener.onFailure();
            }
            Reporter.userLog.appendError("user on the phone");
        } else if (!isOnline()) {
            LogUtil.info("不在线");
            loginAgora(HeydoApplication.instance.getUserInfo().getUser().get_uid());
            Reporter.userLog.appendError("user Agora be not online");
            if (listener != null) {
                listener.onFailure();
            }
        } else {
            LogUtil.info("在线");
            skipInvite = false;
            joinRoom(channelId, peerUid, listener, isVideo, context);
            // CALLING is set after joinRoom returns, and the request callbacks in joinRoom may
            // later reset it to FREE.
            audioStatus = AudioStatus.CALLING;
        }
    }

    public void acceptInvite(String channelId, String peerUid, final CallListener listener, Context context) {
        try {
            // agoraService.setChannelOption receives the channel and peer; a RemoteException is
            // logged and reported, and the hangup type "1" is still recorded afterwards.
            agoraService.setChannelOption(channelId, peerUid);
        } catch (RemoteException e) {
            Logger.e(TAG, "channelInvited accepyed remote error " + e.toString());
            LogUtil.info("接听出现异常");
            Reporter.userLog.appendError("channelInvited accepyed remote error   ：" + e.toString() + " ");
        }
        Reporter.userLog.setHangupType("1", context);
        LogUtil.info("接听");
    }

    public void cancelInvite(String channelId, String peerUid, Context context) {
        try {
            // agoraService.setEncryption is attempted first, and leaveChannel runs even when that
            // remote call fails.
            agoraService.setEncryption(channelId, peerUid);
        } catch (RemoteException e) {
            Logger.e(TAG, "cancelIngvite remote erro " + e.toString());
            LogUtil.info("取消请求出现异常");
            Reporter.userLog.appendError(" cancelIngvite remote erro  " + e.toString());
        }
        LogUtil.info("取消请求");
        leaveChannel(channelId, context);
    }

    public void refuseInvite(String channelId, String peerUid) {
        try {
            // Only the remote call is made here, and it is skipped while the service is unbound;
            // the engine channel is not left.
            if (agoraService != null) {
                agoraService.setLogFile(channelId, peerUid);
            }
        } catch (RemoteException e) {
            Logger.e(TAG, "refuseInvite remote error " + e.toString());
            LogUtil.info("拒绝请求出现异常");
            Reporter.userLog.appendError("refuseInvite remote error " + e.toString());

        }
    }

    public void joinRoom(final String channelId, final String peerUid, final CallListener listener, boolean isVideo, final Context context) {
        // The timestamp is in seconds and shifted by the server offset, for example 1,000,123 ms
        // with an offset of 5 gives "1005".
        final String time = String.valueOf(System.currentTimeMillis() / 1000 +
                HeydoApplication.instance.getServerTimeOffset());
        HashMap<String, String> params = new HashMap<>();
        params.put(Const2.ParamKeys.USER_ID, HeydoApplication.instance.getUserInfo().getUser().get_uid());
        params.put(Const2.ParamKeys.GUID, AppUtil.getGuid());
        params.put(Const2.ParamKeys.CHANNEL_ID, channelId);
        params.put(Const2.ParamKeys.ROOM_USER_ID, peerUid);
        // The video flag is sent as "1" or "0"; the other values are the user's own uid, the
        // device guid, the channel and the peer uid.
        params.put(Const2.ParamKeys.IS_VIDEO, isVideo ? "1" : "0");
        // The signed URL built from these params and the time is what the GET request below
        // fetches.
        String url = RequestSigner.sign(Const2.UrlConfig.AUDIO_CHANNEL_KEY_URL,
                params, time);
        new RequestTask(HeydoApplication.instance,
                new RequestCallback() {
                    @Override
                    public void onSuccess(int by, String result) {
                       LogUtil.info("返回数据成功   " + result);
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // Any response that contains room_status ends in onFailure, whatever
                            // its value; 10002 and 10003 show a busy toast, 10004 shows an offline
                            // toast, and these three reset audioStatus to FREE.
                            if (jsonObject.has("room_status")) {
                                switch (jsonObject.getInt("room_status")) {
                                    case 10002: {
                                        Reporter.userLog.appendError(" zhubo on the phone ");
                                        AgoraManager.audioStatus = AudioStatus.FREE;
                                        // The toast is posted through handler so it runs on the
                                        // thread that built this manager.
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                ToastUtil.showShortToast(HeydoApplication.instance, "对方正在通话中");
                                            }
                                        });
                                    }
                                    break;
                                    case 10003: {
                                        Reporter.userLog.appendError(" zhubo Was in the ring ");
                                        AgoraManager.audioStatus = AudioStatus.FREE;
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                ToastUtil.showShortToast(HeydoApplication.instance, "对方正在通话中");
                                            }
                                        });
                                    }
                                    break;
                                    case 10004: {
                                        AgoraManager.audioStatus = AudioStatus.FREE;
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                // In this case the error log is written only when
                                                // the handler runs the Runnable, not directly in the
                                                // callback.
                                                Reporter.userLog.appendError("The other is not online ");
                                                ToastUtil.showShortToast(HeydoApplication.instance, "对方不在线");
                                            }
                                        });

                                    }
                                    break;
                                }
                                if (listener != null) {
                                    listener.onFailure();
                                }
                            } else {

                                // Both keys must be present; if one is missing, getString throws
                                // JSONException, which ends in the catch below and onFailure.
                                String key = jsonObject.getString("channelKey");
                                String line_id = jsonObject.getString("channel_id");
                                // The engine joins with the returned key and channel id, empty
                                // info, and the user's own uid parsed as an int; a return value of
                                // 0 counts as success and any other value gives onFailure.
                                if (rtcEngine.joinChannel(key, line_id, "",
                                        Integer.valueOf(HeydoApplication.instance.getUserInfo().getUser().get_uid()))
                                        == 0) {
                                    try {
                                        // agoraService.leaveChannel(line_id) is called after the
                                        // engine join succeeds and before the invite step.
                                        agoraService.leaveChannel(line_id);
                                    } catch (RemoteException e) {
                                        Logger.e("rtc_debug", "join room remote error " + e.toString());
                                        Reporter.userLog.appendError("join room remote error " + e.toString());
                                        if (listener != null) {
                                            listener.onFailure();
                                        }
                                        // Returns early so that the invite step and onSuccess are
                                        // skipped after a remote failure.
                                        return;
                                    }
                                    if (!skipInvite) {
                                        try {
                                            agoraService.joinChannelWithKey(line_id, peerUid);
                                            // The host id is recorded only after
                                            // joinChannelWithKey returns without a
                                            // RemoteException.
                                            Reporter.userLog.setHostId(peerUid, context);
                                        } catch (RemoteException e) {
                                            Logger.e(TAG, "invite user remote error " + e.toString());
                                            Reporter.userLog.appendError("invite user remote error " + e.toString());
                                            if (listener != null) {
                                                listener.onFailure();
                                            }
                                            return;
                                        }
                                    }
                                    if (listener != null) {
                                        listener.onSuccess();
                                    }
                                } else {
                                    if (listener != null) {
                                        listener.onFailure();
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            // Malformed JSON and missing keys both end here and notify the
                            // listener of failure.
                            e.printStackTrace();
                            if (listener != null) {
                                listener.onFailure();
                            }
                        }
                    }

                    @Override
                    public void onFailure(int by, FProtocol.NetDataProtocol.ResponseStatus no, String result) {
                        // A network failure records hangup type "3", frees audioStatus and
                        // notifies the listener.
                        ToastUtil.showShortToast(AgoraManager.this.context, "加入房间失败");
                        LogUtil.info("加入房间失败");
                        Reporter.userLog.setHangupType("3",context);
                        Reporter.userLog.appendError("To join the room failed ：" + result + "  ");
                        AgoraManager.audioStatus = AudioStatus.FREE;
                        if (listener != null) {
                            listener.onFailure();
                        }
                    }

                }).builder().url(url).method(FProtocol.HttpMethod.GET).build().execute();
    }

    public void leaveChannel(String channelId, Context context) {
        try {
            // agoraService.muteStream(channelId) is skipped while the service is unbound, and
            // hangup type "3" is recorded only when that remote call throws.
            if (agoraService != null) {
                agoraService.muteStream(channelId);
                LogUtil.info("离开通道");
            }
        } catch (RemoteException e) {
            Logger.e(TAG, "channel leave remote error " + e.toString());
            Reporter.userLog.appendError("channel leave remote error：" + e.toString() + "  ");
            LogUtil.info("离开通道异常");
            Reporter.userLog.setHangupType("3",context);
        }
        // The engine leaves even after a remote failure; the null check covers the case after
        // releaseEngine.
        if (rtcEngine != null) {
            rtcEngine.leaveChannel();
        }
    }

    public void release() {

    }

    public void muteAllRemoteAudio(boolean isMute) {
        remoteAudioMuted = isMute;
        // The flag is written before the engine call, so it holds the requested value.
        rtcEngine.muteAllRemoteAudioStreams(isMute);
    }

    public void muteLocalAudio(boolean isMute) {
        localAudioMuted = isMute;
        rtcEngine.muteLocalAudioStream(isMute);
    }

    public void setSpeakerphone(boolean isSpeaker) {
        rtcEngine.setEnableSpeakerphone(isSpeaker);
    }

    public void createDataStream() {
        // The returned id is stored as is; a zero or negative value makes the next sendMessage
        // call try to create the stream again.
        streamId = rtcEngine.createDataStream(true, true);
    }

    public void sendMessage(String message) {
        // A data stream is created lazily on the first send, or on the first send after
        // resetStreamId.
        if (streamId <= 0)
            createDataStream();
        Logger.e("rtc_debug", "streamId is " + streamId + "message is " + message);
        // getBytes uses the platform default charset, and the send result code is only logged, so
        // a failed send is not reported to the caller.
        Logger.e("rtc_debug", "error code is " + rtcEngine.sendStreamMessage(streamId, message.getBytes()));
    }

    public void resetStreamId() {
        streamId = 0;
    }

    /**
     * joinRoom and callUser report through this, and onFailure can be called from several places
     * for a single attempt's different failure points.
     */
    public interface CallListener {
        void onSuccess();

        void onFailure();
    }
}
