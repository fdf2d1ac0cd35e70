/*
 * Signs the user in by phone number and SMS code, by WeChat or by QQ, then finishes setting up the
 * session and sends the user on. Every path ends in a signed request to LOGIN_URL. Its reply fills
 * userInfo and triggers a profile request for the returned uid; a successful profile reply saves
 * the user, binds the push alias and starts the IM login through chatManager. The IM result
 * returns through onLoginSuccess or onLoginFailed, which read userInfo, isNewUser, nickname and
 * poster from the earlier login reply, so that reply must come first. Phone login also needs a
 * prior SMS-code reply, whose smsEntity supplies user_key and openId.
 */
package com.jt.liaop.personal.login;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velnolio.requestdata.FProtocol;
import com.velnolio.util.NetworkUtil;
import com.igexin.sdk.PushManager;
import com.jt.liaop.HeydoApplication;
import com.jt.liaop.R;
import com.jt.liaop.core.base.ui.BaseActivity;
import com.jt.liaop.core.constants.Const2.ParamKeys;
import com.jt.liaop.core.constants.Const2.ThirdPartyKeys;
import com.jt.liaop.core.constants.Const2.UrlConfig;
import com.jt.liaop.core.utils.ActivityNavigator;
import com.jt.liaop.core.utils.AppUtil;
import com.velnolio.data.PrefsUtil;
import com.jt.liaop.core.utils.ToastUtil;
import com.jt.liaop.data.dao.JsonDao;
import com.jt.liaop.data.model.SMSEntity;
import com.jt.liaop.data.model_new.UserEntity;
import com.jt.liaop.data.model_new.UserInfo;
import com.jt.liaop.find.audio.presents.AgoraManager;
import com.jt.liaop.live.im.ImLoginManager;
import com.jt.liaop.live.im.callback.LoginCallback;
import com.jt.liaop.live.room.RoomRecorder;
import com.jt.liaop.main.FcMainActivity;
import com.jt.liaop.service.AnchorService;
import com.jt.liaop.util.LocationUtil;
import com.jt.liaop.util.PushTokenUploader;
import com.jt.liaop.util.RequestSigner;
import com.jt.liaop.wxapi.WxCallbackHolder;
import com.orhanobut.logger.Logger;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.HashMap;

import org.json.JSONObject;

