/*
 * Signs a user in with an 11-digit phone number and password, then chains the follow-up steps.
 * submitLogin sends a signed request keyed LOGIN_REQUEST. When that succeeds, onRequestSuccess
 * stores the returned UserInfo application-wide and asks for the user's details with
 * USER_INFO_REQUEST; that reply stores the user entity and starts the chat login through the
 * shared ImLoginManager. Because onCreate registers this activity as that manager's LoginCallback,
 * onLoginSuccess or onLoginFailed ends the flow. Both read mUserInfo and the values captured from
 * the login reply, so they depend on that reply having been parsed first.
 */
package com.jt.liaop.personal.login;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.velnolio.log.Logger;
import com.velnolio.utils.PasswordEncoder;
import com.igexin.sdk.PushManager;
import com.jt.liaop.HeydoApplication;
import com.jt.liaop.R;
import com.jt.liaop.core.constants.Const2.ParamKeys;
import com.jt.liaop.core.constants.Const2.UrlConfig;
import com.jt.liaop.core.base.ui.BaseActivity;
import com.jt.liaop.core.utils.AppUtil;
import com.velnolio.data.PrefsUtil;
import com.jt.liaop.core.utils.ToastUtil;
import com.jt.liaop.data.dao.JsonDao;
import com.jt.liaop.data.model_new.UserEntity;
import com.jt.liaop.data.model_new.UserInfo;
import com.jt.liaop.find.audio.presents.AgoraManager;
import com.jt.liaop.live.im.ImLoginManager;
import com.jt.liaop.live.im.callback.LoginCallback;
import com.jt.liaop.live.room.RoomRecorder;
import com.jt.liaop.service.AnchorService;
import com.jt.liaop.util.LocationUtil;
import com.jt.liaop.util.PushTokenUploader;
import com.jt.liaop.util.RequestSigner;

import java.util.HashMap;

/**
 * 密码登录
 * 
 */
public class PasswordActivity extends BaseActivity implements View.OnClickListener, LoginCallback {

    /**
     * Request codes passed to requestBuilder() and matched again in onResponse to tell the login call
     * from the follow-up user-info call.
     */
    private static final int LOGIN_REQUEST      = 1;
    private static final int USER_INFO_REQUEST  = 2;
    private EditText         phoneEditText      = null;
    private EditText         passwordEditText   = null;
    private Button           loginBtn           = null;
    /**
     * Result code set just before finishing after a successful chat login, so the activity that
     * started this one can tell.
     */
    private static final int RESULT_LOGIN_OK    = 0x16;
    /**
     * Parsed login reply. It is set in the LOGIN_REQUEST branch and read later by the user-info
     * branch, onLoginSuccess and onLoginFailed.
     */
    private UserInfo         mUserInfo;

