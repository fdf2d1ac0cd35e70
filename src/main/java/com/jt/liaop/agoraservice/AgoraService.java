/*
 * Runs as a bound service that keeps the user logged in to Agora signalling and turns signalling
 * callbacks into app broadcasts. login stores the phone, signs a request for a signalling key and,
 * on success, logs in to the Agora API with the phone as the account. onLoginSuccess then restarts
 * a heartbeat timer that sends a signed heartbeat request every heart_time seconds. Logout and
 * login failure stop the heartbeat, and logout starts a new login while the app still has a user
 * phone. The AIDL binder's methods call login or a single signalling API method.
 */
package com.jt.liaop.agoraservice;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.velnolio.callback.RequestCallback;
import com.velnolio.log.Logger;
import com.velnolio.data.Reporter;
import com.velnolio.requestdata.FProtocol;
import com.velnolio.requestdata.RequestTask;
import com.jt.liaop.HeydoApplication;
import com.jt.liaop.R;
import com.jt.liaop.agoraservice.aidl.AgoraAidInterface;
import com.jt.liaop.core.base.ui.AudioRoomApi;
import com.jt.liaop.core.constants.Const2;
import com.jt.liaop.core.utils.AppUtil;
import com.jt.liaop.core.utils.ToastUtil;
import com.jt.liaop.personal.login.LoginManager;
import com.jt.liaop.provider.sync.SyncProvider;
import com.velnolio.util.NetworkUtil;
import com.jt.liaop.util.PrefsUtil;
import com.jt.liaop.util.RequestSigner;

