/*
 * About screen that shows the app version name. The protocol entry opens a web view on
 * CHAT_INDEX_URL with the about_protocol title. Six taps on the version row in quick succession
 * open CaiDanActivity.
 */
package com.jt.liaop.personal.setting;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.velnolio.utils.DensityUtils;
import com.jt.liaop.R;
import com.jt.liaop.core.base.ui.BaseActivity;
import com.jt.liaop.core.constants.Const2.UrlConfig;
import com.jt.liaop.core.utils.ActivityNavigator;

public class AboutActivity extends BaseActivity implements View.OnClickListener {
    private TextView versionText;
    private int clickCount;
    private long lastClickTime;

    @Override
    protected int getLayoutId() {
        return R.layout.about_activity;
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.title_about);
    }

    @Override
    protected void bindRootView(View rootView) {
        // The version text sits in about_version, but the tap counter listens on app_version_name.
        versionText = (TextView) rootView.findViewById(R.id.about_version);

        findViewById(R.id.tv_about_protocol).setOnClickListener(this);
        findViewById(R.id.app_version_name).setOnClickListener(this);
    }


    @Override
    protected void initViews() {
        String versionName;
        try {
            // Falls back to showing "1.0.0" if the version lookup throws.
            versionName = DensityUtils.getVersionName(this);
        } catch (Exception e) {
            versionName = "1.0.0";
            e.printStackTrace();
        }

        versionText.setText(versionName);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.app_version_name:
                // 间隔小于1秒连续点击6次进入彩蛋页
                long now = System.currentTimeMillis();
                // A tap less than 1000 ms after the one before adds to the count, and a longer gap
                // restarts the count at 1. For example, taps at 0, 400, 900, 1300, 1700 and 2100
                // ms reach 6, while a pause of 1200 ms anywhere starts the count again.
                if (now - lastClickTime < 1000L) {
                    clickCount++;
                } else {
                    clickCount = 1;
                }
                lastClickTime = now;
                if (clickCount == 6) {
                    // Clearing lastClickTime makes the next tap's gap huge, so the count starts
                    // again at 1 and another six taps are needed.
                    lastClickTime = 0;
                    startActivity(new Intent(this, CaiDanActivity.class));
                }

                break;
            case R.id.tv_about_protocol:
                openProtocol();
                break;

        }
    }

    private void openProtocol() {
        ActivityNavigator.openWebView(this, UrlConfig.CHAT_INDEX_URL, getString(R.string.about_protocol));
    }
}