public class HeydoLoginActivity1 extends BaseActivity implements View.OnClickListener,
        LoginCallback {

    /**
     * Request keys passed to requestBuilder and matched in onRequestSuccess. REQ_PASSWORD_LOGIN is
     * also the activity request code used for the password screen.
     */
    private static final int REQ_PHONE_LOGIN = 1;
    private static final int REQ_USER_INFO = 2;
    private static final int REQ_SMS_CODE = 3;
    private static final int REQ_PASSWORD_LOGIN = 4;
    private static final int REQ_THIRD_LOGIN = 5;
    private static final int REQ_THIRD_USER_INFO = 6;
    /**
     * Result code from the password screen that makes onActivityResult finish this activity.
     */
    private static final int RESULT_PASSWORD_LOGIN = 22;
    /**
     * Checked in initViews4, which shows the kicked-off dialog when it is true.
     * showKickedOffDialog sets it back to false, so one setting gives one dialog.
     */
    public static boolean isKickedOff = false;
    /**
     * Set to true when the WeChat button is pressed. Because it is public and static, it outlives
     * this instance.
     */
    public static boolean isWeixinLogin = false;

    private EditText phoneInput, passwordInput;
    private ImageView smsLogo;
    private TextView verificationButton;
    /**
     * Holds the last parsed SMS-code reply. doPhoneLogin stops while it is null and takes user_key
     * and openId from it.
     */
    private SMSEntity smsEntity;
    /**
     * Set by a login reply and completed by the matching profile reply. onLoginFailed and
     * onLoginSuccess read it later.
     */
    private UserInfo userInfo;
    private String nickname, poster;

    private IWXAPI wxApi;
    private ImLoginManager chatManager;
    /**
     * loginType, isNewUser, nickname and poster are captured from the login reply and used in
     * onLoginSuccess to choose and fill the next screen.
     */
    private String loginType;
    private boolean isNewUser;

    private Handler handler = new Handler();
    /**
     * Seconds left before the SMS-code button can be pressed again.
     */
    private long countdown = 0;
    /**
     * Each run first decrements, then either shows the remaining seconds and reschedules itself
     * one second later, or, at zero, restores the label, the click listener and the fully opaque
     * color. Started at 60, the first run shows 59 at once, and the button comes back after about
     * 59 more seconds.
     */
    private Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            countdown--;
            if (countdown != 0) {
                verificationButton.setText(getString(
                        R.string.identity_number_retry, countdown));
                verificationButton.postDelayed(this, 1000);
            } else {
                verificationButton.setText(R.string.get_identity_number);
                verificationButton.setOnClickListener(HeydoLoginActivity1.this);
                verificationButton.setTextColor(0xffe72a2e);
            }
        }
    };

    private Tencent tencent;
    /**
     * Receives QQ login results, both directly from tencent.login and through
     * Tencent.onActivityResultData in onActivityResult.
     */
    private IUiListener qqListener = new IUiListener() {
        @Override
        public void onComplete(Object o) {
            final ThirdUserAccount account = new ThirdUserAccount();
            // The SDK result is cast to JSONObject; token and openid are read with optString, so a
            // missing key does not throw.
            JSONObject response = (JSONObject) o;
            Logger.e(o.toString());

            // This source value is sent as SOURCE_LOCATION by doThirdLogin.
            account.source = "3";
            account.user_key = response.optString("access_token");
            account.openid = response.optString("openid");

            HeydoApplication.instance.saveThirdAccount(account);
            // The account is saved in the application first, and the login request is deferred by
            // one second on the main-thread handler.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    doThirdLogin(account);
                }
            }, 1000);
        }

        @Override
        public void onError(UiError uiError) {
            hideLoading();
            Toast.makeText(HeydoLoginActivity1.this, "登陆失败", Toast.LENGTH_SHORT).show();
            Log.e("onError:", "code:" + uiError.errorCode + ", msg:"
                    + uiError.errorMessage + ", detail:" + uiError.errorDetail);
        }

        @Override
        public void onCancel() {
            Toast.makeText(HeydoLoginActivity1.this, "登陆取消", Toast.LENGTH_SHORT).show();
            hideLoading();
            Log.e("onCancel", "");
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Views come from setContentView and initViews4 here, not from the base-class hooks, which
        // this class leaves empty. Both SDK clients and the IM callback are wired before any
        // button can start a login.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login1);
        tencent = Tencent.createInstance(
                ThirdPartyKeys.QQ_APP_ID, HeydoLoginActivity1.this);
        wxApi = WXAPIFactory.createWXAPI(this, ThirdPartyKeys.WECHAT_APP_ID, true);
        wxApi.registerApp(ThirdPartyKeys.WECHAT_APP_ID);
        chatManager = HeydoApplication.liveManager;
        // Registering this activity sends the IM login outcome to onLoginSuccess or onLoginFailed.
        chatManager.setLoginCallback(this);
        initViews4();
    }

    private void initViews4() {
        phoneInput = (EditText) findViewById(R.id.et_input_id);
        smsLogo = (ImageView) findViewById(R.id.iv_sms_logo);
        passwordInput = (EditText) findViewById(R.id.et_input_password);

        smsLogo.setImageResource(R.drawable.dl_yanzhengma);
        verificationButton = (TextView) findViewById(R.id.tv_verification_code);
        verificationButton.setOnClickListener(this);
        ((TextView) findViewById(R.id.center_text)).setText("登录");
        findViewById(R.id.img_back_btn).setOnClickListener(this);
        findViewById(R.id.button_login).setOnClickListener(this);
        findViewById(R.id.login_weixin).setOnClickListener(this);
        findViewById(R.id.login_qq).setOnClickListener(this);
        findViewById(R.id.button_login).setOnClickListener(this);
        findViewById(R.id.txt_protocol).setOnClickListener(this);
        findViewById(R.id.login_password).setOnClickListener(this);

        if (isKickedOff) {
            showKickedOffDialog();
        }
    }

    @Override
    public void onClick(View v) {
        // The back button behaves like the back key: it closes this screen and opens the main
        // screen.
        switch (v.getId()) {
            case R.id.login_weixin:
                isWeixinLogin = true;
                loginWithPlatform("weixin");
                break;
            case R.id.login_qq:
                loginWithPlatform("qq");
                break;
            case R.id.button_login:
                doPhoneLogin();
                break;
            case R.id.txt_protocol:
                ActivityNavigator.openWebView(this,
                        UrlConfig.CHAT_INDEX_URL,
                        getString(R.string.about_protocol));
                break;
            case R.id.tv_verification_code:
                requestSmsCode();
                break;
            case R.id.login_password:
                openPasswordLogin();
                break;
            case R.id.img_back_btn:
                finish();
                startActivity(new Intent(HeydoLoginActivity1.this,
                        FcMainActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * 跳转到密码登录界面
     */
    private void openPasswordLogin() {
        // Started for a result so that onActivityResult can finish this screen when the password
        // screen returns RESULT_PASSWORD_LOGIN.
        Intent intent = new Intent(HeydoLoginActivity1.this,
                PasswordActivity.class);
        startActivityForResult(intent, REQ_PASSWORD_LOGIN);
    }

    /* 获取验证码 */
    public void requestSmsCode() {
        // 验证号码
        if (TextUtils.isEmpty(phoneInput.getText())) {
            // The number must be non-empty and exactly 11 characters before any code request is
            // sent; doPhoneLogin applies the same two checks.
            ToastUtil.showShortToast(this, R.string.info_empty);
        } else if (phoneInput.getText().length() != 11) {
            ToastUtil.showShortToast(this, R.string.sms_tip1);
        } else {
            String phone = phoneInput.getText().toString();
            long timeStamp = System.currentTimeMillis() / 1000
                    + HeydoApplication.instance.getServerTimeOffset();
            HashMap<String, String> params = new HashMap<String, String>();
            params.put(ParamKeys.PHONE, phone);
            params.put(ParamKeys.METHOD, "4");
            String url = RequestSigner.sign(UrlConfig.SMS_LOGIN_URL, params, timeStamp + "");
            // The reply arrives in onRequestSuccess under REQ_SMS_CODE, which stores smsEntity and
            // starts the countdown.
            requestBuilder().url(url).requestKey(REQ_SMS_CODE).build().execute();
        }
    }

    private void doPhoneLogin() {
        // The checks run in order and stop at the first failure: empty number, wrong length, no
        // SMS reply yet, empty code. Only when all pass is a signed request sent. It carries the
        // SMS reply's user_key and openId, and the phone number doubles as the nickname.
        String phoneNumber = phoneInput.getText().toString().trim();
        String smsCode = passwordInput.getText().toString().trim();

        if (TextUtils.isEmpty(phoneNumber)) {
            ToastUtil.showShortToast(this, R.string.info_empty);
        } else if (phoneNumber.length() != 11) {
            ToastUtil.showShortToast(this, R.string.sms_tip1);
        } else if (smsEntity == null) {
            ToastUtil.showShortToast(this, R.string.sms_tip3);
        } else if (TextUtils.isEmpty(smsCode)) {
            ToastUtil.showShortToast(this, R.string.verification_code_empty);
        } else {
            // Seconds plus the server time offset, as in requestSmsCode, so the signed timestamp
            // follows the server's clock.
            long timeStamp = System.currentTimeMillis() / 1000 + HeydoApplication.instance.getServerTimeOffset();
            HashMap<String, String> params = new HashMap<String, String>();
            params.put(ParamKeys.GUID, AppUtil.getGuid());
            params.put(ParamKeys.PHONE, phoneNumber);
            params.put(ParamKeys.SOURCE_LOCATION, "4"); // 4手机
            params.put(ParamKeys.USER_KEY, smsEntity.user_key);
            params.put(ParamKeys.OPEN_ID, smsEntity.openId);
            params.put(ParamKeys.NICKNAME_PARAM, phoneNumber);
            params.put(ParamKeys.SMS_CODE, smsCode);
            params.put(ParamKeys.PLATFORM, "android");

            String url=RequestSigner.sign(UrlConfig.LOGIN_URL, params, timeStamp+"");
            requestBuilder().url(url).requestKey(REQ_PHONE_LOGIN).build().execute();
        }
    }

    @Override
    public void onRequestSuccess(int requstNumber, String responseString) {
        // The base class sees the reply first; then it is dispatched by request key.
        super.onRequestSuccess(requstNumber, responseString);
        switch (requstNumber) {
            case REQ_PHONE_LOGIN:
                Log.e("lty", " 手机登录 success: " + responseString);
                // A null reply ends handling here, before any parsing.
                if (responseString == null) {
                    ToastUtil.showShortToast(getApplicationContext(), "获取数据失败");
                    return;
                }

                userInfo = JsonDao.parseUserInfo(responseString);
                hideLoading();
                if (userInfo.isSucc()) {
                    loginType = "phoneLogin";
                    HeydoApplication.instance.setUserInfo(userInfo);
                    // The profile request under REQ_USER_INFO continues the login. Meanwhile any
                    // room session is exited, and the push client id saved in the "need_upload"
                    // preferences is uploaded, or an empty string if none was saved.
                    requestWithUid(REQ_USER_INFO, userInfo.getUser().get_uid());
                    RoomRecorder.getInstance().exitRoom(this);
                    SharedPreferences sharedPreferences = this.getSharedPreferences("need_upload",MODE_PRIVATE);
                    String client_id = sharedPreferences.getString("client_id", "");
                    PushTokenUploader.getInstance().uploadClientId(client_id);

                    ToastUtil.showShortToast(getApplicationContext(), R.string.login_successed);

                    // These values stay in fields until onLoginSuccess, which can only run after
                    // the IM login that the profile reply starts.
                    isNewUser = userInfo.isIs_new();
                    nickname = userInfo.getUser().getNickname();
                    poster = userInfo.getUser().getPoster();
                } else {
                    if (2001 == userInfo.getErrCode()) {
                        ToastUtil.showShortToast(HeydoLoginActivity1.this, userInfo.getError());
                    } else {
                        ToastUtil.showShortToast(HeydoLoginActivity1.this, userInfo.getError());
                    }
                }
                break;
            case REQ_USER_INFO:
                hideLoading();
                UserEntity userEntity = JsonDao.parseUser(responseString);
                if (userEntity.isSucc()) {
                    HeydoApplication.loggedIn = true;
                    // Only users whose is_video_auth equals 1 get AnchorService started.
                    if (userEntity.getIs_video_auth() == 1) {
                        Intent videoIntent = new Intent(this, AnchorService.class);
                        startService(videoIntent);
                    }
                    // Replaces the user inside userInfo with the full profile, so onLoginSuccess
                    // and onLoginFailed read the updated data.
                    userInfo.setUser(userEntity);
                    LoginManager.getInstance().saveUserEntity(HeydoLoginActivity1.this,userEntity);
                    PushManager.getInstance().bindAlias(HeydoLoginActivity1.this, userEntity.get_uid());
                    chatManager.setLoginCallback(this);
                    // The IM login uses the sig from the application's userInfo, stored by the
                    // login reply; the outcome comes back through onLoginSuccess or onLoginFailed.
                    chatManager.login(userEntity.get_uid(),
                            HeydoApplication.instance.getUserInfo().getSig());
                    LoginManager.getInstance().saveUserPhone(HeydoLoginActivity1.this, userEntity.get_uid());
                    AgoraManager.loginAgora(HeydoApplication.instance.getUserInfo().getUser().get_uid());
                    LocationUtil.requestLocation(getApplicationContext());
                    LoginManager.getInstance().saveUserEntity(HeydoLoginActivity1.this, userEntity);
                }
                break;
            case REQ_SMS_CODE:
                hideLoading();
                smsEntity = JsonDao.parseSmsEntity(responseString);
                if (smsEntity.isSucc()) {
                    // 60 * 1000 ms becomes a 60-second countdown in startCountdown, which also
                    // disables the button.
                    startCountdown(60 * 1000);
                    if (smsEntity == null) {
                        ToastUtil.showShortToast(HeydoLoginActivity1.this, "获取验证码失败");
                    } else {
                        ToastUtil.showShortToast(HeydoLoginActivity1.this, "验证码已经发送到您的手机");
                    }
                }
                break;

            case REQ_THIRD_LOGIN:
                // Third-party login replies are handled like phone login replies, except that
                // hideLoading is not called and the follow-up profile request uses
                // REQ_THIRD_USER_INFO.
                if (responseString == null) {
                    ToastUtil.showShortToast(getApplicationContext(), "获取数据失败");
                    return;
                }

                userInfo = JsonDao.parseUserInfo(responseString);
                if (userInfo.isSucc()) {
                    loginType="thirdLogin";
                    HeydoApplication.instance.setUserInfo(userInfo);
                    requestWithUid(REQ_THIRD_USER_INFO, userInfo.getUser().get_uid());
                    RoomRecorder.getInstance().exitRoom(this);
                    SharedPreferences sharedPreferences = this.getSharedPreferences("need_upload", MODE_PRIVATE);
                    String client_id = sharedPreferences.getString("client_id", "");
                    PushTokenUploader.getInstance().uploadClientId(client_id);

                    ToastUtil.showShortToast(getApplicationContext(),R.string.login_successed);
                    isNewUser = userInfo.isIs_new();
                    nickname = userInfo.getUser().getNickname();
                    poster = userInfo.getUser().getPoster();
                } else {
                    if (2001 == userInfo.getErrCode()) {
                        ToastUtil.showShortToast(getApplicationContext(), userInfo.getError());
                    } else {
                        ToastUtil.showShortToast(getApplicationContext(), userInfo.getError());
                    }
                }
                break;
            case REQ_THIRD_USER_INFO:
                // Follows the REQ_USER_INFO branch step by step: it marks the user logged in,
                // starts AnchorService on video auth, saves the user, binds the push alias and
                // starts the IM login.
                UserEntity entity = JsonDao.parseUser(responseString);
                if (entity.isSucc()) {
                    HeydoApplication.loggedIn = true;
                    if (entity.getIs_video_auth() == 1) {
                        Intent videoIntent = new Intent(this, AnchorService.class);
                        startService(videoIntent);
                    }
                    userInfo.setUser(entity);
                    LoginManager.getInstance().saveUserEntity(HeydoLoginActivity1.this, entity);
                    PushManager.getInstance().bindAlias(HeydoLoginActivity1.this, entity.get_uid());
                    chatManager.setLoginCallback(this);
                    chatManager.login(entity.get_uid(),
                            HeydoApplication.instance.getUserInfo().getSig());
                    LoginManager.getInstance().saveUserPhone(HeydoLoginActivity1.this, entity.get_uid());
                    AgoraManager.loginAgora(HeydoApplication.instance.getUserInfo().getUser().get_uid());
                    LocationUtil.requestLocation(getApplicationContext());
                    LoginManager.getInstance().saveUserEntity(HeydoLoginActivity1.this, entity);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestError(int requstNumber, FProtocol.NetDataProtocol.ResponseStatus httpRequestStatus, String failedResultString) {
        super.onRequestError(requstNumber, httpRequestStatus, failedResultString);
        // Only SMS-code failures get their own message; other keys get nothing beyond the
        // base-class call.
        switch (requstNumber) {
            case REQ_SMS_CODE:
                ToastUtil.showShortToast(HeydoLoginActivity1.this, "获取验证码失败");
                break;

            default:
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        // Views are built in onCreate, so these base hooks return 0 or null, or do nothing.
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

    /**
     * 验证码计时
     *
     * @param timeInMilliseconds
     */
    private void startCountdown(long timeInMilliseconds) {
        // Converts milliseconds to whole seconds, so 60000 gives 60. Any pending tick is removed
        // before posting, so a restart never runs two countdown chains at double speed. Clicks
        // stay disabled and the text stays dimmed, with the same red at lower alpha, until the
        // runnable reaches zero and restores both.
        countdown = timeInMilliseconds / 1000;
        verificationButton.removeCallbacks(countdownRunnable);
        verificationButton.post(countdownRunnable);
        verificationButton.setOnClickListener(null);
        verificationButton.setTextColor(0xb3e72a2e);
    }

    /**
     * 第三方认证
     *
     * @param account
     */
    private void doThirdLogin(final ThirdUserAccount account) {
        // Builds the signed login request from the third-party account, with source sent as
        // SOURCE_LOCATION. Unlike phone login, the params are also handed to the builder as well
        // as being signed into the URL. The reply arrives under REQ_THIRD_LOGIN.
        String user_key = account.user_key;
        String openid = account.openid;
        String source_location = account.source;
        long timeStamp = System.currentTimeMillis() / 1000
                + HeydoApplication.instance.getServerTimeOffset();
        HashMap<String, String> params = new HashMap<>();
        params.put(ParamKeys.GUID, AppUtil.getGuid());
        params.put(ParamKeys.USER_KEY, user_key);
        params.put(ParamKeys.OPEN_ID, openid);
        params.put(ParamKeys.SOURCE_LOCATION, source_location);
        params.put(ParamKeys.PLATFORM, "android");
        Logger.e(params.toString());
        final String url=RequestSigner.sign(UrlConfig.LOGIN_URL, params, timeStamp+"");
        requestBuilder().url(url).requestKey(REQ_THIRD_LOGIN).params(params).build().execute();
    }

    /**
     * 调用第三方登录
     *
     * @param type
     */
    private void loginWithPlatform(String type) {
        // With no network only checkNetwork's toast appears and no SDK call is made.
        if (checkNetwork()) {
            switch (type) {
                case "weixin":
                    // The WeChat result arrives later through the static holder. A null account
                    // means failure, and the error text is shown; otherwise doThirdLogin runs
                    // after one second, as in the QQ path.
                    WxCallbackHolder.loginCallback = new com.jt.liaop.wxapi.LoginCallback() {
                        @Override
                        public void onLoginResult(final ThirdUserAccount account, String error) {
                            if (account == null) {
                                Toast.makeText(HeydoLoginActivity1.this, error, Toast.LENGTH_SHORT).show();
                            } else {
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        doThirdLogin(account);
                                    }
                                }, 1000);
                            }
                        }
                    };
                    SendAuth.Req req = new SendAuth.Req();
                    req.scope = "snsapi_userinfo";
                    req.state = "wechat_sdk_demo_test";
                    wxApi.sendReq(req);
                    break;
                case "qq":
                    // Results are delivered to qqListener, either directly or through
                    // onActivityResult.
                    tencent.login(this, "all", qqListener);
                    break;
            }
        }
    }

    private boolean checkNetwork() {
        // Shows a long toast and returns false when no network is available.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            Toast.makeText(this, R.string.no_available_net, Toast.LENGTH_LONG)
                    .show();
            return false;
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every request code except the password screen's is also passed to the Tencent SDK, which
        // delivers QQ results to qqListener.
        if (requestCode != REQ_PASSWORD_LOGIN)
            Tencent.onActivityResultData(requestCode, resultCode, data, qqListener);
        switch (requestCode) {
            case REQ_PHONE_LOGIN:
                // -1 equals Activity.RESULT_OK.
                if (resultCode == -1) {
                    finish();
                }
                break;
            case REQ_USER_INFO:
                if (resultCode == -1) {
                    finish();
                }
                break;
            case REQ_PASSWORD_LOGIN:
                if (resultCode == RESULT_PASSWORD_LOGIN) {
                    finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onLoginSuccess() {
        // Broadcasts the login action, then sends the user on. New users get their flag, nickname
        // and logo stored in preferences and go to profile setup with nickname, logo, login type
        // and the pictures from userInfo. Everyone else goes to the main screen.
        sendBroadcast(new Intent("com.jt.liaop.LOGIN"));
        if (isNewUser) {
            PrefsUtil.put(this, "is_new", false);
            PrefsUtil.put((Context) this, "nickname", (Object) nickname);
            PrefsUtil.put((Context) this, "logo", (Object) poster);

            Intent intent = new Intent(HeydoLoginActivity1.this, SetPersonalInfoActivity1.class);
            intent.putExtra("nickname", nickname);
            intent.putExtra("logo", poster);
            intent.putExtra("loginType", loginType);
            intent.putParcelableArrayListExtra("pictures", userInfo.getPictures());
            startActivity(intent);
            HeydoLoginActivity1.this.finish();
        } else {
            finish();
            startActivity(new Intent(HeydoLoginActivity1.this, FcMainActivity.class));
        }
    }

    @Override
    public void onLoginFailed() {
        // retryCount starts at 0. The first and second failures retry with the sig from userInfo;
        // the third reaches 3 and finishes, so there are at most two retries.
        retryCount++;
        if (retryCount < 3) {
            chatManager.login(userInfo.getUser().get_uid(), userInfo.getSig());
        } else {
            finish();
        }
    }

    /**
     * Counts IM login failures for onLoginFailed.
     */
    private int retryCount;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the IM manager taken from HeydoApplication.liveManager in onCreate.
        chatManager.release();
    }

    /**
     * 返回键关闭
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes this screen and opens the main screen. True is returned for every
        // key code, so all key-down events are consumed here.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            finish();
            startActivity(new Intent(HeydoLoginActivity1.this,FcMainActivity.class));
        }
        return true;
    }

    private void showKickedOffDialog() {
        // Cleared first, so the dialog appears only once for each time the flag is set.
        isKickedOff = false;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("您的账号于另一台手机上登陆");
        builder.setTitle("下线通知");
        builder.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

}
