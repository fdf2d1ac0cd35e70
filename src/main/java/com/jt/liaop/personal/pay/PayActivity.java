/*
 * Shows a top-up package passed in through the launching intent and pays for it through WeChat.
 * initViews reads the package, closing the screen if it is absent, and shows the diamond count and
 * price. A tap on the pay button runs placeOrder, which creates the WeChat API object and sends a
 * signed order request under ORDER_REQUEST. onRequestSuccess parses the server reply, and when an
 * order comes back, launchWechatPay turns its pay parameters into a PayReq sent through that same
 * API object. A loading indicator is shown when the request goes out and hidden in both the
 * success and error callbacks.
 */
package com.jt.liaop.personal.pay;

import android.net.Uri;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.velnolio.log.Logger;
import com.velnolio.requestdata.FProtocol;
import com.jt.liaop.HeydoApplication;
import com.jt.liaop.R;
import com.jt.liaop.core.base.ui.BaseActivity;
import com.jt.liaop.core.constants.Const2;
import com.jt.liaop.core.utils.ToastUtil;
import com.jt.liaop.data.dao.JsonDao;
import com.jt.liaop.data.model_new.PayOrderEntity;
import com.jt.liaop.data.model_new.TopUpPackageEntity;
import com.jt.liaop.util.RequestSigner;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.text.DecimalFormat;
import java.util.HashMap;

import org.json.JSONObject;

public class PayActivity extends BaseActivity implements View.OnClickListener {
    private final String logTag = "payActivity";
    /**
     * Request key given to the order request in placeOrder and matched in onRequestSuccess to
     * route its reply.
     */
    public static final int ORDER_REQUEST = 1;

    private TextView payButton;
    // 砖石个数
    private TextView diamondNumView;
    // 金钱数
    private TextView moneyView;

    /**
     * Created in placeOrder and used again by launchWechatPay, so a payment can only be launched
     * after placeOrder has run.
     */
    private IWXAPI wxApi;
    /**
     * Always two decimals and at least one integer digit, so 0.5 prints as "0.50".
     */
    private DecimalFormat priceFormat = new DecimalFormat("#0.00");

    /**
     * Set from the intent in initViews; every later use relies on initViews having finished the
     * activity when it is missing.
     */
    private TopUpPackageEntity topUpPackage;

