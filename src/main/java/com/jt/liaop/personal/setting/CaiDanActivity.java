/*
 * Hidden info page, reached from the About screen, that builds one block of "label : value" lines
 * once in bindRootView. The lines cover device, OS version, Android ID, app version, IP, device
 * id, channel, the FC_BUILD meta-data value and whether ROOT_URL matches BASE_URL_PRIMARY. The OK
 * button closes the page.
 */
package com.jt.liaop.personal.setting;

import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.jt.liaop.R;
import com.jt.liaop.core.base.ui.BaseActivity;
import com.jt.liaop.core.constants.Const2.UrlConfig;
import com.jt.liaop.util.AppUtils;
import com.jt.liaop.util.ChannelUtil;
import com.jt.liaop.util.NetworkChecker;

public class CaiDanActivity extends BaseActivity {
    private TextView infoText;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_caidan;
    }

    @Override
    protected String getTitleText() {
        return "彩蛋";
    }

    @Override
    protected void bindRootView(View rootView) {
        // Looked up through the Activity rather than through rootView.
        infoText = (TextView) findViewById(R.id.txt_caidan_info);

        String str = buildDeviceInfo();

        infoText.setText(str);

        findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initViews() {

    }

    // 拼接设备与应用信息
    private String buildDeviceInfo() {
        // The local holds the literal text "RELEASE", which is appended as-is on the last line and
        // is not a Build field.
        String RELEASE = "RELEASE";
        // The "" + prefix turns a null ANDROID_ID into the text "null".
        String androidId = "" + Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        StringBuilder sb = new StringBuilder();
        sb.append("设备名称" + " : ").append(Build.MANUFACTURER + " " + Build.DEVICE).append("\n");
        sb.append("系统名称" + " : ").append("Android").append("\n");
        sb.append("系统版本" + " : ").append(Build.VERSION.RELEASE).append("\n");
        sb.append("设备Android id" + " : ").append(androidId).append("\n");
        sb.append("应用版本" + " : ").append(AppUtils.getVersionName(this)).append("\n");
        // Appending + "" turns a null return into "null" instead of passing null to append.
        sb.append("IP" + " : ").append(NetworkChecker.getIpAddress(this) + "").append("\n");

        sb.append("设备标识" + " : ").append(AppUtils.getDeviceUniqueId(this) + "").append("\n");
        sb.append("渠道号" + " : ").append(ChannelUtil.getChannel(this)).append("\n");
        sb.append("build流水号" + " : ").append(AppUtils.getMetaDataString(this, "FC_BUILD") + "").append("\n");

        // Prints "True" exactly when ROOT_URL equals BASE_URL_PRIMARY.
        sb.append("是否是测试环境" + " : ").append(UrlConfig.ROOT_URL.equals(UrlConfig.BASE_URL_PRIMARY) ? "True" : "False").append("\n");
        // The last line has no " : " separator and no trailing newline.
        sb.append("是否是Debug包").append(RELEASE);

        return sb.toString();
    }
}