import io.agora.AgoraAPI;
import io.agora.AgoraAPIOnlySignal;
import io.agora.NativeAgoraAPI;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class AgoraService extends AudioRoomApi {

    /**
     * Account id used for signalling login and heartbeats; read from local_data in onCreate and
     * replaced by each login call.
     */
    private String userPhone;
    private AgoraAPIOnlySignal agoraApi;
    private boolean connected;
    private int status;

    /**
     * Seconds between heartbeats, read again from preferences each time the heartbeat starts.
     */
    private int heartInterval;
    /**
     * The current heartbeat timer; a cancelled Timer cannot be scheduled again, so startHeartbeat
     * creates a new one each time.
     */
    private Timer heartTimer;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    private Binder binder = new AgoraAidInterface.Stub() {

        @Override
        public boolean isInChannel() throws RemoteException {
            // True only when the API's isOnline returns 1.
            return agoraApi.isOnline() == 1;
        }

        @Override
        public void joinChannel(String key) throws RemoteException {

            // Runs the full login flow, with key used as the user phone and account.
            login(key);
        }

        @Override
        public void joinChannelWithKey(String channelId, String key) throws RemoteException {
            agoraApi.channelInviteUser(channelId,key,0);
        }

        @Override
        public void leaveChannel(String roomId) throws RemoteException {
            agoraApi.channelJoin(roomId);
        }

        @Override
        public void setChannelOption(String role, String encryptionSecret) throws RemoteException {
            agoraApi.channelInviteAccept(role,encryptionSecret,0);
        }

        @Override
        public void setEncryption(String roomId, String encryptionType) throws RemoteException {
            agoraApi.channelInviteEnd(roomId,encryptionType,0);
        }


        @Override
        public void setLogFile(String roomId, String filePath) throws RemoteException {
            agoraApi.channelInviteRefuse(roomId,filePath,0);
        }

        @Override
        public void muteStream(String userId) throws RemoteException {

            agoraApi.channelLeave(userId); //离开房间
        }

        @Override
        public void destroyEngine() throws RemoteException {
            // Logging out fires onLogout, which logs in again if LoginManager still has a user
            // phone.
            agoraApi.logout();
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        SharedPreferences sp = getSharedPreferences("local_data", Context.MODE_APPEND);
        // Empty when nothing is saved, in which case onStartCommand skips the login.
        userPhone = sp.getString("userphone", "");

        // The offset must be set before any signed request, because login and sendHeartbeat add it
        // to the local epoch seconds.
        HeydoApplication.instance.setServerTimeOffset(SyncProvider.getInstance(getApplicationContext()).getTimeOffset(getApplicationContext()));
        Logger.e("biwei","tiemstamp is "+HeydoApplication.instance.getServerTimeOffset());


        agoraApi = AgoraAPI.getInstance(HeydoApplication.instance, Const2.AgoraActions.APP_KEY);

        // Most callbacks map one signalling event to one broadcast action sent from the
        // application; only the invite-received broadcast is limited to this package through
        // setPackage.
        agoraApi.callbackSet(new NativeAgoraAPI.CallBack() {
            @Override
            public void onLoginSuccess(int i, int i1) {
                HeydoApplication.instance.sendBroadcast(new Intent(Const2.AgoraActions.ACTION_AGORA_LOGIN_SUCCESS));
                Logger.e("biwei","Agora login successed 声网登录成功   "+i);

                // Stopping before starting keeps a repeated login success from leaving an earlier
                // timer running next to the new one.
                stopHeartbeat();
                startHeartbeat();
            }

            @Override
            public void onLoginFailed(int i) {
                // Stores under isOnline whether the API still reports itself online after the
                // failure.
                com.velnolio.data.PrefsUtil.put(HeydoApplication.getAppContext(),"isOnline",agoraApi.isOnline() == 1);

                Logger.e("biwei","Agora Login falied fail code is   声网登录失败"+i);
                HeydoApplication.instance.sendBroadcast(new Intent(Const2.AgoraActions.ACTION_AGORA_LOGIN_FAILED));
                stopHeartbeat();
            }

            @Override
            public void onLogout(int i) {
                Logger.e("biwei","Agora logout code is  声网退出登录 "+i);
                HeydoApplication.instance.sendBroadcast(new Intent(Const2.AgoraActions.ACTION_AGORA_LOGOUT));

                // Still logged in to the app: log in to Agora again
                if(LoginManager.getInstance().hasUserPhone()){
                    login(userPhone);
                }
                stopHeartbeat();

            }

            @Override
            public void onLog(String s) {

            }

            @Override
            public void onChannelJoined(String channelId) {  //自己加入房间
                Logger.e("biwei","joined");
                Intent intent = new Intent(Const2.AgoraActions.ACTION_AGORA_CHANNEL_JOIN);
                // Receivers read the joined channel id from the roomId extra.
                intent.putExtra("roomId", channelId);

                Logger.e("biwei","before broadcase room_id is 自己加入房间"+channelId);

                HeydoApplication.instance.sendBroadcast(intent);
            }

            @Override
            public void onInviteReceived(String channelId, String skey, int i1) {
                Logger.e("biwei","reveveid 收到用户邀请"+skey);
                Intent i = new Intent(Const2.AgoraActions.ACTION_AGORA_INVITE_RECEIVED);
                // The inviting account arrives as skey and is passed on under the userphone extra.
                i.putExtra("channel_id",channelId);
                i.putExtra("userphone",skey);
                i.setPackage(HeydoApplication.instance.getPackageName());
                HeydoApplication.instance.sendBroadcast(i);
            }

            @Override
            public void onChannelUserJoined(String s, int i) {
                Logger.e("biwei","userJoined  有用户加入房间");
                Intent i1 = new Intent(Const2.AgoraActions.ACTION_AGORA_CHANNEL_USER_JOINED);
                HeydoApplication.instance.sendBroadcast(i1);
            }

            @Override
            public void onChannelJoinFailed(String channelId, int err) {
                Logger.e("biwei","join failed 加入房间失败"+err);
                // Marks both the user and the anchor reports with hangup type 3 and appends the
                // error code to the user report before broadcasting.
                Reporter.userLog.setHangupType("3",AgoraService.this);
                Reporter.anchorLog.setHangupType("3");
                Reporter.userLog.appendError(" shengwangerror： "+err+"  ");
                Intent i = new Intent(Const2.AgoraActions.ACTION_AGORA_USER_JOIN_FAILED);
                HeydoApplication.instance.sendBroadcast(i);
            }

            @Override
            public void onChannelUserLeaved(String s, int i) {
                Intent intent = new Intent(Const2.AgoraActions.ACTION_AGORA_USER_LEAVED);
                // putExtra returns the same Intent, so newIntent and intent are one object.
                Intent newIntent = intent.putExtra("userphone", s);

                HeydoApplication.instance.sendBroadcast(newIntent);
            }

            @Override
            public void onChannelUserList(String[] strings, int[] ints) {
                Intent i = new Intent(Const2.AgoraActions.ACTION_AGORA_USER_CHANNEL_LIST);

                HeydoApplication.instance.sendBroadcast(i);
            }

            @Override
            public void onInviteReceivedByPeer(String s, String s1, int i) {
                Intent i1 = new Intent(Const2.AgoraActions.ACTION_AGORA_INVITE_RECEIVED_BY_PEER);
                HeydoApplication.instance.sendBroadcast(i1);
            }

            @Override
            public void onInviteEndByPeer(String s, String s1, int i) {
                Intent i1 = new Intent(Const2.AgoraActions.ACTION_AGORA_INVITE_BY_PEER);
                HeydoApplication.instance.sendBroadcast(i1);
            }

            @Override
            public void onInviteEndByMyself(String s, String s1, int i) {
                Intent i1 = new Intent(Const2.AgoraActions.ACTION_AGORA_INVITE_END_BY_MYSELF);
                HeydoApplication.instance.sendBroadcast(i1);
            }

            @Override
            public void onInviteAcceptedByPeer(String s, String s1, int i) {
                Intent i1 = new Intent(Const2.AgoraActions.ACTION_AGORA_INVITE_ACCEPTED_BY_PEER);
                HeydoApplication.instance.sendBroadcast(i1);
            }

            @Override
            public void onMessageChannelReceive(String s, String s1, int i, String s2) {
                Intent i1 = new Intent(Const2.AgoraActions.ACTION_AGORA_MESSAGE_CHANNEL_RECEIVE);
                HeydoApplication.instance.sendBroadcast(i1);
            }

            @Override
            public void onInviteFailed(String s, String s1, int i, int i1) {
                super.onInviteFailed(s, s1, i, i1);
                Reporter.userLog.appendError(" shengwangerror"+i1);
                Logger.e("biwei","Invited failed channelId is "+s+" account is "+s1+"ecode is "+i1);
            }

            @Override
            public void onError(String s, int i, String s1) {
                super.onError(s, i, s1);
                // Any signalling error sets hangup type 99 in both reports and appends the error
                // code; the description s1 is only logged.
                Reporter.userLog.setHangupType("99",AgoraService.this);
                Reporter.anchorLog.setHangupType("99");
                Reporter.userLog.appendError(" shengwangerror"+i+"，desc为");
                Logger.e("biwei","onError---- name is "+s+"ecode is "+i+"desc is "+s1);
            }

            @Override
            public void onInviteRefusedByPeer(String s, String s1, int i) {
                super.onInviteRefusedByPeer(s, s1, i);
                Intent i1 = new Intent(Const2.AgoraActions.ACTION_INVITE_REFUSED_BY_PEER);
                HeydoApplication.instance.sendBroadcast(i1);
                Logger.e("biwei","Invited refused by peer ");
            }
        });
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start command calls login again whenever a phone is known.
        if (!TextUtils.isEmpty(userPhone)) {
            login(userPhone);
        }
        return super.onStartCommand(intent, flags, startId);
    }


    //自动拉起
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Starts a new instance of the same class, getClass() included, right after this one is
        // destroyed.
        startService(new Intent(AgoraService.this,getClass()));
    }

    /**
     * Stores the phone first so that later heartbeats and callbacks use it. It then signs a GET
     * for the signalling key with guid, user id and server-corrected seconds. On success the
     * sigkey field feeds agoraApi.login; parse and network failures are only logged.
     */
    public void login(String phone) {
        this.userPhone = phone;

        // 在开头判断是否有网络
        if (!NetworkUtil.isNetworkAvailable(HeydoApplication.instance)) {
            // This only shows a toast; the key request below is still sent.
            ToastUtil.showShortToast(HeydoApplication.instance, R.string.no_available_net);
        }
        // Server-corrected Unix seconds: for example 12,345,678 ms becomes 12345 s, and with an
        // offset of -3 the string is "12342".
        String stimeStamp =
                String.valueOf(System.currentTimeMillis() / 1000 + HeydoApplication.instance.getServerTimeOffset());

        HashMap<String, String> params = new HashMap<>();
        params.put(Const2.ParamKeys.GUID, AppUtil.getGuid());
        params.put(Const2.ParamKeys.USER_ID, userPhone);

        // The signed result is used as the request URL itself.
        String signature =
                RequestSigner.sign(Const2.UrlConfig.AUDIO_SIG_URL, params,
                        stimeStamp);


        // Fetch the signalling key, then log in to Agora with it
        new RequestTask(HeydoApplication.instance, new RequestCallback() {
            @Override
            public void onSuccess(int flag, String jsonStr) {
                try {
                    JSONObject js = new JSONObject(jsonStr);
                    // getString throws when sigkey is missing, which lands in the catch without
                    // any login attempt.
                    String sigkey = js.getString("sigkey");

                    Logger.e("biwei","user id is +============"+userPhone);
                    // The result comes back through onLoginSuccess or onLoginFailed registered in
                    // onCreate.
                    agoraApi.login(Const2.AgoraActions.APP_KEY, userPhone,sigkey,0,"");
                } catch (Exception e) {
                    Logger.e("biwei","get SIGNALKEY ERROR + "+e.toString());
                }
            }

            @Override
            public void onFailure(int errorType, FProtocol.NetDataProtocol.ResponseStatus status, String errMsg) {
                Logger.e("biwei","login agora erro, error is "+ errMsg);
            }
        }).builder()
                .url(signature)
                .method(FProtocol.HttpMethod.GET)
                .build()
                .execute();
    }

    /**
     * Triggers onLogout, which logs back in if LoginManager still has a user phone.
     */
    public void logout(){
        agoraApi.logout();
    }


    /**
     * Cancels the timer if there is one; the field keeps the cancelled Timer until startHeartbeat
     * replaces it.
     */
    private void stopHeartbeat(){

        if (heartTimer != null) {
            heartTimer.cancel();
        }
        Logger.e("lty", "登出停止计时");
    }

    private void startHeartbeat(){
        // heart_time is in seconds and is multiplied by 1000 below. It must be positive, because
        // Timer.schedule throws IllegalArgumentException for a period of zero or less.
        heartInterval = PrefsUtil.getInt(this, "heart_time");
        Logger.e("lty", "心跳时间" + heartInterval);

        heartTimer = new Timer();
        TimerTask heartbeat = new TimerTask() {
            @Override
            public void run() {
                sendHeartbeat();
                com.orhanobut.logger.Logger.e("心跳。。。。普通葡萄");
            }
        };
        // The first heartbeat goes out at once (delay 0), then one every heartInterval seconds;
        // for example 30 gives a 30000 ms period. Tasks run on the Timer's own thread.
        heartTimer.schedule(heartbeat, 0, heartInterval * 1000);
    }

    /**
     * Signs HEARTBEAT_URL with guid, user_id and server-corrected seconds in the same way as
     * login, then sends the params along with the signed URL through requestBuilder.
     */
    private void sendHeartbeat() {
        String stimeStamp =
                String.valueOf(System.currentTimeMillis() / 1000 + HeydoApplication.instance.getServerTimeOffset());

        HashMap<String, String> params = new HashMap<>();
        params.put(Const2.ParamKeys.GUID, AppUtil.getGuid());
        params.put("user_id", userPhone);

        String signature =
                RequestSigner.sign(Const2.UrlConfig.HEARTBEAT_URL, params,
                        stimeStamp);
        requestBuilder()
                .url(signature)
                .params(params)
                .build()
                .execute();
    }

}
