/*
 * Lets the user choose a call price from a list fetched from the server. onCreate reads the
 * current price from the "audioPrice" extra and, when a network is available, requests the list;
 * the response builds a PriceAdapter that checkmarks the row whose price equals selectedPrice.
 * Tapping an enabled row updates selectedPrice, returns result code 33 with the row's desc and
 * redraws the list. Every call to finish first sends selectedPrice to the update-price endpoint,
 * so the choice is saved when the screen closes rather than at the moment of the tap.
 */
package com.jt.liaop.find.audio.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velnolio.adapter.BaseListAdapter;
import com.velnolio.adapter.ViewHolder;
import com.velnolio.utils.DensityUtils;
import com.velnolio.log.Logger;
import com.velnolio.requestdata.FProtocol;
import com.jt.liaop.HeydoApplication;
import com.jt.liaop.R;
import com.jt.liaop.core.base.placeholder.Placeholder;
import com.jt.liaop.core.base.ui.BaseActivity;
import com.jt.liaop.core.constants.Const2;
import com.jt.liaop.core.utils.AppUtil;
import com.jt.liaop.core.utils.NetworkNotifier;
import com.jt.liaop.core.utils.ToastUtil;
import com.jt.liaop.data.dao.JsonDao;
import com.velnolio.util.NetworkUtil;
import com.jt.liaop.util.RequestSigner;

import java.util.HashMap;
import java.util.List;

/**
 * 语音通话价格选择
 */
public class AudioOrderPriceActivity extends BaseActivity {

