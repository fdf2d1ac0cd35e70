/*
 * Shows the user's diamond balance and a list of packages, in top-up mode or exchange mode as
 * chosen by the from_exchange extra. initViews requests the current user and then, by mode, either
 * the signed top-up package list or the exchange list. Each success callback stores what it parsed
 * and calls onInitialized, which rebuilds the list adapter from whatever has arrived so far. In
 * top-up mode a price tap opens PayActivity, and any return from it refreshes the user so the
 * balance updates. A broadcast carrying the finish-talk action closes the page.
 */
package com.jt.liaop.personal.me;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velnolio.requestdata.FProtocol;
import com.velnolio.view.ListViewForInner;
import com.jt.liaop.HeydoApplication;
import com.jt.liaop.R;
import com.jt.liaop.core.base.ui.BaseActivity;
import com.jt.liaop.core.constants.Const2;
import com.jt.liaop.core.utils.ActivityNavigator;
import com.jt.liaop.core.utils.AppUtil;
import com.jt.liaop.core.utils.ToastUtil;
import com.jt.liaop.data.dao.JsonDao;
import com.jt.liaop.data.model_new.ExchangeEntity;
import com.jt.liaop.data.model_new.TopUpPackageEntity;
import com.jt.liaop.data.model_new.UserEntity;
import com.jt.liaop.data.model_new.UserInfo;
import com.jt.liaop.personal.pay.PayActivity;
import com.jt.liaop.util.RequestSigner;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Name : TopUpExchangeActivity
 * <p>
 * Description : 充值列表，礼包充值，钻石兑换页面逻辑
 */
public class TopUpExchangeActivity extends BaseActivity {


    /**
     * Request keys that route responses in onRequestSuccess and onRequestError: 30 is the user
     * refresh, 31 the top-up packages and 32 the exchange list.
     */
    private static final int PAY_REQUEST_CODE = 30;
    private static final int EXCHANGE_REQUEST_CODE = 31;
    private static final int EXCHANGE_LIST_REQUEST_CODE = 32;

