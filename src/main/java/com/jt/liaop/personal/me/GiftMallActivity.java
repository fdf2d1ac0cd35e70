/*
 * Lists gifts in a three-column grid and opens a send dialog for the one tapped. bindRootView
 * shows the user's diamond balance, attaches the adapter to the gifts list and starts a signed
 * request for the gift list. onRequestSuccess parses the reply with Gson, appends its entries to
 * that same list and tells the adapter to redraw. Tapping a cell packs that gift's fields into a
 * Bundle for GiftSendDialog, and the recharge button opens ReChargeActivity.
 */
package com.jt.liaop.personal.me;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jt.liaop.HeydoApplication;
import com.jt.liaop.R;
import com.jt.liaop.core.base.ui.BaseActivity;
import com.jt.liaop.core.constants.Const2.UrlConfig;
import com.jt.liaop.core.utils.AppUtil;
import com.jt.liaop.personal.entity.GiftInfo;
import com.jt.liaop.util.RequestSigner;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GiftMallActivity extends BaseActivity {

    /**
     * Key handed to requestBuilder so onRequestSuccess can tell this response apart from others.
     */
    private static final int REQUEST_CODE_GIFT_LIST = 0x888;
    private RecyclerView recyclerView;
    /**
     * Backing list passed to the adapter; responses are added to it in place, so new entries show
     * once notifyDataSetChanged is called.
     */
    private List<GiftInfo.GiftListBean> gifts = new ArrayList<>();
    private GiftAdapter adapter;
    /**
     * Holds the list from the latest successful response; it is only used as the source for
     * addAll.
     */
    private List<GiftInfo.GiftListBean> giftList;
    private LinearLayout moneyLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.gift_mall;
    }

    @Override
    protected String getTitleText() {
        return "礼物商城";
    }

    private void requestGiftList() {
        // Seconds since the epoch, shifted by the application's stored server offset, e.g. local
        // 1000 with offset 5 gives 1005.
        long currentTime = System.currentTimeMillis() / 1000;
        long serverTime = currentTime + HeydoApplication.instance.getServerTimeOffset();
        String s_time = String.valueOf(serverTime);
        HashMap<String, String> InterfaceParams = new HashMap<String, String>();
        String guid = AppUtil.getGuid();
        InterfaceParams.put("guid", guid);
        // The endpoint, the guid parameter and the timestamp go into the signer, and the string it
        // returns is the URL requested below.
        String giftlist2 = RequestSigner.sign(UrlConfig.GIFT_LIST2_URL, InterfaceParams, s_time);
        requestBuilder()
                .url(giftlist2)
                .requestKey(REQUEST_CODE_GIFT_LIST)
                .build()
                .execute();
    }


    @Override
    protected void bindRootView(View rootView) {
        TextView balance = (TextView) findViewById(R.id.balance);
        recyclerView = (RecyclerView) findViewById(R.id.rv);
        moneyLayout = (LinearLayout) findViewById(R.id.money);
        long i = HeydoApplication.instance.getUserInfo().getUser().getDiamond();
        // Diamonds are kept in hundredths and shown as a decimal amount, e.g. 1250 becomes 12.5 in
        // the yuan string.
        float j = i / 100.0f;
        balance.setText(getString(R.string.yuan, j));
        GridLayoutManager gridLayoutManager = new GridLayoutManager(HeydoApplication.getAppContext(), 3);
        recyclerView.setLayoutManager(gridLayoutManager);

        // The adapter starts with an empty list and fills in when the gift list response arrives.
        adapter = new GiftAdapter(this, R.layout.item_reward_gift_mall, gifts);
        recyclerView.setAdapter(adapter);

        findViewById(R.id.recharge).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GiftMallActivity.this, ReChargeActivity.class);
                startActivity(intent);
            }
        });

        // Requested last, after the adapter is attached, so the response always has a list and
        // adapter to update.
        requestGiftList();
    }

    class GiftAdapter extends CommonAdapter<GiftInfo.GiftListBean> {
        private List<GiftInfo.GiftListBean> gifts;

        public GiftAdapter(Context context, int layoutId, List<GiftInfo.GiftListBean> gifts) {
            super(context, layoutId, gifts);
            this.gifts = gifts;
        }

        @Override
        protected void convert(ViewHolder holder, GiftInfo.GiftListBean gift, int position) {
            ImageView flower = (ImageView) holder.getView(R.id.flower);
            //设置监听
            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the gift bound to this cell; the listener is set again on every bind,
                    // so a recycled view reports its current gift.
                    String id = gift.getId();
                    String name = gift.getName();
                    String logo = gift.getLogo();
                    int price = gift.getPrice();
                    int wealth_value = gift.getWealth_value();
                    int charm_value = gift.getCharm_value();
                    Bundle arguments = new Bundle();
                    arguments.putString("id", id);
                    arguments.putInt("price", price);
                    arguments.putString("name", name);
                    arguments.putString("logo", logo);
                    arguments.putInt("wealth_value", wealth_value);
                    arguments.putInt("charm_value", charm_value);
                    // The dialog gets the gift only through these argument keys, with price,
                    // wealth and charm values passed as ints.
                    GiftSendDialog dialog = new GiftSendDialog();
                    dialog.setArguments(arguments);

                    dialog.show(getSupportFragmentManager(),"sendGift");
                }
            });

            holder.setText(R.id.gift_desc, gift.getName());
            // Prices are in hundredths like the balance, e.g. 520 shows as 5.2.
            holder.setText(R.id.cost, getString(R.string.yuan, (float) gift.getPrice() / 100.0f));
            Glide.with(HeydoApplication.getAppContext())
                    .load(gift.getLogo())
                    .into(flower);
        }
    }

    @Override
    public void onRequestSuccess(int requestCode, String response) {
        switch (requestCode) {
            case REQUEST_CODE_GIFT_LIST:
                com.google.gson.Gson gson = new com.google.gson.Gson();
                Log.d("GiftMall", "请求成功");
                GiftInfo catGiftInfo = gson.fromJson(response, GiftInfo.class);
                String status = catGiftInfo.getStatus();
                // TextUtils.equals accepts null, so a reply without a status skips the update
                // instead of throwing.
                if (TextUtils.equals(status, "success")) {
                    giftList = catGiftInfo.getGift_list();
                    // Entries are appended to the existing list rather than replacing it.
                    gifts.addAll(giftList);
                    adapter.notifyDataSetChanged();
                }
                break;
        }
    }

    @Override
    protected void initViews() {

    }

}
