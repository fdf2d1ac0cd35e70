/*
 * Lets the user choose the video price from a list sent by the server, and reports the choice when
 * the screen closes. onCreate reads the current price from the videoPrice extra, then requests the
 * list if the network is up. The response fills a list whose rows mark the entry that matches
 * selectedPrice. Tapping a row updates selectedPrice and sets a result carrying that row's
 * description. Every call to finish, including the one from the title-bar back button, sends
 * selectedPrice to the server before the screen closes.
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
 * 设置视频收益
 */
public class VideoOrderPriceActivity extends BaseActivity {
    private static final String BASE_URL = "http://www.app-server.example/handle/";
    /**
     * Request key for the price-list calls; onRequestSuccess and onRequestError match on it.
     */
    private static final int REQUEST_PRICE_LIST = 1;
    private ListView priceListView;
    private List<AudioOrderPriceActivity.AudioOrderPriceEntity> priceList;
    /**
     * Price currently marked. It starts from the caller's extra (0 if absent) and is the value
     * finish reports.
     */
    private int selectedPrice;
    private PriceAdapter priceAdapter;
    private String selectedDesc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.audio_order_price_activity);
        findViews();

        Intent intent = getIntent();
        if (intent != null) {
            // Once the list loads, rows whose price equals this value get the selected icon.
            selectedPrice = intent.getIntExtra("videoPrice", 0);
        }
        // Without a network only a notice is shown and the list stays empty, yet finish still
        // reports the starting price.
        if (NetworkUtil.isNetworkAvailable(this)) {
            loadVideoPrices();
        } else {
            NetworkNotifier.notifyNoNetwork(this);
        }
    }

    private void findViews() {
        priceListView = (ListView) findViewById(R.id.listview_order_price);
        initTitleBar();
    }

    private void initTitleBar() {
        findViewById(R.id.ll_btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView tvTitle = (TextView) findViewById(R.id.tv_title_bar);
        tvTitle.setText("设置视频收益");
    }

    private void loadAudioPrices() {
        String time = String.valueOf(System.currentTimeMillis() / 1000 + HeydoApplication.instance.getServerTimeOffset());
        final HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put(Const2.ParamKeys.GUID, AppUtil.getGuid());
        String mUrl = RequestSigner.sign(Const2.UrlConfig.AUDIO_PRICE_LIST_URL, paramsMap, time);
        requestBuilder()
                .url(mUrl)
                .requestKey(REQUEST_PRICE_LIST)
                .build()
                .execute();
    }

    /**
     * Signs the video price-list URL with the device GUID and a timestamp in seconds shifted by
     * the server time offset, then sends it under REQUEST_PRICE_LIST.
     */
    private void loadVideoPrices() {
        String time = String.valueOf(System.currentTimeMillis() / 1000 + HeydoApplication.instance.getServerTimeOffset());
        final HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put(Const2.ParamKeys.GUID, AppUtil.getGuid());
        String mUrl = RequestSigner.sign(Const2.UrlConfig.VIDEO_PRICE_LIST_URL, paramsMap, time);
        requestBuilder()
                .url(mUrl)
                .requestKey(REQUEST_PRICE_LIST)
                .build()
                .execute();
    }

    @Override
    public void onRequestSuccess(int requestCode, String json) {
        super.onRequestSuccess(requestCode, json);
        switch (requestCode) {
            case REQUEST_PRICE_LIST:
                // Video prices are parsed with the same parser and entity type as audio order
                // prices.
                priceList = JsonDao.parseAudioOrderPrices(json);
                priceAdapter = new PriceAdapter(this, priceList);
                priceListView.setAdapter(priceAdapter);
                break;
        }
    }

    public class PriceAdapter extends BaseListAdapter<AudioOrderPriceActivity.AudioOrderPriceEntity> {

        public PriceAdapter(Context context, List<AudioOrderPriceActivity.AudioOrderPriceEntity> data) {
            super(context, data);
        }

        @Override
        protected int getLayoutId(int position) {
            return R.layout.audio_order_list_item;
        }

        @Override
        protected void fillViewData(View convertView, int position) {
            final AudioOrderPriceActivity.AudioOrderPriceEntity entity = (AudioOrderPriceActivity.AudioOrderPriceEntity) getItem(position);
            ImageView priceIcon = (ImageView) ViewHolder.findView(convertView, R.id.mark_audio_price);
            TextView priceText = (TextView) ViewHolder.findView(convertView, R.id.tv_audio_price);
            View rootView = ViewHolder.findView(convertView, R.id.root_view);
            TextView limitTime = (TextView) ViewHolder.findView(convertView, R.id.tv_limit_time);
            // Hidden at first; the position check below sets its final visibility.
            limitTime.setVisibility(View.GONE);

            View itemView = ViewHolder.findView(convertView, R.id.item_view);
            View divider = ViewHolder.findView(convertView, R.id.divider);
            // Entities with check_is_ok get a lighter background and darker text; all others are
            // drawn greyed.
            if (entity.check_is_ok) {
                itemView.setBackgroundColor(0xfffdfdfd);
                priceText.setTextColor(0xff444444);
                limitTime.setTextColor(0xff686868);
            } else {
                itemView.setBackgroundColor(0xfff8f8f8);
                priceText.setTextColor(0xff686868);
                limitTime.setTextColor(0xff999999);
            }
            priceText.setText(entity.desc);
            // The icon compares prices, not positions, so a starting price that is not in the list
            // leaves every row unmarked.
            priceIcon.setImageResource(entity.price == selectedPrice ? R.drawable.wd_cz_xuanzhong : R.drawable.wd_cz_weixuanzhong);
            Logger.e("devlog", "entity price is " + entity.price + " current price is " + selectedPrice);

            // The first row gets 10dp of bottom padding and no divider or limit-time text; every
            // later row shows both.
            if (position == 0) {
                rootView.setPadding(0, 0, 0, DensityUtils.dp2px(getContext(), 10f));
                divider.setVisibility(View.GONE);
                limitTime.setVisibility(View.GONE);
            } else {
                rootView.setPadding(0, 0, 0, 0);
                divider.setVisibility(View.VISIBLE);
                limitTime.setVisibility(View.VISIBLE);
            }


            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Result code 44 with the videoDesc extra is set on each tap, so the last
                    // tapped row wins. Without a tap the activity keeps its default result.
                    selectedPrice = entity.price;
                    selectedDesc = entity.desc;
                    setResult(44, new Intent().putExtra("videoDesc", selectedDesc));
                    notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void bindRootView(View rootView) {

    }

    @Override
    protected void initViews() {

    }

    @Override
    protected String getTitleText() {
        return null;
    }

    /**
     * Only failures of the price-list request show a toast.
     */
    @Override
    public void onRequestError(int requestCode, FProtocol.NetDataProtocol.ResponseStatus responseStatus, String msg) {
        super.onRequestError(requestCode, responseStatus, msg);
        switch (requestCode) {
            case REQUEST_PRICE_LIST:
                ToastUtil.showShortToast(this, "获取价格列表失败");
                break;
        }
    }

    // 退出时把当前选中的价格提交给服务器
    @Override
    public void finish() {
        // Runs before super.finish, so the price is sent on every exit path, even when no row was
        // tapped. For example, opening with videoPrice 30 and pressing back sends 30.
        reportSelectedPrice(selectedPrice);
        super.finish();
    }

    /**
     * Builds the signed update URL from the GUID and the price the same way the list loaders do,
     * and sends it without a request key.
     */
    private void reportSelectedPrice(int price) {
        String time = String.valueOf(System.currentTimeMillis() / 1000 + HeydoApplication.instance.getServerTimeOffset());
        final HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put(Const2.ParamKeys.GUID, AppUtil.getGuid());
        paramsMap.put(Const2.ParamKeys.PRICE, String.valueOf(price));
        String mUrl = RequestSigner.sign(Const2.UrlConfig.VIDEO_UPDATE_PRICE_URL, paramsMap, time);
        requestBuilder()
                .url(mUrl)
                .build()
                .execute();
    }
}
