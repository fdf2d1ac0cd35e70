/*
 * Receives WeChat payment results and, when a payment succeeds, asks the server for that order's
 * info before closing. onResp reads the order id from the payment reply and starts a signed
 * request in requestOrderInfo. The request is tagged PAY_SUCCESS so onRequestSuccess can match its
 * answer, show a toast and finish. A cancelled or failed payment closes the activity at once.
 */
package com.jt.liaop.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.velnolio.log.Logger;
import com.velnolio.requestdata.FProtocol;
import com.jt.liaop.HeydoApplication;
import com.jt.liaop.core.base.request.JsonStatusJudge;
import com.jt.liaop.core.base.ui.BaseActivity;
import com.jt.liaop.core.constants.Const2;
import com.jt.liaop.core.utils.AppUtil;
import com.jt.liaop.data.model_new.PayOrderEntity;
import com.jt.liaop.util.RequestSigner;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {
    private static final String TAG = "WXPayEntryActivity";
    /**
     * Used as the request key, tying the order-info reply to the branch in onRequestSuccess.
     */
    public static final int PAY_SUCCESS = 1;
    private IWXAPI wxApi;
    PayOrderEntity payOrder;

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
        wxApi = WXAPIFactory.createWXAPI(this, "");
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent comes first so later getIntent calls see the new payment intent, not the one
        // that started the activity.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        finish();
    }

    /**
     * 微信支付结果回调，支付成功后查询订单，取消或失败时关闭
     */
    @Override
    public void onResp(BaseResp baseResp) {
        Logger.e(TAG, "onPayFinish, errCode = " + baseResp.errCode);
        // Both checks are needed: the error code alone could come from a response that is not a
        // payment.
        if (baseResp.errCode == BaseResp.ErrCode.ERR_OK && baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // the order id went out as the pay request's extData and comes back in the reply
            payOrder = new PayOrderEntity();
            payOrder.setOrderId(((PayResp) baseResp).extData);
            requestOrderInfo();
        } else {
            finish();
        }
    }

    private void requestOrderInfo() {
        // Seconds since epoch plus the server offset: 5,000,999 ms with an offset of 3 gives
        // "5003".
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000 + HeydoApplication.instance.getServerTimeOffset());
        HashMap<String, String> params = new HashMap<>();
        params.put("guid", AppUtil.getGuid());
        params.put("order_id", payOrder.getOrderId() + "");
        // The signer's result is used directly as the request URL, so it must carry the base URL,
        // params and signature.
        String sign = RequestSigner.sign(Const2.UrlConfig.ORDER_INFO_URL, params, timestamp);
        // Loading is shown after the request is issued and hidden in both onRequestSuccess and
        // onRequestError.
        requestBuilder().url(sign).requestKey(PAY_SUCCESS).setJudge(JsonStatusJudge.getInstance()).build().execute();
        showLoading();
    }

    @Override
    public void onRequestSuccess(int optionCode, String data) {
        super.onRequestSuccess(optionCode, data);
        hideLoading();
        switch (optionCode) {
            case PAY_SUCCESS:
                Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
                finish();
                break;
        }
    }

    @Override
    public void onRequestError(int resultCode, FProtocol.NetDataProtocol.ResponseStatus responseStatus, String message) {
        super.onRequestError(resultCode, responseStatus, message);
        // On error the loading view is hidden but finish is not called, so the activity stays
        // open.
        hideLoading();
    }
}
