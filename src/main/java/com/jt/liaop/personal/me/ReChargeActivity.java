/*
 * Tops up the user's balance through WeChat Pay. It loads the balance and the top-up packages,
 * shows the packages in a three-column grid, and when a package is tapped it creates a signed pay
 * order on the server and passes the returned payment fields to the WeChat SDK. All three requests
 * come back through onRequestSuccess under REQ_USER_INFO, REQ_PACKAGES and REQ_PAY_ORDER. onResume
 * requests user info or packages again while either is still null. The WeChat API object is
 * created in placeOrder, so launchWxPay relies on placeOrder having run first.
 */
package com.jt.liaop.personal.me;

import android.content.Context;
import android.graphics.Paint;
import android.net.Uri;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jt.liaop.HeydoApplication;
import com.jt.liaop.R;
import com.jt.liaop.core.base.ui.BaseActivity;
import com.jt.liaop.core.constants.Const2;
import com.jt.liaop.core.utils.ActivityNavigator;
import com.jt.liaop.core.utils.AppUtil;
import com.jt.liaop.core.utils.ToastUtil;
import com.jt.liaop.data.dao.JsonDao;
import com.jt.liaop.data.model_new.PayOrderEntity;
import com.jt.liaop.data.model_new.TopUpPackageEntity;
import com.jt.liaop.data.model_new.UserEntity;
import com.jt.liaop.util.RequestSigner;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class ReChargeActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request keys that onRequestSuccess switches on to tell the three responses apart.
     */
    private static final int REQ_USER_INFO = 1;
    private static final int REQ_PACKAGES = 2;
    private static final int REQ_PAY_ORDER = 3;
    private View packageEmptyView;
    private RecyclerView packageList;
    private TextView diamondText;
    private TextView balanceText;
    private TextView rechargeText;
    private UserEntity user;
    private TextView packageTitle;
    private TextView payAmountText;
    private ArrayList<View> itemViews;
    private int selectedIndex;
    private TextView payHintText;
    private TextView payTitleText;
    private RelativeLayout wxPayLayout;
    /**
     * Stays null until a package response parses, and onResume uses that null to request the
     * packages again.
     */
    private List<TopUpPackageEntity> packages;
    // 微信支付相关的变量
    private IWXAPI wxApi;
    private static final String WX_APP_ID = "YOUR_WX_APP_ID";

     private GridView packageGrid;
    private TextView feedbackText;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_recharge;
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.str_charge);
    }

    @Override
    protected void bindRootView(View rootView) {
        packageList=(RecyclerView) findViewById(R.id.rv);
        packageEmptyView=(View)findViewById(R.id.rl);
        // Lays out the packages three per row.
        GridLayoutManager layoutManager=new GridLayoutManager(getApplicationContext(),3);
        packageList.setLayoutManager(layoutManager);
        balanceText = (TextView) findViewById(R.id.personal_balance_value);
        wxPayLayout = (RelativeLayout) findViewById(R.id.rl_wx_pay);
        wxPayLayout.setOnClickListener(this);
        feedbackText=(TextView)findViewById(R.id.tv_recharge_feedback);
        // Paint.setFlags replaces all the paint's flags with the underline flag alone.
        feedbackText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        feedbackText.setOnClickListener(this);

    }

    @Override
    public void onRequestSuccess(int tag, String result) {

        switch (tag){
            case REQ_USER_INFO:
            	hideLoading();
                // user is assigned even when the response is unsuccessful, so in that case
                // onResume will not request it again.
                user = JsonDao.parseUser(result);
                if (user.isSucc()) {
                    balanceText.setText(user.getDiamond() + "");
                    // This text replaces the one set just above, so only the scaled value is
                    // shown: for example, 1250 diamonds appear as 12.5 through R.string.shouyi.
                    balanceText.setText(getString(R.string.shouyi, user.getDiamond() / 100f));
                }
                break;
            case REQ_PACKAGES:
            	hideLoading();
                packages = JsonDao.parseTopUpPackages(result);
                // If parsing returns null, packages stays null and the next onResume asks for them
                // again.
                if (packages != null) {

                    PackageAdapter adapter=new PackageAdapter(getApplicationContext(),R.layout.item_recharge,packages);
                    packageList.setAdapter(adapter);
                }

                break;
            case REQ_PAY_ORDER:
                hideLoading();
                //状态为 failed 时返回的是错误信息，不是订单
                try {
                    // A missing "status" key or JSON that cannot be read throws, and the catch
                    // returns without any message; the loading dialog has already been hidden.
                    JSONObject object=new JSONObject(result);
                    String status = object.getString("status");
                    if ("failed".equals(status)){
                        ToastUtil.showShortToast(this, object.getString("error"));
                        return;
                    }
                    PayOrderEntity order = JsonDao.parsePayOrder(result);
                    if (order != null) {
                        launchWxPay(order);
                    }
                }catch (Exception e){
                    return;
                }


                break;
        }
    }

    /**
     * payParams is a query string. Adding a fixed base in front lets Uri.getQueryParameter pick
     * out and decode each field; for example, "appid=a&prepayid=p" gives appId "a" and prepayId
     * "p". The order id is carried in extData.
     */
    private void launchWxPay(PayOrderEntity order) {
        String payParams = order.getPayParams();
        Uri uri = Uri.parse("http://pay.example?" + payParams);
        PayReq request = new PayReq();
        request.appId = uri.getQueryParameter("appid");
        request.partnerId = uri.getQueryParameter("partnerid");
        request.prepayId = uri.getQueryParameter("prepayid");
        request.nonceStr = uri.getQueryParameter("noncestr");
        request.timeStamp = uri.getQueryParameter("timestamp");
        request.packageValue = uri.getQueryParameter("package");
        request.sign = uri.getQueryParameter("sign");
        request.extData = order.getOrderId();
        // wxApi is set only in placeOrder, which sends the order request whose response leads
        // here.
        wxApi.sendReq(request);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (user == null)
            requestWithCurrentUser(REQ_USER_INFO);

        if (packages == null)
            requestPackages();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected void initViews() {
        requestPackages();
        requestWithCurrentUser(REQ_USER_INFO);
    }

    private void requestPackages() {
        showLoadingDialog(true);
        String timeStr = (System.currentTimeMillis() / 1000 + HeydoApplication.instance
                .getServerTimeOffset()) + "";

        HashMap<String, String> params = new HashMap<String, String>();
        params.put(Const2.ParamKeys.GUID, AppUtil.getGuid());
        params.put(Const2.ParamKeys.PLATFORM_TYPE, "1");
        // Splitting on "?" drops any query already in PAY_RULES_URL, so only the params in this
        // map and the signature reach the server.
        String url = RequestSigner.sign(Const2.UrlConfig.PAY_RULES_URL.split("\\?")[0], params, timeStr);
        requestBuilder().url(url)
                .requestKey(REQ_PACKAGES).build().execute();
    }

    private void placeOrder(TopUpPackageEntity pknEntity) {
        // 得到WXAPI
        wxApi = WXAPIFactory.createWXAPI(this, WX_APP_ID);
        // If the installed WeChat reports an API level below PAY_SUPPORTED_SDK_INT, a toast is
        // shown, and the order request below is sent either way.
        if (!(wxApi.getWXAppSupportAPI() >= com.tencent.mm.opensdk.constants.Build.PAY_SUPPORTED_SDK_INT)) {
            Toast.makeText(this, "您手机中的微信不支持支付", Toast.LENGTH_SHORT).show();
        }
        String timeStr = (System.currentTimeMillis() / 1000 + HeydoApplication.instance
                .getServerTimeOffset()) + "";
        HashMap<String, String> params = new HashMap<String, String>();

        params.put("trade_type", "1");
        params.put(Const2.ParamKeys.GUID, AppUtil.getGuid());
        params.put("platform", "1");
        // Sends the package's raw money value, the same number the grid divides by 100 for
        // display.
        params.put("amount", pknEntity.getMoney() + "");
        params.put("good_name", pknEntity.getDesc());

        params.put("desc", pknEntity.getDesc());
        String url = RequestSigner.sign(Const2.UrlConfig.PAY_DO_URL, params, timeStr);
        requestBuilder().url(url)
                .requestKey(REQ_PAY_ORDER).build().execute();

        // The loading dialog appears after the request is sent and is hidden in the REQ_PAY_ORDER
        // case.
        showLoading();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_recharge_feedback:
                ActivityNavigator.openFeedback(this);
                break;
            default:
                break;
        }
    }

    /**
     * selectedView remembers the last tapped price view, so only one package is shown as selected
     * at a time.
     */
    class PackageAdapter extends CommonAdapter<TopUpPackageEntity>{

       View selectedView;
        public PackageAdapter(Context context, int layoutId, List<TopUpPackageEntity> datas) {
            super(context, layoutId, datas);
        }


        @Override
        protected void convert(ViewHolder holder, final TopUpPackageEntity entity, int position) {
            // Example: money 600 is shown as 6.0 through R.string.yuan.
            holder.setText(R.id.pay_value,getString(R.string.yuan, entity.getMoney() / 100.0f));

            holder.setOnClickListener(R.id.pay_value, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The previous selection is cleared first. Every tap, even on the package
                    // already selected, places a new order.
                    if (selectedView != null && selectedView != v)
                        selectedView.setSelected(false);
                    v.setSelected(true);
                    selectedView = v;
                    placeOrder(entity);
                }
            });

        }
    }
}
