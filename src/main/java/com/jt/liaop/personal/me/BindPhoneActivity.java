/*
 * Screen for binding a phone number: it supplies the SMS layout and title to BaseActivity and
 * binds no views of its own.
 */
package com.jt.liaop.personal.me;

import android.view.View;

import com.jt.liaop.R;
import com.jt.liaop.core.base.ui.BaseActivity;

public class BindPhoneActivity extends BaseActivity{
    @Override
    protected int getLayoutId() {
        return R.layout.activity_layout_sms;
    }

    @Override
    protected String getTitleText() {
        return "绑定手机号";
    }

    @Override
    protected void bindRootView(View rootView) {

    }

    @Override
    protected void initViews() {

    }
}
