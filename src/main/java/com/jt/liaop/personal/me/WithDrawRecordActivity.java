/*
 * Withdrawal history screen: it requests the records once, shows the total as yuan and lists each
 * record with its amount, status label and date. When the adapter has no rows, the list view shows
 * the empty layout instead.
 */
package com.jt.liaop.personal.me;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.velnolio.adapter.BaseListAdapter;
import com.google.gson.Gson;
import com.jt.liaop.R;
import com.jt.liaop.core.base.ui.BaseActivity;
import com.jt.liaop.core.constants.Const2;
import com.jt.liaop.core.utils.AppUtil;
import com.jt.liaop.core.utils.DateUtils;
import com.jt.liaop.personal.entity.WithDrawInfo;
import com.jt.liaop.util.RequestSigner;

import java.util.HashMap;
import java.util.List;

/**
 * Description:  显示用户提现记录
 */
public class WithDrawRecordActivity extends BaseActivity{
    /**
     * The only request key this screen uses; the response handler does not check it.
     */
    private static final int REQUEST_RECORDS = 0X888;
    /**
     * Shows the total from the response's sum field.
     */
    private TextView withdrawNumberText;
    private ListView recordList;
    private TextView moneyText;
    /**
     * These hold the views of whichever row the adapter bound last; each fillViewData call
     * overwrites them.
     */
    private TextView dateText;
    private TextView statusText;

    @Override
    protected int getLayoutId() {
        return R.layout.withdraw_record;
    }

    @Override
    protected String getTitleText() {
        return "领取记录";
    }

    @Override
    protected void bindRootView(View rootView) {
        withdrawNumberText = (TextView) findViewById(R.id.withdraw_number);
        recordList = ((ListView) findViewById(R.id.listview));
        View emptyLayout = findViewById(R.id.empty_layout);
        // The framework swaps in the empty layout whenever the adapter has no rows.
        recordList.setEmptyView(emptyLayout);
    }

    @Override
    protected void initViews() {
        requestRecords();
    }

    private void requestRecords() {
        HashMap<String, String> params = new HashMap<>();
        params.put("guid", AppUtil.getGuid());
        String s = RequestSigner.sign(Const2.UrlConfig.WITHDRAW_RECORD2_URL, params, requestStamp);
        requestBuilder().url(s).requestKey(REQUEST_RECORDS).build().execute();
    }

    @Override
    public void onRequestSuccess(int requestCode, String json) {
        super.onRequestSuccess(requestCode, json);
        Gson gson = new Gson();
        // Logs the raw JSON under the "dev" tag at error level.
        Log.e("dev","提现数据 success: "+json);
        WithDrawInfo info = gson.fromJson(json, WithDrawInfo.class);
        // Logs the record count and the sum.
        Log.e("dev", "提现记录集合大小 : "+info.getData().size()+",提现次数"+info.getSum());
        // e.g. a sum of 50000 shows as 500.0.
        withdrawNumberText.setText(getString(R.string.yuan, info.getSum()/100F));
        // A new adapter replaces any earlier one on each response.
        WithDrawRecordAdapter adapter=new WithDrawRecordAdapter(getApplicationContext(),info.getData());
        recordList.setAdapter(adapter);
    }
    /**
     * Inner class so it can use the activity's getString and its row view fields.
     */
    class WithDrawRecordAdapter extends BaseListAdapter<WithDrawInfo.DataBean>{
        public WithDrawRecordAdapter(Context context, List<WithDrawInfo.DataBean> data) {
            super(context, data);
        }

        @Override
        protected int getLayoutId(int viewType) {
            return R.layout.withdraw_record_item;
        }

        @Override
        protected void fillViewData(View convertView, int position) {
            // Views are looked up on every bind, because no holder is cached.
            moneyText = ((TextView) convertView.findViewById(R.id.withdraw_record_money));
            dateText = ((TextView) convertView.findViewById(R.id.withdraw_record_date));
            statusText = ((TextView) convertView.findViewById(R.id.withdraw_record_status));
            WithDrawInfo.DataBean dataBean = (WithDrawInfo.DataBean) getItem(position);
            int itemStatus = dataBean.getStatus();
            moneyText.setText(getString(R.string.yuan, dataBean.getRequest_money()/100F));
            // The status decides both the label and which timestamp is shown: 0 and 1 use the
            // request time, 2 the fill-in time and 3 the feedback time. Any other value leaves the
            // status and date text unchanged.
            switch (itemStatus){
                case 0:{
                    statusText.setText("已提交");
                    dateText.setText(DateUtils.formatDate(dataBean.getRequest_time()));
                    break;
                }
                case 1: {
                    statusText.setText("审核中");
                    dateText.setText(DateUtils.formatDate(dataBean.getRequest_time()));
                    break;
                }
                case 2:{
                    statusText.setText("已提现");
                    dateText.setText(DateUtils.formatDate(dataBean.getFillin_time()));
                    break;
                }
                case 3:{
                    statusText.setText("被驳回");
                    dateText.setText(DateUtils.formatDate(dataBean.getFeedback_time()));
                    break;
                }
            }
        }
    }

}