    @Override
    protected int getLayoutId() {
        return R.layout.fc_pay_order_activity;
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.title_pay_order);
    }

    @Override
    protected void bindRootView(View fcPayOrderActivity) {
        payButton = (TextView) findViewById(R.id.pay_btn);
        diamondNumView = (TextView) findViewById(R.id.diamon_num);
        moneyView = (TextView) findViewById(R.id.money);
        payButton.setOnClickListener(this);
    }

    @Override
    protected void initViews() {
        // Both a missing extras bundle and a missing "good_entity" parcelable lead to the same
        // toast and finish, and the return stops the view setup below.
        if (getIntent() != null && getIntent().getExtras() != null) {
            topUpPackage = getIntent().getExtras().getParcelable("good_entity");
            if (topUpPackage == null) {
                Toast.makeText(this, "商品信息出错", Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
        } else {
            Toast.makeText(this, "商品信息出错", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        diamondNumView.setText(topUpPackage.getDiamon());
        // The package amount is divided by 100 for display, e.g. 650 becomes 6.5.
        float price = topUpPackage.getMoney() / 100f;
        String priceText = String.valueOf(price);
        // Whole amounts of at least 100 drop the decimals: 600 shows as "6". Others go through
        // priceFormat: 650 gives "6.50", 50 gives "0.50" and 0 gives "0.00".
        if (topUpPackage.getMoney() / 100 >= 1 && topUpPackage.getMoney() % 100 == 0) {
            priceText = topUpPackage.getMoney() / 100 + "";
        } else {
            priceText = priceFormat.format(price);
        }
        moneyView.setText(getString(R.string.yuan, priceText));
        payButton.setText(priceText + "元 确定支付");
    }

    /**
     * Checks WeChat pay support and then asks the server to create an order. The reply arrives
     * in onRequestResult under ORDER_REQUEST.
     */
    private void placeOrder() {
        wxApi = WXAPIFactory.createWXAPI(this, "WECHAT_APP_ID_PLACEHOLDER");
        // Compares the installed WeChat API level with a fixed minimum; the order request below is
        // still sent when the check fails.
        boolean isPaySupported = wxApi.getWXAppSupportAPI() >= 0x22000001;
        if (!isPaySupported) {
            Toast.makeText(this, "您手机中的微信不支持支付", Toast.LENGTH_SHORT).show();
        }

        // Unix seconds plus the application's stored server time offset; this string is passed to
        // the signer with the parameters.
        String time = String.valueOf(System.currentTimeMillis() / 1000 + HeydoApplication.instance.getServerTimeOffset());
        HashMap<String, String> parameters = new HashMap<String, String>();
        parameters.put("trade_type", "1");//微信交易类型
        parameters.put("platform", "1");
        // The raw package amount, the same value initViews divides by 100 for display.
        parameters.put("amount", topUpPackage.getMoney() + "");
        parameters.put("good_name", topUpPackage.getDesc());
        parameters.put("desc", topUpPackage.getDesc());

        // The signed result is used directly as the request URL.
        String data = RequestSigner.sign(Const2.UrlConfig.PAY_DO_URL, parameters, time);
        requestBuilder().url(data).requestKey(ORDER_REQUEST).build().execute();
        showLoading();
    }

    @Override
    public void onClick(View v) {
        placeOrder();
    }

    private void launchWechatPay(PayOrderEntity entity) {
        // The pay parameters come as a query string; a dummy base URL lets Uri parse them
        Uri uri = Uri.parse("http://pay.example?" + entity.getPayParams());

        PayReq request = new PayReq();
        request.appId = uri.getQueryParameter("appid");
        request.partnerId = uri.getQueryParameter("partnerid");
        request.prepayId = uri.getQueryParameter("prepayid");
        request.nonceStr = uri.getQueryParameter("noncestr");
        request.timeStamp = uri.getQueryParameter("timestamp");
        request.packageValue = uri.getQueryParameter("package");
        request.sign = uri.getQueryParameter("sign");
        // extData carries the server order id along with the pay request.
        request.extData = entity.getOrderId();

        wxApi.sendReq(request);
    }

    @Override
    public void onRequestSuccess(int reqCode, String jsonOnject) {
        // Loading is hidden before parsing, so a parse failure below still clears it.
        super.onRequestSuccess(reqCode, jsonOnject);
        hideLoading();
        switch (reqCode) {
            case ORDER_REQUEST:
                try {
                    JSONObject ret = new JSONObject(jsonOnject);
                    // getString throws when "status" is missing; the catch below only logs it, so
                    // the user sees nothing.
                    String status = ret.getString("status");
                    // Only "failed" shows the server's error text; any other status goes on to be
                    // parsed as an order.
                    if ("failed".equals(status)) {
                        ToastUtil.showShortToast(this, ret.getString("error"));
                        return;
                    }
                    PayOrderEntity entity = JsonDao.parsePayOrder(jsonOnject);
                    // A null parse result ends the flow silently, with no payment launched.
                    if (entity != null) {
                        launchWechatPay(entity);
                    }
                } catch (Exception e) {
                    Logger.e(logTag, "pay error :" + e.toString());
                }
                break;
        }
    }

    @Override
    public void onRequestError(int reqCode, FProtocol.NetDataProtocol.ResponseStatus status, String errorMsg) {
        super.onRequestError(reqCode, status, errorMsg);
        hideLoading();
        // A lost connection gets its own message; every other error status shares one generic
        // message.
        if (status == FProtocol.NetDataProtocol.ResponseStatus.LOAD_NET_DISCONNENT) {
            Toast.makeText(this, "网络不给力", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "获取定单出错", Toast.LENGTH_SHORT).show();
        }
    }
}