    private ImLoginManager chatManager;
    /**
     * Copied from the login reply so onLoginSuccess can decide whether to open the profile setup
     * screen.
     */
    private boolean isNewUser;
    private String nickname;
    private String avatarUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_for_password);
        // The manager is shared by the whole application. Registering this activity as its
        // callback means the chat login started in the user-info branch reports back here.
        chatManager = HeydoApplication.liveManager; //会话管理
        chatManager.setLoginCallback(this);
        findViews();//视图绑定
    }

    private void findViews() {
    	phoneEditText = (EditText) this.findViewById(R.id.et_input_id);
        passwordEditText = (EditText) this.findViewById(R.id.et_input_password);
        findViewById(R.id.img_back_btn).setOnClickListener(this);
        ((TextView) this.findViewById(R.id.center_text)).setText("密码登录");
        loginBtn = (Button) findViewById(R.id.button_login);
        loginBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.img_back_btn:
            finish();
            break;
        case R.id.button_login:
            submitLogin();
            break;
        }
    }

    //手机号登录
    private void submitLogin() {
        // Only the length is checked, so any 11-character input passes, such as "13800000000". Ten
        // or twelve characters shows the tip and sends nothing.
        if (phoneEditText.getText().length() != 11 ) {
            ToastUtil.showShortToast(PasswordActivity.this, R.string.sms_tip1);
            return;
        }
        if (TextUtils.isEmpty(passwordEditText.getText())) {
            ToastUtil.showShortToast(PasswordActivity.this, R.string.input_password_warning);
            return;
        }
        String phone = phoneEditText.getText().toString();
        // The password is encoded on the device before it goes into the request, so the raw text
        // is never placed in params.
        String password = PasswordEncoder.encode(passwordEditText.getText().toString());
        // Seconds since the epoch, shifted by the application's stored server offset so that
        // signing uses server time. For example, a device time of 1000 s with an offset of 5 gives
        // "1005".
        String timeStamp = String.valueOf(System.currentTimeMillis() / 1000 + HeydoApplication.instance.getServerTimeOffset());//获取服务器时间戳
        
        HashMap<String, String> params = new HashMap<String, String>();
        params.put(ParamKeys.GUID, AppUtil.getGuid());
        params.put(ParamKeys.PHONE, phone);
        params.put(ParamKeys.PASSWORD, password);
        params.put(ParamKeys.PLATFORM, "android");
        // RequestSigner builds the final URL from the base address, the parameters and the
        // timestamp. requestKey ties the reply to the LOGIN_REQUEST case of onRequestSuccess.
        String url = RequestSigner.sign(UrlConfig.PHONE_LOGIN_URL, params, timeStamp);
        requestBuilder().url(url).requestKey(LOGIN_REQUEST).build().execute();
    }

    @Override
    public void onRequestSuccess(int requestCode, String result) {
        super.onRequestSuccess(requestCode, result);
        switch (requestCode) {
        case LOGIN_REQUEST: {//手机号登陆获取登陆信息
        	mUserInfo = JsonDao.parseUserInfo(result);
            hideLoading();
            if (mUserInfo.isSucc()) {
                HeydoApplication.instance.setUserInfo(mUserInfo);
                // Starts the second request with the new uid; its reply arrives as
                // USER_INFO_REQUEST below.
                requestWithUid(USER_INFO_REQUEST, mUserInfo.getUser().get_uid());
                RoomRecorder.getInstance().exitRoom(this);
                // The push client id is read from the "need_upload" preferences, with an empty
                // string when it is absent, and handed to PushTokenUploader.
                SharedPreferences haspushidSp = getSharedPreferences("need_upload",Context.MODE_PRIVATE);
                String clientid = haspushidSp.getString("client_id", "");
                PushTokenUploader.getInstance().uploadClientId(clientid);
                ToastUtil.showShortToast(getApplicationContext(), R.string.login_successed);
                isNewUser = mUserInfo.isIs_new();
                nickname = mUserInfo.getUser().getNickname();
                avatarUrl = mUserInfo.getUser().getPoster();
            } else {
                if (2001 == mUserInfo.getErrCode()) {
                    ToastUtil.showShortToast(this, mUserInfo.getError());
                } else {
                    ToastUtil.showShortToast(this, mUserInfo.getError());
                }
            }
            break;
        }
        case USER_INFO_REQUEST:{//根据uid 获取当前的用户的个人信息并保存
            hideLoading();
            UserEntity userEntity = JsonDao.parseUser(result);
            if (userEntity.isSucc()) {
                HeydoApplication.loggedIn = true;
                // The AnchorService is started only for users whose video auth flag is 1.
                if (userEntity.getIs_video_auth() == 1) {
                    startService(new Intent(this, AnchorService.class));
                }
                // Replaces the user inside mUserInfo with the fuller entity, so onLoginSuccess and
                // onLoginFailed read the refreshed user.
                mUserInfo.setUser(userEntity);
                LoginManager.getInstance().saveUserEntity(this, userEntity);
                
                //绑定别名给个推
                PushManager.getInstance().bindAlias(this, userEntity.get_uid());
                // The signature comes from the UserInfo stored at login. The outcome arrives at
                // onLoginSuccess or onLoginFailed.
                chatManager.login(userEntity.get_uid(), HeydoApplication.instance.getUserInfo().getSig());
                LoginManager.getInstance().saveUserPhone(this,userEntity.get_uid());
                //声网登录
                AgoraManager.loginAgora(HeydoApplication.instance.getUserInfo().getUser().get_uid());

                LocationUtil.requestLocation(getApplicationContext());
                
                LoginManager.getInstance().saveUserEntity(this, userEntity);    //缓存用户登录信息

            }
            break;
        }
        }
    }

    @Override
    public void onLoginSuccess() {
        Logger.e("tester", "login successed");
        // A broadcast with the action "com.jt.liaop.LOGIN" lets other components react to the
        // finished login.
        Intent intent = new Intent("com.jt.liaop.LOGIN");
        PasswordActivity.this.sendBroadcast(intent);
        setResult(RESULT_LOGIN_OK);
        // A new user's flag, nickname and avatar are saved to preferences and passed, with the
        // picture list, to SetPersonalInfoActivity1. In either case this activity then finishes.
        if (isNewUser) {
        	//保存设置是否是新用户,用户昵称，用户头像的url
            PrefsUtil.put(this, "is_new", isNewUser);
            PrefsUtil.put((Context) this, "nickname", (Object) nickname);
            PrefsUtil.put((Context) this, "logo", (Object) avatarUrl);
            Intent intent1 = new Intent(this, SetPersonalInfoActivity1.class);
            intent1.putExtra("nickname", nickname);
            intent1.putExtra("logo", avatarUrl);
            intent1.putExtra("loginType", "phoneLogin");
            intent1.putParcelableArrayListExtra("pictures", mUserInfo.getPictures());
            startActivity(intent1);
        }
        finish();
    }

    @Override
    public void onLoginFailed() {
        // The pre-increment counts attempts. The first two failures retry the chat login with the
        // stored uid and signature; the third closes the screen.
        if (++mLoginRetryTimes < 3) {
            chatManager.login(mUserInfo.getUser().get_uid(), mUserInfo.getSig());
        } else {
            finish();
        }
    }

    /**
     * Failure count for the chat login. It starts at 0 and is raised only in onLoginFailed.
     */
    private long mLoginRetryTimes;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the shared chat manager when this screen is destroyed.
        chatManager.release();
    }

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
    protected void initViews() {

    }
}
