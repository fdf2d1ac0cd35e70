/*
 * Abstract activity that finishes a login once a subclass passes user info to applyUserInfo. That
 * method stores the info, saves it locally and starts the IM, push-alias and Agora sign-ins. The
 * activity registers itself as the login callback of the app's shared IM manager in onCreate and
 * releases that manager in onDestroy. IM success broadcasts a login action, returns RESULT_OK and
 * finishes; a failure retries with the stored uid and sig.
 */
package com.jt.liaop.personal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.velnolio.log.Logger;
import com.igexin.sdk.PushManager;
import com.jt.liaop.HeydoApplication;
import com.jt.liaop.core.base.ui.BaseActivity;
import com.jt.liaop.data.model_new.UserEntity;
import com.jt.liaop.data.model_new.UserInfo;
import com.jt.liaop.find.audio.presents.AgoraManager;
import com.jt.liaop.live.im.ImLoginManager;
import com.jt.liaop.live.im.callback.LoginCallback;
import com.jt.liaop.live.room.RoomRecorder;
import com.jt.liaop.personal.login.LoginManager;
import com.jt.liaop.util.LocationUtil;
import com.jt.liaop.util.PushTokenUploader;

/**
 *  登录操作
 */
public abstract class LoginFlowActivity extends BaseActivity implements LoginCallback {

    /**
     * Number of failed IM logins so far; nothing resets it, so the limit in onLoginFailed covers
     * the activity's whole life.
     */
    private int retryCount;
    private ImLoginManager sessionManager;
    /**
     * Set in applyUserInfo; onLoginFailed reads it to resend the same uid and sig.
     */
    private UserInfo userInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sessionManager = HeydoApplication.liveManager;
        sessionManager.setLoginCallback(this);
    }


    protected void applyUserInfo(UserInfo _Info) {
        userInfo = _Info;
        hideLoading();

        // Must come before the IM login below, which reads the sig back from this app-wide copy
        // rather than from the argument.
        HeydoApplication.instance.setUserInfo(userInfo);
        RoomRecorder.getInstance().exitRoom(this);

        String clientId = getSharedPreferences("need_upload", Context.MODE_PRIVATE).getString("client_id", "");
        //上传获取到的个推id
        PushTokenUploader.getInstance().uploadClientId(clientId);

        UserEntity entity = userInfo.getUser();
        //个推绑定用户id
        PushManager.getInstance().bindAlias(this, entity.get_uid());
        //im登录
        sessionManager.login(entity.get_uid(), HeydoApplication.instance.getUserInfo().getSig());

        //本地保存登录状态
        LoginManager.getInstance().saveUserPhone(this, entity.get_uid());

        //声网登录
        AgoraManager.loginAgora(HeydoApplication.instance.getUserInfo().getUser().get_uid());
        //请求定位状态
        LocationUtil.requestLocation(getApplicationContext());
        //保存登录信息用户
        LoginManager.getInstance().saveUserEntity(this, entity);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        sessionManager.release();
    }

    @Override
    public void onLoginSuccess() {
        Logger.e("biwei", "login successed");
        this.sendBroadcast(new Intent("com.jt.liaop.LOGIN"));
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void onLoginFailed() {
        retryCount++;
        // Example: the first and second failures give counts 1 and 2 and retry; the third gives 3
        // and finishes, so there are at most three attempts in all.
        if (retryCount < 3) {
            sessionManager.login(userInfo.getUser().get_uid(), userInfo.getSig());
        } else {
            finish();
        }
    }

}
