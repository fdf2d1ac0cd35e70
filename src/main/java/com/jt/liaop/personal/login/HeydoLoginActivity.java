package com.jt.liaop.personal.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.velnolio.callback.RequestCallback;
import com.velnolio.requestdata.FProtocol;
import com.velnolio.requestdata.RequestTask;
import com.velnolio.utils.PasswordEncoder;
import com.velnolio.util.NetworkUtil;
import com.igexin.sdk.PushManager;
import com.jt.liaop.HeydoApplication;
import com.jt.liaop.R;
import com.jt.liaop.core.base.ui.BaseActivity;
import com.jt.liaop.core.constants.Const2.ThirdPartyKeys;
import com.jt.liaop.core.constants.Const2.ParamKeys;
import com.jt.liaop.core.constants.Const2.UrlConfig;
import com.jt.liaop.core.utils.ActivityNavigator;
import com.jt.liaop.core.utils.AppUtil;
import com.velnolio.data.PrefsUtil;
import com.jt.liaop.core.utils.ToastUtil;
import com.jt.liaop.data.model_new.UserEntity;
import com.jt.liaop.data.model_new.UserInfo;
import com.jt.liaop.data.dao.JsonDao;
import com.jt.liaop.find.audio.presents.AgoraManager;
import com.jt.liaop.live.login.LiveLoginManager;
import com.jt.liaop.live.login.listener.LiveLoginListener;
import com.jt.liaop.live.room.LiveRoomManager;
import com.jt.liaop.util.PushTokenUploader;
import com.jt.liaop.util.LocationUtil;
import com.jt.liaop.util.RequestSigner;
import com.jt.liaop.wxapi.LoginCallback;
import com.orhanobut.logger.Logger;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class HeydoLoginActivity extends BaseActivity implements View.OnClickListener,
        LiveLoginListener, IWXAPIEventHandler {
    private static final int REQUEST_REGISTER = 1;
    private static final int REQUEST_FORGET_PWD = 2;

    private EditText idInput;
    private EditText passwordInput;

    private View idFaultHint;
    private View passwordFaultHint;
    private View forgetPwdButton;
    private View registerButton;
    private View loginButton;
    private View protocolView;

    private LiveLoginManager liveLoginManager;

    private UserInfo loginResult;

    private Tencent tencent;
    private IWXAPI wxApi;
    private Handler handler = new Handler();

    private boolean isNewUser;
    private String nickname;
    private String avatarUrl;

    private int loginRetryCount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        tencent = Tencent.createInstance(ThirdPartyKeys.QQ_APP_ID, this);
        wxApi = WXAPIFactory.createWXAPI(this, ThirdPartyKeys.WECHAT_APP_ID, true);
        wxApi.registerApp(ThirdPartyKeys.WECHAT_APP_ID);
        liveLoginManager = new LiveLoginManager(getApplicationContext(), this);
        initViews();
    }

    private void initViews() {
        idInput = (EditText) findViewById(R.id.et_input_id);
        passwordInput = (EditText) findViewById(R.id.et_input_password);

        idFaultHint = findViewById(R.id.tv_id_fault_hint);
        passwordFaultHint = findViewById(R.id.tv_pw_fault_hint);
        forgetPwdButton = findViewById(R.id.tv_forget_pwd);
        loginButton = findViewById(R.id.button_login);
        registerButton = findViewById(R.id.button_register);

        findViewById(R.id.img_back_btn).setOnClickListener(this);
        forgetPwdButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        findViewById(R.id.login_weixin).setOnClickListener(this);
        findViewById(R.id.login_qq).setOnClickListener(this);
        findViewById(R.id.button_login).setOnClickListener(this);
        findViewById(R.id.txt_protocol).setOnClickListener(this);

    }

    // 登录操作
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_protocol:
                ActivityNavigator.openWebView(this, UrlConfig.CHAT_INDEX_URL, getString(R.string.about_protocol));
                break;
            case R.id.login_weixin:
                loginByPlatform("weixin");
                break;
            case R.id.login_qq:
                loginByPlatform("qq");
                break;
            case R.id.tv_forget_pwd:
                Intent it = new Intent(HeydoLoginActivity.this,
                        SMSIdentityActivity.class);
                it.putExtra("sms_code", 2);
                startActivityForResult(it, REQUEST_FORGET_PWD);
                break;
            case R.id.button_login:
                doPasswordLogin();
                break;
            case R.id.button_register:
                Intent sms = new Intent(HeydoLoginActivity.this,
                        SMSIdentityActivity.class);
                sms.putExtra("sms_code", 1);
                startActivityForResult(sms, REQUEST_REGISTER);
                break;
            case R.id.img_back_btn:
                finish();
                break;
        }
    }

    // 密码登录
    private void doPasswordLogin() {
        int inputLength = idInput.getText().length();
        if (inputLength != 11) {
            ToastUtil.showShortToast(this, R.string.sms_tip1);
        } else if (TextUtils.isEmpty(passwordInput.getText())) {
            ToastUtil.showShortToast(this, R.string.input_password_warning);
        } else {
            String account = idInput.getText().toString();
            String password = passwordInput.getText().toString();
            String encryptPwd = PasswordEncoder.encode(password);
            long timeStamp = (System.currentTimeMillis() / 1000)
                    + HeydoApplication.instance.getServerTimeOffset();
            String timeString = String.valueOf(timeStamp);

            HashMap<String, String> params = new HashMap<>();
            params.put(ParamKeys.GUID, AppUtil.getGuid());
            params.put(ParamKeys.PHONE, account);
            params.put(ParamKeys.PASSWORD, encryptPwd);
            params.put(ParamKeys.PLATFORM, "android");

            String url;
            url = RequestSigner.sign(UrlConfig.PHONE_LOGIN_URL, params, timeString);
            requestBuilder().url(url).requestKey(1).build().execute();
        }
    }

    @Override
    public void onRequestSuccess(int type, String result) {
        super.onRequestSuccess(type, result);
        switch (type) {
            // 密码登录
            case 1:
                if (result==null){
                    Log.d("devtrace","dataisnull");
                }
                loginResult = JsonDao.parseUserInfo(result);
                dismissLoading();
                if (loginResult.isSucc()) {
                    HeydoApplication.instance.setUserInfo(loginResult);
                    requestUserInfo(2,loginResult.getUser().get_uid());
                    LiveRoomManager.getInstance().init(this);
                    SharedPreferences get = getSharedPreferences("need_upload",
                            Context.MODE_PRIVATE);
                    String clinetId = get.getString("client_id", "");
                    PushTokenUploader.getInstance().uploadClientId(clinetId);
                    ToastUtil.showShortToast(getApplicationContext(), R.string.login_successed);
                    isNewUser = loginResult.isIs_new();
                    nickname = loginResult.getUser().getNickname();
                    avatarUrl = loginResult.getUser().getPoster();
                } else {
                    if (2001 == loginResult
                            .getErrCode()) {
                        ToastUtil.showShortToast(getApplicationContext(), loginResult.getError());
                    } else {
                        ToastUtil.showShortToast(getApplicationContext(), loginResult.getError());
                    }
                }
                break;
            // 获取用户信息
            case 2:
                dismissLoading();
                UserEntity entity = JsonDao.parseUser(result);
                if (entity.isSucc()) {
                    loginResult.setUser(entity);
                    LoginHelper.getInstance()
                            .saveUser(this, entity);
                    PushManager.getInstance().bindAlias(this, entity.get_uid());
                    liveLoginManager.login(entity.get_uid(), HeydoApplication
                            .appData.getUserInfo().getSig());
                    LoginHelper.getInstance().saveUid(this, entity.get_uid());
                    AgoraManager.login(HeydoApplication
                            .appData.getUserInfo().getUser().get_uid());
                    LocationUtil.requestLocation(getApplicationContext());
                    LoginHelper.getInstance().saveUser(this, entity);
                }
                break;
            default:
                break;
        }
    }

    private IUiListener qqListener = new IUiListener() {

        @Override
        public void onComplete(Object response) {
            final ThirdUserAccount third_user_account = new ThirdUserAccount();
            JSONObject json = (JSONObject) response;
            Logger.b(response.toString());
            third_user_account.source = "3";
            third_user_account.user_key = json.optString("access_token");
            third_user_account.openid = json.optString("openid");
            HeydoApplication.instance.saveThirdAccount(
                    third_user_account);
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    loginWithThirdParty(third_user_account);
                }
            }, 1000);

        }

        @Override
        public void onError(UiError uiError) {
            dismissLoading();
            Log.e("onError:", "code:" + uiError.errorCode + ", msg:"
                    + uiError.errorMessage + ", detail:" + uiError.errorDetail);
        }

        @Override
        public void onCancel() {
            dismissLoading();
            Log.e("onCancel", "");
        }
    };

    // QQ或者微信第三方登录或者注册
    private void loginWithThirdParty(ThirdUserAccount third_user_account) {
        String accessToken = third_user_account.user_key;
        String openId = third_user_account.openid;
        String source = third_user_account.source;
        long timeStamp = (System.currentTimeMillis() / 1000)
                + HeydoApplication.instance.getServerTimeOffset();
        String timeString = String.valueOf(timeStamp);

        HashMap<String, String> params = new HashMap<>();
        params.put(ParamKeys.GUID, AppUtil.getGuid());
        params.put(ParamKeys.USER_KEY, accessToken);
        params.put(ParamKeys.OPEN_ID, openId);
        params.put(ParamKeys.SOURCE_LOCATION, source);
        params.put(ParamKeys.PLATFORM, "android");

        String url;
        url = RequestSigner.sign(UrlConfig.LOGIN_URL, params, timeString);
        requestBuilder().url(url).requestKey(1)
                .params(params).build().execute();
    }

    // QQ或者微信登录入口
    private void loginByPlatform(String platform) {
        if (!checkNetwork()) {
            return;
        }
        switch (platform) {
            case "qq":
                tencent.login(this, "all", qqListener);
                break;
            case "weixin":
                ((HeydoApplication) getApplication())
                        .registerWxLoginCallback(new LoginCallback() {

                            @Override
                            public void onLoginResult(
                                    final ThirdUserAccount third_user_account,
                                    String errMsg) {
                                if (third_user_account == null) {
                                    Toast.makeText(HeydoLoginActivity.this,
                                            errMsg, Toast.LENGTH_SHORT).show();
                                    dismissLoading();
                                } else {
                                    handler.postDelayed(new Runnable() {

                                        @Override
                                        public void run() {
                                            Logger.b("wohuilaile "
                                                    + third_user_account.user_key);
                                            loginWithThirdParty(third_user_account);
                                        }
                                    }, 1000);
                                }
                            }
                        });
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "wechat_sdk_demo_test";
                wxApi.sendReq(req);
                break;
        }
    }

    // 检测网络
    private boolean checkNetwork() {
        if (NetworkUtil.isNetworkAvailable(this)) {
            return true;
        } else {
            Toast.makeText(this, R.string.no_available_net, Toast.LENGTH_LONG)
                    .show();
        }
        return false;
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Tencent.onActivityResultData(requestCode, resultCode, data, qqListener);
        switch (requestCode) {
            // 注册成功关闭该页面
            case REQUEST_REGISTER:
                if (resultCode == Activity.RESULT_OK) {
                    finish();
                }
                break;
            // 忘记密码通过验证回到该页面，关闭该页面
            case REQUEST_FORGET_PWD:
                if (resultCode == Activity.RESULT_OK) {
                    finish();
                }
        }
    }

    @Override
    protected int getTitleResId() {
        return 0;
    }

    @Override
    protected String getTitleText() {
        return null;
    }

    @Override
    protected void onTopBarClick(View v) {

    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void onLoginSuccess() {
        com.velnolio.log.Logger.e("devlog","login successed");
        Intent loginFinished = new Intent("com.jt.liaop.LOGIN");
        // 关闭登录界面
        sendBroadcast(loginFinished);
        finish();
        // 新用户完善个人资料
        if (isNewUser) {
            PrefsUtil.put(this, "is_new", Boolean.valueOf(isNewUser));
            PrefsUtil.put((Context) this, "nickname", (Object) nickname);
            PrefsUtil.put((Context) this, "logo", (Object) avatarUrl);
            Intent intent = new Intent(HeydoLoginActivity.this,
                    SetPersonalInfoActivity.class);
            intent.putExtra("complete", true);
            intent.putExtra("nickname", nickname);
            intent.putExtra("logo", avatarUrl);
            intent.putExtra("birthday", "1995-01-01");
            startActivity(intent);
        }
    }

    @Override
    public void onLoginFailed() {
        loginRetryCount++;
        //连接不上后台直接关闭里面界面
        if (loginRetryCount < 3){
            liveLoginManager.login(loginResult.getUser()
                    .get_uid(), loginResult.getSig());
        }else {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        liveLoginManager.release();
    }

    @Override
    public void onReq(BaseReq arg0) {
    }

    @Override
    public void onResp(BaseResp authResp) {
        switch (authResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                requestWeixinToken(((SendAuth.Resp) authResp).code);
                break;
            default:
                break;
        }
    }

    private void requestWeixinToken(String code) {
        String url = "https://api.weixin.qq.com/sns/oauth2/access_token?appid="
                + ThirdPartyKeys.WECHAT_APP_ID
                + "&secret="
                + ThirdPartyKeys.WECHAT_SECRET
                + "&code="
                + code
                + "&grant_type=authorization_code";
        RequestTask mRequest = new RequestTask(HeydoApplication.getAppContext(),
                new RequestCallback() {

                    @Override
                    public void onSuccess(int statusCode, String response) {
                        final ThirdUserAccount third_user_account = new ThirdUserAccount();
                        JSONObject resultJsonObject = null;
                        try {
                            resultJsonObject = new JSONObject(response);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // 返回内容无法解析时结束本次登录
                        if (resultJsonObject == null) {
                            dismissLoading();
                            return;
                        }
                        third_user_account.source = "2";
                        third_user_account.user_key = resultJsonObject
                                .optString("access_token");
                        third_user_account.openid = resultJsonObject
                                .optString("openid");
                        HeydoApplication.instance.saveThirdAccount(
                                third_user_account);
                        handler.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                loginWithThirdParty(third_user_account);
                            }
                        }, 1000);
                    }

                    @Override
                    public void onFailure(int statusCode,
                                        FProtocol.NetDataProtocol.ResponseStatus responseState, String response) {
                    }
                });
        mRequest.builder().url(url).method(FProtocol.HttpMethod.GET).build().execute();
        showLoading();
    }
}
