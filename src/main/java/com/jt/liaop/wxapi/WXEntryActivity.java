/*
 * Receives WeChat SDK callbacks for login and for share or auth requests, then closes itself. The
 * static flag HeydoLoginActivity1.isWeixinLogin decides which kind of request a response belongs
 * to. Listeners come from the static fields in WxCallbackHolder, which must be set before WeChat
 * returns here. A successful login exchanges the returned code for an openid and access token over
 * HTTP, then passes them to the login callback.
 */
package com.jt.liaop.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.velnolio.callback.RequestCallback;
import com.velnolio.requestdata.FProtocol;
import com.velnolio.requestdata.RequestTask;
import com.jt.liaop.HeydoApplication;
import com.jt.liaop.core.base.ui.BaseActivity;
import com.jt.liaop.core.constants.Const2;
import com.jt.liaop.core.utils.ToastUtil;
import com.jt.liaop.data.model.SMSEntity;
import com.jt.liaop.data.model_new.UserInfo;
import com.jt.liaop.personal.login.HeydoLoginActivity1;
import com.jt.liaop.personal.login.ThirdUserAccount;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信登录回调
 */

public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {
    private static final int LOGIN_REQUEST = 1;
    private static final int SHARE_REQUEST = 2;
    private static final int PAY_REQUEST = 3;
    private UserInfo userInfo;
    private boolean isLoggingIn;
    private SMSEntity smsEntity;
    private String thirdPartyOpenId;
    private String thirdPartyToken;
    private int retryCount;
    private Handler handler = new Handler();
    private IWXAPI wxApi;


    @Override
    protected void bindRootView(View rootView) {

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
    protected void initViews() {

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The app is registered with the same app id before the intent is handled, so the SDK can
        // route the response to onReq or onResp.
        wxApi = WXAPIFactory.createWXAPI(this, Const2.ThirdPartyKeys.WECHAT_APP_ID, true);
        wxApi.registerApp(Const2.ThirdPartyKeys.WECHAT_APP_ID);
        wxApi.handleIntent(getIntent(), this);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // An already running instance gets the new WeChat intent here rather than through
        // onCreate.
        wxApi.handleIntent(intent, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Requests coming from WeChat are not handled; the activity just closes.
        finish();
    }

    /**
     * 微信分享或登陆的回调，在这里面处理分享成功或者登陆成功
     */
    @Override
    public void onResp(BaseResp baseResp) {
        HeydoApplication app = (HeydoApplication) getApplication();
        LoginCallback loginCallback = WxCallbackHolder.loginCallback;
        WxAuthCallback authCallback = WxCallbackHolder.authCallback;
        // On a denial or cancel the login path clears the flag, so a later share or auth response
        // is not taken for a login.
        switch (baseResp.errCode) {

            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if (HeydoLoginActivity1.isWeixinLogin) {
                    loginCallback.onLoginResult(null, "");
                    HeydoLoginActivity1.isWeixinLogin = false;
                } else {
                    authCallback.onDenied();
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (HeydoLoginActivity1.isWeixinLogin) {
                    loginCallback.onLoginResult(null, "");
                    HeydoLoginActivity1.isWeixinLogin = false;
                } else {
                    authCallback.onCancel();
                }
                break;
            case BaseResp.ErrCode.ERR_OK:
                if (HeydoLoginActivity1.isWeixinLogin) {
                    // Only a login response is a SendAuth.Resp, so this cast is made only when the
                    // login flag is set.
                    String code = ((SendAuth.Resp) baseResp).code;
                    requestAccessToken(code);
                    HeydoLoginActivity1.isWeixinLogin = false;
                } else {
                    //分享成功的回调
                    authCallback.onSuccess();
                }
                break;
            default:
                break;
        }
        // Reached for every error code, including unmatched ones, so the activity never stays on
        // screen after a response.
        finish();
    }

    /**
     * 通过code获取openid和access_token
     * code 微信获取的授权码
     */
    private void requestAccessToken(String code) {
        // Standard WeChat OAuth code-for-token exchange, using the app id and secret from Const2
        // and the one-time code from the login response.
        String url = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=" + Const2.ThirdPartyKeys.WECHAT_APP_ID
                + "&secret=" + Const2.ThirdPartyKeys.WECHAT_SECRET +
                "&code=" + code +
                "&grant_type=authorization_code";
        // The request is built with the application context rather than this activity.
        new RequestTask(HeydoApplication.getAppContext(), new RequestCallback() {
            @Override
            public void onSuccess(int code, String result) {
                JSONObject origin = null;
                try {
                    origin = new JSONObject(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // no token in the reply: the login fails as a denied one does
                    WxCallbackHolder.loginCallback.onLoginResult(null, "");
                    return;
                }
                HeydoApplication app = (HeydoApplication) getApplication();
                LoginCallback loginCallback = WxCallbackHolder.loginCallback;
                ThirdUserAccount userAccount = new ThirdUserAccount();
                // optString gives "" for a missing key, so an error reply without these fields
                // still yields an account, holding empty openid and user_key.
                userAccount.openid = (origin.optString("openid"));
                userAccount.user_key = (origin.optString("access_token"));
                // Source "5" tags the account as coming from WeChat for whatever consumes
                // ThirdUserAccount.
                userAccount.source = ("5");
                loginCallback.onLoginResult(userAccount, "");
            }

            @Override
            public void onFailure(int optionCode, FProtocol.NetDataProtocol.ResponseStatus responseStatus, String message) {

                // A network failure does not call the login callback; the user only sees a toast
                // before the activity closes.
                ToastUtil.showShortToast(WXEntryActivity.this, "");
                finish();
            }
        })
                .builder()
                .url(url)
                .method(FProtocol.HttpMethod.GET)
                .build()
                .execute();
    }
}
