/*
 * Bottom gift picker for sending one gift to a user. onCreateView shows the cached balance and
 * requests the gift list. The list response fills a three-column grid whose item taps set
 * selectedIndex. The send button snapshots that index and posts a signed send request. On success,
 * the response lowers the displayed and cached balance and sends a custom gift message in the
 * one-to-one conversation with the recipient. It then notifies the listener and dismisses. Both
 * requests return through BaseDialogFragment's callback, told apart by requestCode.
 */
package com.jt.liaop.personal.me;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jt.liaop.HeydoApplication;
import com.jt.liaop.R;
import com.jt.liaop.core.base.ui.BaseActivity;
import com.jt.liaop.core.constants.Const2;
import com.jt.liaop.core.utils.ActivityNavigator;
import com.jt.liaop.core.utils.AppUtil;
import com.jt.liaop.core.utils.ToastUtil;
import com.jt.liaop.message.CustomMessage;
import com.jt.liaop.message.MessageCache;
import com.jt.liaop.personal.entity.GiftInfo;
import com.jt.liaop.util.RequestSigner;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMValueCallBack;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GiftDialogFragment extends BaseDialogFragment implements View.OnClickListener {
    /**
     * Request keys matched against requestCode in onRequestSuccess.
     */
    private static final int REQUEST_GIFT_LIST = 0X888;
    private static final int REQUEST_SEND_GIFT = 0X999;
    private String userId;
    private List<GiftInfo.GiftListBean> giftList;
    private TextView balanceText;
    private RecyclerView giftRecycler;
    private Boolean hasGiftList = false;
    private Boolean hasBalance = false;
    private Boolean hasError = false;
    private String roomId;
    /**
     * Balance in hundredths as read when the view was created; the send success handler subtracts
     * the gift price from this value.
     */
    private long diamondBalance;
    private String title;
    private BaseActivity parentActivity;

    private boolean isBalanceVisible = true;
    private GiftSelectListener selectListener;

    public interface GiftSelectListener {
        void onGiftSelected(GiftInfo.GiftListBean giftListBean);
    }

    /**
     * Index into giftList of the tapped gift, written by GiftItemClickListener; -1 means nothing
     * chosen yet.
     */
    int selectedIndex = -1;

    /**
     * Index of the gift in the send request currently in flight.
     */
    private int sendingIndex = -1;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Arguments must be set before creation; "uid" is the recipient and also the conversation
        // peer, and "room_id" may be missing.
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        userId = bundle.getString("uid");
        roomId = bundle.getString("room_id");
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.choose_gift, container, false);
        view.findViewById(R.id.hide).setOnClickListener(this);
        balanceText = ((TextView) view.findViewById(R.id.balance));
        diamondBalance = HeydoApplication.instance.getUserInfo().getUser().getDiamond();
        // Balance is stored in hundredths, e.g. 5000 shows as 50.0.
        balanceText.setText(getString(R.string.yuan, diamondBalance / 100.0F));
        view.findViewById(R.id.send_gift).setOnClickListener(this);
        giftRecycler = (RecyclerView) view.findViewById(R.id.rv_gift);
        ((Button) view.findViewById(R.id.recharge)).setOnClickListener(this);
        // Three columns per row.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        giftRecycler.setLayoutManager(layoutManager);
        // The adapter is attached only when this response succeeds, so the grid stays empty until
        // then.
        loadGiftList();
        return view;
    }

     private void loadGiftList() {
        // Unix seconds plus the server time offset, e.g. 1000 with an offset of 3 gives "1003"; it
        // is signed together with the params.
        String stamp = String.valueOf(System.currentTimeMillis() / 1000 + HeydoApplication.instance.getServerTimeOffset());
        HashMap<String, String> params = new HashMap<>();
        params.put("guid", AppUtil.getGuid());
        String s = RequestSigner.sign(Const2.UrlConfig.GIFT_INSTANT_URL, params, stamp);
        requestBuilder().url(s).requestKey(REQUEST_GIFT_LIST).build().execute();
    }

    //0x888 礼物列表 0x999 发送礼物 回调
    @Override
    public void onRequestSuccess(int requestCode, String json) {
        switch (requestCode) {
            case REQUEST_GIFT_LIST:
                Gson gson = new Gson();
                GiftInfo giftInfo = gson.fromJson(json, GiftInfo.class);
                String status = giftInfo.getStatus();
                if (TextUtils.equals(status, "success")) {
                    // Kept in a field because sendGift and the send handler look gifts up by
                    // index.
                    giftList = giftInfo.getGift_list();
                    GiftAdapter giftAdapter = new GiftAdapter(this,getContext(), R.layout.item_reward_gift, giftList);
                    giftRecycler.setAdapter(giftAdapter);
                } else {
                    // Any status other than "success" leaves the grid empty and shows this toast.
                    ToastUtil.showShortToast(getContext(), "余额不足");
                }
                break;
            case REQUEST_SEND_GIFT:
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    // getString throws JSONException if the key is missing; the catch below only
                    // prints it.
                    String success = jsonObject.getString("status");
                    if (TextUtils.equals("success", success)) {
                        ToastUtil.showShortToast(getContext(), "赠送成功");
                        TIMConversation conversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C, userId);
                        // sendingIndex is the value used when the send request was made,
                        // even if the user tapped another gift while it was in flight.
                        final GiftInfo.GiftListBean giftListBean = giftList.get(sendingIndex);
                        //礼物的价格
                        int price = giftListBean.getPrice();
                        // e.g. a balance of 5000 and a price of 1250 leave 3750, shown as 37.5 and
                        // written back to the cached user info.
                        long remainingBlance = diamondBalance - price;
                        HeydoApplication.instance.getUserInfo().getUser().setDiamond(remainingBlance);
                        balanceText.setText(getString(R.string.yuan, remainingBlance/100F));
                            // The IM send is asynchronous; the listener call and dismiss below do
                            // not wait for it.
                            conversation.sendMessage(new CustomMessage(CustomMessage.Type.TYPE_GIFT,
                                            giftListBean.getName(),
                                            giftListBean.getLogo(),
                                            giftListBean.getWealth_value()+"",
                                            "1",
                                            giftListBean.getCharm_value()+"").getMessage(),
                                    new TIMValueCallBack() {//发送消息回调
                                        @Override
                                        public void onSuccess(Object data) {//发送消息成功
                                            // Only messages the server accepted are added to the
                                            // local message cache.
                                            saveMessage((TIMMessage) data);
                                        }

                                        @Override
                                        public void onError(int code, String desc) {//发送消息失败

                                        }

                                        private void saveMessage(TIMMessage eMMessage) {
                                            MessageCache.getInstance().addMessage(eMMessage);
                                        }
                                    });
                        // Listener runs after a confirmed send, with the gift that was actually
                        // sent.
                        if (selectListener != null){
                            selectListener.onGiftSelected(giftListBean);
                        }
                        dismiss();
                    } else {
                        // Server-supplied error text is shown and the dialog stays open for
                        // another try.
                        ToastUtil.showShortToast(getContext(), jsonObject.getString("error_message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }


    public void setListener(GiftSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.send_gift:
                // Blocks sending until a grid item has been tapped.
                if (selectedIndex == -1) {//如果还未选择礼物
                    ToastUtil.showShortToast(getContext(), "请选择礼物");
                    return;
                }
                sendGift();
                break;
            case R.id.hide:
               dismiss();
                break;

            case R.id.recharge:
                // Recharge opens without closing this dialog.
                ActivityNavigator.openActivity(getActivity(), ReChargeActivity.class);
                break;
        }
    }


    private void sendGift() {
        String stamp = String.valueOf(System.currentTimeMillis() / 1000 + HeydoApplication.instance.getServerTimeOffset());
        HashMap<String, String> params = new HashMap<>();
        params.put("guid", AppUtil.getGuid());
        params.put("count", "1");
        // The index is copied so a tap on another gift during the request cannot change which gift
        // the response handler charges and announces.
        sendingIndex = selectedIndex;
        params.put("gift_id", giftList.get(sendingIndex).getId());
        params.put("user_id", userId);
        // room_id is sent only when the dialog was opened with one.
        if (!TextUtils.isEmpty(roomId)) {
            params.put("room_id", roomId);
        }
        String s = RequestSigner.sign(Const2.UrlConfig.GIFT_SEND_URL, params, stamp);
        requestBuilder().url(s).requestKey(REQUEST_SEND_GIFT).build().execute();
    }
}