    private TextView personalBalanceView;
    private TextView balanceDescView;
    private TextView payDescView;
    private ListViewForInner packageList;
    private UserInfo userInfo;
    private UserEntity userEntity;
    private TextView rechargeFeedbackView;
    private boolean unusedFlag;
    /**
     * Both lists stay null until their request succeeds; the user and list responses can arrive in
     * either order, so onInitialized checks them for null.
     */
    private List<TopUpPackageEntity> topUpPackages = null;
    private List<ExchangeEntity> exchangeEntities = null;
    // 来自钻石兑换
    private boolean fromExchange = false;
    /**
     * Closes the page when a broadcast with the finish-talk action arrives.
     */
    BroadcastReceiver balanceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Const2.AgoraActions.ACTION_FINISH_TALK)) {
                finish();
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.pay_activity;
    }


    @Override
    protected String getTitleText() {
        return getString(R.string.str_charge);
    }


    @Override
    protected void bindRootView(View rootView) {
        personalBalanceView = (TextView) findViewById(R.id.personal_balance_value);
        balanceDescView = (TextView) findViewById(R.id.personal_balance_desc);
        payDescView = (TextView) findViewById(R.id.pay_desc);
        packageList = (ListViewForInner) findViewById(R.id.pay_list);
        rechargeFeedbackView = (TextView) findViewById(R.id.tv_recharge_feedback);
        // Underlines the feedback link text.
        rechargeFeedbackView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    }


    @Override
    protected void initViews() {
        userInfo = HeydoApplication.instance.getUserInfo();
        // Without extras the page stays in top-up mode.
        if (getIntent() != null && getIntent().getExtras() != null) {
            fromExchange = getIntent().getExtras().getBoolean("from_exchange", false);
        }

        // The user request is sent in both modes. Its response alone also calls onInitialized,
        // which then sets an adapter with no rows until a list arrives.
        requestWithCurrentUser(PAY_REQUEST_CODE);

        if (fromExchange) {
            balanceDescView.setText(R.string.personal_exchange_desc);
            payDescView.setText(R.string.exchange_desc);
            // In exchange mode the balance drawables are removed, and onInitialized does not write
            // a balance.
            personalBalanceView.setCompoundDrawables(null, null, null, null);
            requestPackages();
        } else {
            loadTopUpPackages();
        }

        rechargeFeedbackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.openFeedback(TopUpExchangeActivity.this);
            }
        });
        // 收到广播后关闭本页
        IntentFilter filter = new IntentFilter();
        filter.addAction(Const2.AgoraActions.ACTION_FINISH_TALK);
        AppUtil.registerOwnReceiver(this, balanceReceiver, filter);

    }

    @Override
    public void onRequestError(int requestId, FProtocol.NetDataProtocol.ResponseStatus status, String response) {
        super.onRequestError(requestId, status, response);
        // Each request key hides the loading dialog on failure, so a failed request does not leave
        // it on screen.
        switch (requestId) {
            case PAY_REQUEST_CODE:
                hideLoading();
                break;
            case EXCHANGE_REQUEST_CODE:
                hideLoading();
                break;
            case EXCHANGE_LIST_REQUEST_CODE:
                hideLoading();
                break;
        }
    }

    @Override
    public void onRequestSuccess(int requestId, String response) {
        switch (requestId) {
            case PAY_REQUEST_CODE:
                hideLoading();
                // Only a successful user replaces the cached one; onInitialized runs before the
                // application copy is updated but reads the userEntity field, which is already
                // set.
                userEntity = JsonDao.parseUser(response);
                if (userEntity.isSucc()) {
                    onInitialized();
                    userInfo.setUser(userEntity);
                    HeydoApplication.instance.setUserInfo(userInfo);
                }
                break;
            case EXCHANGE_REQUEST_CODE:
                hideLoading();
                //显示套餐
                topUpPackages = JsonDao.parseTopUpPackages(response);

                onInitialized();
                break;
            case EXCHANGE_LIST_REQUEST_CODE:
                hideLoading();
                exchangeEntities = JsonDao.parseExchangeList(response);
                onInitialized();
                break;
        }
    }

    private void requestPackages() {
        showLoadingDialog(true);

        String timestamp = String.valueOf(System.currentTimeMillis() / 1000 + HeydoApplication.instance.getServerTimeOffset());
        Map<String, String> params = new HashMap<>();
        params.put("guid", AppUtil.getGuid());

        // Signs as a GET and then fills guid, timestamp and signature into PAY_RULES_URL with
        // String.format, so that constant needs three string slots in that order.
        String signature = RequestSigner.sign("GET", Const2.UrlConfig.PAY_RULES_URL, params, timestamp);
        requestBuilder().url(String.format(Const2.UrlConfig.PAY_RULES_URL, AppUtil.getGuid(), timestamp, signature)).requestKey(EXCHANGE_LIST_REQUEST_CODE).build().execute();
    }


    private void loadTopUpPackages() {
        showLoadingDialog(true);

        String timestamp = String.valueOf(System.currentTimeMillis() / 1000 + HeydoApplication.instance.getServerTimeOffset());
        Map<String, String> params = new HashMap<>();
        params.put(Const2.ParamKeys.GUID, AppUtil.getGuid());
        params.put(Const2.ParamKeys.FLAG, "1");
        // Sends guid and flag "1" through the RequestSigner variant that returns the full signed
        // URL; key 31 routes the parsed result into topUpPackages.
        final String signedUrl = RequestSigner.sign(Const2.UrlConfig.PAY_RULES_URL, params, timestamp);
        requestBuilder().url(signedUrl).requestKey(EXCHANGE_REQUEST_CODE).build().execute();
    }

    @Override
    protected void onInitialized() {
        // The balance is shown only in top-up mode and only once the user has loaded.
        if (userEntity != null && !fromExchange) {
            personalBalanceView.setText(userEntity.getDiamond() + "");
        }
        // A new adapter is built on every call, so each response resets the list to the data known
        // at that point.
        PackageAdapter adapter = new PackageAdapter(this);
        if (topUpPackages != null) {
            adapter.setData(topUpPackages, fromExchange);
        }
        if (exchangeEntities != null) {
        }
        packageList.setAdapter(adapter);

        rechargeFeedbackView.setVisibility(View.VISIBLE);
    }

    /**
     * Any returning activity, whatever its request or result code, triggers a user refresh so a
     * completed payment shows in the balance.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        requestWithCurrentUser(PAY_REQUEST_CODE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the receiver registered in initViews.
        unregisterReceiver(balanceReceiver);
    }

    private class PackageAdapter extends BaseAdapter {

        private List<TopUpPackageEntity> packages;
        private boolean isExchange;
        private DecimalFormat moneyFormat = new DecimalFormat("#0.00");
        private Context context;

        public PackageAdapter(Context context) {
            this.context = context;
        }

        public void setData(List<TopUpPackageEntity> packages, boolean isExchange) {
            this.packages = packages;
            this.isExchange = isExchange;
        }


        @Override
        public int getCount() {
            // An adapter whose data was never set reports zero rows.
            return packages != null ? packages.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return packages != null ? packages.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PackageViewHolder holder;
            // Rows are inflated once and their views cached in the tag; recycled rows reuse the
            // holder and have every field rebound below.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.top_up_package_item, null);
                holder = new PackageViewHolder();
                holder.diamondValueView = (TextView) convertView.findViewById(R.id.diamond_value_and_diamond);
                holder.payValueView = (TextView) convertView.findViewById(R.id.pay_value);
                holder.bonusView = (TextView) convertView.findViewById(R.id.diamond_bonus);
                holder.activityDescView = (TextView) convertView.findViewById(R.id.activity_desc);
                convertView.setTag(holder);
            } else {
                holder = (PackageViewHolder) convertView.getTag();
            }
            final TopUpPackageEntity item = (TopUpPackageEntity) getItem(position);
            holder.diamondValueView.setText(getString(R.string.diamond, item.getDiamon()));
            // Money is in hundredths. Example: 600 gives 6.0, whole and at least 1, so it shows
            // "6"; 650 shows "6.50"; 50 gives 0.5, below 1, so it shows "0.50".
            float value = item.getMoney() / 100.0f;
            String stringValue = (value >= 1.0f && item.getMoney() % 100 == 0) ? ((int) value) + "" : moneyFormat.format(value);
            holder.payValueView.setText(getString(R.string.yuan, stringValue));
            // The listener is set again on every bind so a recycled row acts on its current item.
            holder.payValueView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isExchange) {
                        showDevelopingToast(item);
                    } else {
                        goToPay(item);
                    }
                }
            });

            final int freeDiamond = Integer.valueOf(item.getFree_diamon());
            // The bonus label appears only for a non-zero free diamond count and is hidden
            // otherwise, so recycled rows do not keep a stale bonus.
            if (freeDiamond != 0) {
                holder.bonusView.setVisibility(View.VISIBLE);
                holder.bonusView.setText(getString(R.string.str_plus, freeDiamond));
            } else {
                holder.bonusView.setVisibility(View.GONE);
            }

            // The description is hidden when it is null, empty or the literal "None".
            if (TextUtils.isEmpty(item.getActivity_desc()) || item.getActivity_desc().equals("None")) {
                holder.activityDescView.setVisibility(View.GONE);
            } else {
                holder.activityDescView.setText(item.getActivity_desc());
                holder.activityDescView.setVisibility(View.VISIBLE);
            }
            return convertView;
        }

        private void showDevelopingToast(TopUpPackageEntity item) {
            // In exchange mode a price tap shows a toast with the package money instead of paying.
            ToastUtil.showShortToast(context, "开发中票房兑换 " + item.getMoney());
        }

        /**
         * Passes the package as the good_entity extra; request code 0 is never checked, because
         * onActivityResult refreshes on any return.
         */
        private void goToPay(TopUpPackageEntity item) {
            // 来自充值
            Intent intent = new Intent(TopUpExchangeActivity.this, PayActivity.class);
            intent.putExtra("good_entity", item);
            startActivityForResult(intent, 0);
        }

        /**
         * Per-row cache of views, stored in the row's tag.
         */
        private class PackageViewHolder {
            private TextView labelView;
            private TextView diamondValueView;
            private TextView payValueView;
            private TextView bonusView;
            private TextView activityDescView;
        }
    }

}
