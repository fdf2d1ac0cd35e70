/*
 * Logs a user into the Tencent IM SDK and then brings up the app's ImCore. login enables
 * friendship storage, builds a TIMUser from the app constants and the given identifier, and issues
 * storage initialisation and the SDK login back to back; only the login result drives what
 * follows. On success it sets the friend-add policy to require confirmation, then onImLoggedIn
 * initialises and starts ImCore before notifying the LoginCallback. logout stops ImCore once the
 * SDK confirms, and release only drops held references.
 */
package com.jt.liaop.live.im;

import android.content.Context;
import android.util.Log;

import com.jt.liaop.HeydoApplication;
import com.jt.liaop.core.im.ImCore;
import com.jt.liaop.core.constants.Const2;
import com.jt.liaop.live.im.callback.ImStateListener;
import com.jt.liaop.live.im.callback.LoginCallback;
import com.jt.liaop.push.ChatNotifier;
import com.jt.liaop.util.sxbutils.SxbLog;
import com.velnolio.log.Logger;
import com.tencent.TIMCallBack;
import com.tencent.TIMFriendAllowType;
import com.tencent.TIMFriendshipManager;
import com.tencent.TIMManager;
import com.tencent.TIMOfflinePushSettings;
import com.tencent.TIMUser;

/**
 * module: 登录帐号
 */
public class ImLoginManager extends BaseManager {

    private static final String TAG = ImLoginManager.class.getSimpleName();
    private LoginCallback loginCallback;
    private ImStateListener stateListener;
    private TIMManager imManager;

    private Context context;
    private int status = -1;

    public ImLoginManager(Context context){
        this.context = context;
    }
    public ImLoginManager(Context context, LoginCallback loginCallback){
        this.context = context;
        this.loginCallback = loginCallback;
    }
    public ImLoginManager(Context context, ImStateListener imState){
        this.context = context;
        this.stateListener = imState;
    }



    public void setLoginCallback(LoginCallback callBack){
        this.loginCallback = callBack;
    }

    public void setStateListener(ImStateListener state){
        this.stateListener = state;
    }

    private void enableStorage() {
        TIMManager.getInstance().enableFriendshipStorage(true);
    }

    /**
     * identifier and userSig go only to the SDK; ImCore is later initialised from the
     * application's stored user info, not from these arguments.
     */
    public void login(final String identifier, final String userSig) {

        enableStorage();

        final TIMUser user = new TIMUser();
        user.setAccountType(String.valueOf(Const2.APP_ACCOUNT_TYPE));
        user.setAppIdAt3rd(String.valueOf(Const2.SDK_APP_ID));
        user.setIdentifier(identifier);

        // Both calls are asynchronous and are not chained, so a storage failure is only logged and
        // does not stop the login.
        TIMManager.getInstance().initStorage(Const2.SDK_APP_ID, user, userSig, new TIMCallBack() {
            @Override
            public void onSuccess() {
                Log.d(TAG, "init storeage succ");
            }

            @Override
            public void onError(int i, String s) {
                Log.d(TAG, "init failed. code: " + i + " errmsg: " + s);
            }
        });
        imManager = TIMManager.getInstance();
        imManager.login(Const2.SDK_APP_ID, user, userSig, new TIMCallBack() {//登录IM聊天
            @Override
            public void onError(int i, String s) {
                SxbLog.error(TAG, "IMLogin fail ：" + i + " msg " + s);
                Logger.e("ktorres", "IMLogin fail ：" + i + " msg " + s);
                Logger.e("ktorres", "identify is " + identifier);
                // The callback is optional; with none set, a failure is only logged.
                if (loginCallback != null) {
                    loginCallback.onLoginFailed();
                }
            }

            @Override
            public void onSuccess() {

                TIMOfflinePushSettings settings = new TIMOfflinePushSettings();
                settings.setEnabled(true);
                ChatNotifier.getInstance();
                // Friend requests must be confirmed; this result is only logged and does not gate
                // onImLoggedIn, which runs right after the request is issued.
                TIMFriendshipManager.getInstance().setAllowType(TIMFriendAllowType.TIM_FRIEND_NEED_CONFIRM, new TIMCallBack() {
                    @Override
                    public void onError(int code, String desc) {
                        Logger.e(TAG, "set friend allowType fail code is " + code + "error message is " + desc);
                    }

                    @Override
                    public void onSuccess() {
                        Logger.e(TAG, "set friend allowType success");
                    }
                });
                SxbLog.info(TAG, "keypath IMLogin succ !");
                onImLoggedIn();
            }

        });

    }

    public void logout() {

        // imManager is assigned only inside login, so calling logout before any login throws
        // NullPointerException.
        imManager.logout(new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {

                SxbLog.error(TAG, "IMLogout fail ：" + code + " msg " + desc);

            }

            @Override
            public void onSuccess() {

                SxbLog.info(TAG, "IMLogout succ !");

                // ImCore is stopped only after a confirmed logout; on failure it keeps running.
                onLogoutSuccess();
            }
        });

    }

    private void onImLoggedIn() {
        // Uid and signature are read from HeydoApplication's user info, which must therefore be
        // populated before the SDK login succeeds.
        ImCore.getInstance().init(Const2.SDK_APP_ID, Const2.APP_ACCOUNT_TYPE+"", HeydoApplication.instance.getUserInfo().getUser().get_uid(),HeydoApplication.instance.getUserInfo().getSig());
        ImCore.getInstance().start();
        if(loginCallback != null){
            loginCallback.onLoginSuccess();
        }
    }

    public void onLogoutSuccess() {
        ImCore.getInstance().stop();
    }

    @Override
    public void release(){
        loginCallback = null;
        stateListener = null;
        context = null;
    }

}
