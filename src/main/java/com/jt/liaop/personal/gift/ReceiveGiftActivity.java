/*
 * Fetches the gifts received by the user whose id arrives in the "uid" intent extra and shows them
 * in a four-column grid. bindRootView stores that id and sets up the grid, initViews sends a
 * signed request that carries it, and onRequestSuccess parses the JSON reply with Gson and
 * attaches an adapter that draws one cell per gift.
 */
package com.jt.liaop.personal.gift;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.jt.liaop.HeydoApplication;
import com.jt.liaop.R;
import com.jt.liaop.core.base.ui.BaseActivity;
import com.jt.liaop.core.constants.Const2.UrlConfig;
import com.jt.liaop.core.utils.AppUtil;
import com.jt.liaop.personal.entity.ReceiveGiftInfo;
import com.jt.liaop.util.RequestSigner;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.HashMap;
import java.util.List;

/**
 * TA收到的礼物
 */

public class ReceiveGiftActivity extends BaseActivity {
    private String userId;
    private RecyclerView recyclerView;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_recevive_gift;
    }

    @Override
    protected String getTitleText() {
        return "TA收到的礼物";
    }

    @Override
    protected void bindRootView(View rootView) {
        // userId must be set before requestReceivedGifts runs, because it is sent as the user_id
        // parameter.
        userId = getIntent().getStringExtra("uid");
        recyclerView = (RecyclerView) findViewById(R.id.rv);
        recyclerView.setLayoutManager(new GridLayoutManager(HeydoApplication.getAppContext(),4));
    }

    @Override
    protected void initViews() {
        requestReceivedGifts();
    }

    private void requestReceivedGifts() {
        // Unix seconds corrected by the server time offset. For example, 1700000000123 ms becomes
        // 1700000000, and an offset of 5 gives 1700000005, which is passed as text to
        // RequestSigner.sign.
        long timeStamp = System.currentTimeMillis() / 1000 + HeydoApplication.instance.getServerTimeOffset();
        HashMap<String, String> params =  new HashMap<>();
        params.put("guid", AppUtil.getGuid());
        params.put("user_id",  userId);
        String webOrderUrl = RequestSigner.sign(UrlConfig.GIFT_RECEIVED_URL, params, timeStamp + "");
        requestBuilder().url(webOrderUrl).build().execute();
    }

    @Override
    public void onRequestSuccess(int requestCode,String response) {
        // This activity sends only the gift request, so requestCode is not checked.
        Gson gson = new Gson();
        ReceiveGiftInfo receiveGiftInfo = gson.fromJson(response,ReceiveGiftInfo.class);
        List<ReceiveGiftInfo.DataBean> dataList = receiveGiftInfo.getData();
        // Each reply builds a new adapter that replaces any earlier one and is backed directly by
        // the parsed data list.
        recyclerView.setAdapter(new CommonAdapter<ReceiveGiftInfo.DataBean>(getApplicationContext(), R.layout.item_gift_user_home_activity,dataList) {
            @Override
            protected void convert(ViewHolder holder, ReceiveGiftInfo.DataBean dataBean, int i) {
                ImageView flowerIv = (ImageView) holder.getView(R.id.flower);
                holder.setText(R.id.name,dataBean.getName());
                // The count is shown with an x prefix, so 3 becomes "x3".
                holder.setText(R.id.num,"x"+dataBean.getGift_count());
                Glide.with(HeydoApplication.getAppContext()).load(dataBean.getLogo()).into(flowerIv);
            }
        });
    }

}