    /**
     * Key that routes the price-list response to its handler in onRequestSuccess and
     * onRequestError.
     */
    private static final int REQUEST_PRICE_LIST = 0x01;
    /**
     * Starts from the intent, changes when an enabled row is tapped, is compared against each row
     * when binding, and is sent to the server in finish.
     */
    private int selectedPrice;
    private ListView priceListView;
    private List<AudioOrderPriceEntity> priceEntities;
    private PriceAdapter priceAdapter;
    /**
     * Desc of the last tapped enabled row, returned to the caller as the "audioDesc" extra.
     */
    private String selectedDesc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.audio_order_price_activity);
        // Views are looked up before the request is started, because the response handler uses
        // priceListView directly.
        findViews();

        Intent intent = getIntent();
        if (intent != null) {
            // Without the extra the price starts at 0, and that value is what finish sends if no
            // row is tapped.
            selectedPrice  = intent.getIntExtra("audioPrice", 0);
        }

        // Without a network no list is requested and the screen stays empty, though finish still
        // sends the current price.
        if (NetworkUtil.isNetworkAvailable(this)) {
            requestPriceList();
        } else {
            NetworkNotifier.notifyNoNetwork(this);
        }
    }

    /**
     * onCreate sets the layout itself, so these base-class hooks return 0 or null or do nothing.
     */
    @Override
    protected int getLayoutId() {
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

    private void findViews() {
        priceListView = (ListView) findViewById(R.id.listview_order_price);
        initTitleBar();
    }

    /**
     * The back control closes the screen through finish, which also saves the current price.
     */
    private void initTitleBar() {
        View backView = findViewById(R.id.ll_btn_back);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView titleView = (TextView) findViewById(R.id.tv_title_bar);
        titleView.setText("设置通话收益");
    }

    private static final String BASE_URL = "http://www.service-host.example/app_handle/";

    /**
     * Signs a request carrying only the device guid, with the timestamp in seconds shifted by the
     * server offset.
     */
    private void requestPriceList() {
        long timeStamp = System.currentTimeMillis() / 1000 + HeydoApplication.instance.getServerTimeOffset();
        String time = String.valueOf(timeStamp);
        HashMap<String, String> params = new HashMap<>();
        params.put(Const2.ParamKeys.GUID, AppUtil.getGuid());
        String url = RequestSigner.sign(Const2.UrlConfig.AUDIO_PRICE_LIST_URL, params, time);
        requestBuilder().url(url).requestKey(REQUEST_PRICE_LIST).build().execute();
    }

    private void requestPriceConfig() {
        long timeStamp = System.currentTimeMillis() / 1000 + HeydoApplication.instance.getServerTimeOffset();
        String time = String.valueOf(timeStamp);
        HashMap<String, String> params = new HashMap<>();
        params.put(Const2.ParamKeys.GUID, AppUtil.getGuid());
        String url = RequestSigner.sign(Const2.UrlConfig.VIDEO_PRICE_LIST_URL, params, time);
        requestBuilder().url(url).requestKey(REQUEST_PRICE_LIST).build().execute();
    }

    @Override
    public void onRequestSuccess(int requestType, String json) {
        super.onRequestSuccess(requestType, json);
        switch (requestType) {
            case REQUEST_PRICE_LIST:
                priceEntities = JsonDao.parseAudioOrderPrices(json);
                priceAdapter = new PriceAdapter(this, priceEntities);
                priceListView.setAdapter(priceAdapter);
                break;
        }
    }

    @Override
    public void onRequestError(int requestType, FProtocol.NetDataProtocol.ResponseStatus rs, String json) {
        super.onRequestError(requestType, rs, json);
        switch (requestType) {
        case REQUEST_PRICE_LIST:
            ToastUtil.showShortToast(this, "获取价格列表失败");
            break;
        }
    }

    @Override
    public void finish() {
        savePrice(selectedPrice);
        super.finish();
    }

    /**
     * Sends the guid and the given price to the update-price endpoint; no request key is set and
     * the outcome is not used here.
     */
    private void savePrice(int selectedPrice) {
        long timeStamp = System.currentTimeMillis() / 1000 + HeydoApplication.instance.getServerTimeOffset();
        String time = String.valueOf(timeStamp);
        HashMap<String, String> params = new HashMap<>();
        params.put(Const2.ParamKeys.GUID, AppUtil.getGuid());
        params.put(Const2.ParamKeys.PRICE, String.valueOf(selectedPrice));
        String url = RequestSigner.sign(Const2.UrlConfig.AUDIO_UPDATE_PRICE_URL, params, time);
        requestBuilder().url(url).build().execute();
    }

    /**
     * Row data parsed from the price list: desc is the shown label, price is matched against
     * selectedPrice, check_is_ok decides whether the row can be chosen, and limit_time is shown
     * divided by 60.
     */
    public class AudioOrderPriceEntity extends Placeholder {
        String desc;
        int limit_time;
        int price;
        boolean check_is_ok;
    }

    /**
     * List adapter that binds each price row and owns its click handling, writing the choice back
     * into the activity's fields.
     */
    public class PriceAdapter extends BaseListAdapter<AudioOrderPriceEntity> {

        public PriceAdapter(Context context, List<AudioOrderPriceEntity> data) {
            super(context, data);
        }

        @Override
        protected int getLayoutId(int position) {
            return R.layout.audio_order_list_item;
        }

        @Override
        protected void fillViewData(View convertView, int position){
            final AudioOrderPriceEntity entity = getItem(position);
            ImageView markAudioPrice = ViewHolder.findView(convertView, R.id.mark_audio_price);
            TextView tvAudioPrice = ViewHolder.findView(convertView, R.id.tv_audio_price);
            View rootView = ViewHolder.findView(convertView, R.id.root_view);
            TextView tvLimitTime = ViewHolder.findView(convertView, R.id.tv_limit_time);
            View itemView = ViewHolder.findView(convertView, R.id.item_view);
            View divider = ViewHolder.findView(convertView, R.id.divider);

            // Choosable rows get a lighter background and darker text; other rows are drawn
            // greyer.
            if (entity.check_is_ok) {
                itemView.setBackgroundColor(0xFFFDFDFD);
                tvAudioPrice.setTextColor(0xFF444444);
                tvLimitTime.setTextColor(0xFF686868);
            } else {
                itemView.setBackgroundColor(0xFFF8F8F8);
                tvAudioPrice.setTextColor(0xFF686868);
                tvLimitTime.setTextColor(0xFF999999);
            }

            tvAudioPrice.setText(entity.desc);
            // Every row whose price equals selectedPrice is checkmarked; with selectedPrice 30,
            // all rows priced 30 show the mark.
            markAudioPrice.setImageResource(entity.price == selectedPrice ? R.drawable.wd_cz_xuanzhong : R.drawable.wd_cz_weixuanzhong);
            Logger.e("pricelog", "entity price is " + entity.price + " current price is " + selectedPrice);
            // limit_time is divided by 60 with integer division, so 90 is shown as 1 and 600 as
            // 10.
            tvLimitTime.setText(getString(R.string.hint_order_limit_time, entity.limit_time / 60));

            // The first row gets 10 dp bottom padding and hides its divider and limit-time text;
            // other rows reset all three, since list rows are recycled.
            if(position == 0){
                rootView.setPadding(0, 0, 0, DensityUtils.dp2px(getContext(), 10));
                divider.setVisibility(View.GONE);
                tvLimitTime.setVisibility(View.GONE);
            }else{
                rootView.setPadding(0, 0, 0, 0);
                divider.setVisibility(View.VISIBLE);
                tvLimitTime.setVisibility(View.VISIBLE);
            }

            // A new listener is set on each bind so it captures the entity now shown in this
            // recycled row.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps on rows whose check_is_ok is false are ignored.
                    if (entity.check_is_ok) {
                        selectedPrice = entity.price;
                        selectedDesc = entity.desc;
                        Intent intent = new Intent()
                                .putExtra("audioDesc", selectedDesc);
                        // The result uses code 33 rather than RESULT_OK and carries only the desc;
                        // the price itself reaches the server through finish.
                        AudioOrderPriceActivity.this.setResult(33, intent);
                        // Redraws every row so the checkmark moves to the newly chosen price.
                        notifyDataSetChanged();
                    }
                }
            });
        }
    }
}
