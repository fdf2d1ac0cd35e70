/*
 * Settings screen with one switch backed by the user's bottle_switch field. It starts from the
 * cached user value, where 1 means selected. Each tap flips the selection, writes 1 or 0 back into
 * the in-memory user and sends a signed GET carrying the new value. The response gets only the
 * base-class handling.
 */
package com.jt.liaop.personal.setting;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;

import com.velnolio.requestdata.FProtocol;
import com.jt.liaop.HeydoApplication;
import com.jt.liaop.R;
import com.jt.liaop.core.base.ui.BaseActivity;
import com.jt.liaop.core.constants.Const2.ParamKeys;
import com.jt.liaop.core.constants.Const2.UrlConfig;
import com.jt.liaop.core.utils.AppUtil;
import com.jt.liaop.util.RequestSigner;

import java.util.HashMap;

public class DriftMessageNotifyActivity extends BaseActivity {

    private ImageView disturbSwitch;

    @Override
    protected int getLayoutId() {
        return R.layout.drift_message_notify;
    }


    /**
     * 保存勿扰设置到本地
     */

    private void saveDisturbSetting(boolean is_disturb) {
        SharedPreferences sp = getSharedPreferences("setting", Context.MODE_PRIVATE);
        sp.edit().putBoolean("is_disturb", is_disturb).apply();
    }


    /**
     * 读取本地保存的勿扰设置
     */
    private boolean loadDisturbSetting() {
        SharedPreferences sp = getSharedPreferences("setting", Context.MODE_PRIVATE);
        return sp.getBoolean("is_disturb", true);
    }

    /**
     * 页面标题
     */
    @Override
    protected String getTitleText() {
        return "新消息通知";
    }


    @Override
    protected void bindRootView(View rootView) {
        // Read from the user object held by the application, which must already be loaded or this
        // line fails.
        boolean isDisturb = HeydoApplication.instance.getUserInfo().getUser().getBottle_switch() == 1;
        disturbSwitch = (ImageView) findViewById(R.id.setting_disturb_btn);
        disturbSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DriftMessageNotifyActivity.this.disturbSwitch.setSelected(!DriftMessageNotifyActivity.this.disturbSwitch.isSelected());
                // The in-memory user is updated before the request is sent, and nothing in the
                // response handling changes it back.
                HeydoApplication.instance.getUserInfo().getUser().setBottle_switch(disturbSwitch.isSelected() ? 1 : 0);
                submitDisturbSetting();
            }
        });
        // setSelected does not fire onClick, so showing the starting state sends no request.
        disturbSwitch.setSelected(isDisturb);

    }


    @Override
    protected void initViews() {

    }

    //提交消息开关设置
    private void submitDisturbSetting() {
        // Time in seconds plus the server time offset, the same scheme used by the other signed
        // requests.
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000 + HeydoApplication.instance.getServerTimeOffset());

        HashMap<String, String> params = new HashMap<>();
        params.put(ParamKeys.GUID, AppUtil.getGuid());
        // Read after the flip above, so it sends the new state: selected gives "1".
        params.put("bottle_switch", disturbSwitch.isSelected() ? "1" : "0");

        String url = RequestSigner.sign(UrlConfig.BOTTLE_SWITCH_URL, params, timestamp);
        // Sent with an explicit GET and no request key.
        requestBuilder().url(url).method(FProtocol.HttpMethod.GET).build().execute();
    }


    @Override
    public void onRequestSuccess(int actionId, String response) {
        super.onRequestSuccess(actionId, response);
    }
}
