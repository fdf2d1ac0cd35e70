/*
 * Earnings summary screen: it requests the profit totals once when views are set up and shows each
 * amount divided by 100. The friend and own revenue values are kept in fields and passed to the
 * detail screens opened from the two rows. The title-bar text opens the withdrawal record list. A
 * separate button only shows a toast.
 */
package com.jt.liaop.personal.me;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jt.liaop.HeydoApplication;
import com.jt.liaop.R;
import com.jt.liaop.core.base.ui.BaseActivity;
import com.jt.liaop.core.constants.Const2;
import com.jt.liaop.core.utils.AppUtil;
import com.jt.liaop.core.utils.ToastUtil;
import com.jt.liaop.personal.entity.ProfitInfo;
import com.jt.liaop.util.RequestSigner;

import java.util.HashMap;

/**
 * 我的收益
 */
public class TotalProfitsActivity extends BaseActivity implements View.OnClickListener{
    private TextView withdrawProfitText;
    private TextView profitText;
    private TextView incomeText;
    private TextView totalIncomeText;
    private TextView levelText;
    /**
     * Both stay 0 until a successful response arrives, so tapping a row earlier passes 0 to the
     * detail screen.
     */
    private int friendRevenue;
    private int myRevenue;
    private static final int REQUEST_PROFITS = 0X888;

    @Override
    protected int getLayoutId() {
        return R.layout.total_prpfits;
    }

    @Override
    protected String getTitleText() {
        return "总收益";
    }

    @Override
    protected void bindRootView(View rootView) {
        withdrawProfitText = (TextView) findViewById(R.id.withdraw_profit);
        levelText = ((TextView) findViewById(R.id.tv_level));
        incomeText = ((TextView) findViewById(R.id.tv_income));
        totalIncomeText = ((TextView) findViewById(R.id.total_income));
        findViewById(R.id.layout_level).setOnClickListener(this);
        //邀请新人收益
        findViewById(R.id.layout_income).setOnClickListener(this);
        // This button only shows a long toast and makes no request.
        findViewById(R.id.button_submit_identy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtil.showLongToast(getApplicationContext(), "微信搜索关注“星辰互动”领取红包");
            }
        });
        // getRightText is the title-bar text view from BaseActivity.
        TextView rightText = getRightText();
        rightText.setText("提现记录");
        //查看提现记录
        rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(TotalProfitsActivity.this,WithDrawRecordActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initViews() {
        // A single request per creation; there is no refresh here.
        requestProfits();
    }

    private void requestProfits() {
        // Unix seconds adjusted by the server time offset, signed together with the params.
        String stamp = String.valueOf(System.currentTimeMillis() / 1000 + HeydoApplication.instance.getServerTimeOffset());
        HashMap<String, String> params = new HashMap<>();
        params.put("guid", AppUtil.getGuid());
        String s = RequestSigner.sign(Const2.UrlConfig.WITHDRAW_INFO_URL, params, stamp);
        requestBuilder().url(s).requestKey(REQUEST_PROFITS).build().execute();
        }

    @Override
    public void onRequestSuccess(int requestCode, String json) {
        // Responses are not told apart by requestCode, since REQUEST_PROFITS is the only request
        // this class issues.
        super.onRequestSuccess(requestCode, json);
        Gson gson = new Gson();
        ProfitInfo info = gson.fromJson(json, ProfitInfo.class);
        // Any other status leaves every text and both fields untouched.
        if ("success".equals(info.getStatus())) {
            // Divided as a double, e.g. 12345 shows as 123.45; the other amounts are divided as
            // floats.
            withdrawProfitText.setText(getString(R.string.yuan, info.getData().getWithdraw_money() / 100.0D));
            friendRevenue=info.getData().getFriend_revenue();
            incomeText.setText(getString(R.string.yuan, friendRevenue/100F));
            myRevenue=info.getData().getMy_revenue();
            levelText.setText(getString(R.string.yuan,myRevenue/ 100F));
            totalIncomeText.setText(getString(R.string.yuan,info.getData().getTotal_revenue()/ 100F));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_level: { //跳转到我的收益界面
                Intent intent = new Intent(TotalProfitsActivity.this, MyProfits.class);
                // Passes the value stored from the last successful response.
                intent.putExtra("my_revenue", myRevenue);
                startActivity(intent);
                break;
            }
            case R.id.layout_income:{//邀请新人收益
                Intent intent = new Intent(TotalProfitsActivity.this, InviteProfitsAcitivity.class);
                intent.putExtra("friend_revenue",friendRevenue);
                startActivity(intent);
                break;
                }
            }
        }
}
