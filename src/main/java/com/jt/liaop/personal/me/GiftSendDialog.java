/*
 * Handles sending one gift. onCreateView fills the name, price and logo from the fragment
 * arguments, onClick validates the typed count, sendGift builds a signed request with the gift id
 * and the host activity's uid extra, and onRequestSuccess handles the reply. The count is kept in
 * a field between the click and the reply, so the deduction and the returned extras use the value
 * that was sent. On success the local diamond balance is lowered and the host finishes with
 * RESULT_OK and the gift data; on failure the server's error text is shown as a toast.
 */
package com.jt.liaop.personal.me;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jt.liaop.HeydoApplication;
import com.jt.liaop.R;
import com.jt.liaop.core.constants.Const2;
import com.jt.liaop.core.utils.AppUtil;
import com.jt.liaop.core.utils.ToastUtil;
import com.jt.liaop.util.RequestSigner;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 礼物商城里点中一个礼物后的赠送框：填数量后赠送给宿主页 intent 里 "uid" 的用户；
 * 成功后把礼物名、图标、数量、财富值、魅力值作为结果交回聊天页（由它发礼物消息），关闭商城。
 */
public class GiftSendDialog extends BaseDialogFragment implements View.OnClickListener {
    /**
     * Request key that ties the send request to its reply in onRequestSuccess.
     */
    private static final int REQUEST_SEND_GIFT = 0x999;
    private EditText countEdit;
    private String count;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        View view = inflater.inflate(R.layout.dialog_gift_send, container, false);
        ((TextView) view.findViewById(R.id.gift_desc)).setText(arguments.getString("name"));
        // 价格以分计，显示为元
        ((TextView) view.findViewById(R.id.cost)).setText(getString(R.string.yuan, arguments.getInt("price") / 100.0f));
        Glide.with(getContext()).load(arguments.getString("logo")).into((ImageView) view.findViewById(R.id.flower));
        countEdit = (EditText) view.findViewById(R.id.gift_count);
        view.findViewById(R.id.send_gift).setOnClickListener(this);
        view.findViewById(R.id.hide).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.send_gift:
                // Trimmed so that input such as " 3 " is accepted as 3.
                count = countEdit.getText().toString().trim();
                // Empty input and counts below 1, such as 0, are rejected before any request is
                // sent.
                if (TextUtils.isEmpty(count) || Integer.parseInt(count) < 1) {
                    ToastUtil.showShortToast(getContext(), "请输入礼物数量");
                    return;
                }
                sendGift();
                break;
            case R.id.hide:
                dismiss();
                break;
        }
    }

    private void sendGift() {
        // Unix seconds shifted by the stored server offset so the signature uses server time; for
        // example, local 1000 with offset 5 signs 1005.
        String stamp = String.valueOf(System.currentTimeMillis() / 1000 + HeydoApplication.instance.getServerTimeOffset());
        HashMap<String, String> params = new HashMap<>();
        params.put("guid", AppUtil.getGuid());
        params.put("count", count);
        params.put("gift_id", getArguments().getString("id"));
        params.put("user_id", getActivity().getIntent().getStringExtra("uid"));
        // RequestSigner builds the final URL from the endpoint, the params and the timestamp.
        String url = RequestSigner.sign(Const2.UrlConfig.GIFT_SEND_URL, params, stamp);
        requestBuilder().url(url).requestKey(REQUEST_SEND_GIFT).build().execute();
    }

    @Override
    public void onRequestSuccess(int requestCode, String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            // Any status other than "success" counts as a failure and shows error_message.
            if (TextUtils.equals("success", jsonObject.getString("status"))) {
                Bundle arguments = getArguments();
                // count is parsed as a long so that price times count is computed in long; for
                // example, price 100 and count 3 deducts 300 from the diamond balance.
                long balance = HeydoApplication.instance.getUserInfo().getUser().getDiamond() - arguments.getInt("price") * Long.parseLong(count);
                HeydoApplication.instance.getUserInfo().getUser().setDiamond(balance);
                Intent data = new Intent();
                data.putExtra("name", arguments.getString("name"));
                data.putExtra("logo", arguments.getString("logo"));
                data.putExtra("count", count);
                // The numeric values are sent as strings, the same way count is passed.
                data.putExtra("wealth_value", String.valueOf(arguments.getInt("wealth_value")));
                data.putExtra("charm_value", String.valueOf(arguments.getInt("charm_value")));
                // The result goes to the activity that started the host page, and then the host
                // closes.
                getActivity().setResult(Activity.RESULT_OK, data);
                getActivity().finish();
            } else {
                ToastUtil.showShortToast(getContext(), jsonObject.getString("error_message"));
            }
        } catch (JSONException e) {
            // Malformed JSON or a missing key is only logged; the dialog stays open and no message
            // is shown.
            e.printStackTrace();
        }
    }
}
