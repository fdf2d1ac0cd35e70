/*
 * Shows the certification agreement screen: onCreate applies its layout, sets the title text and
 * makes the back arrow close the activity.
 */
package com.jt.liaop.personal.me;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jt.liaop.R;
import com.jt.liaop.core.base.ui.BaseActivity;

/**
 * 认证协议
 */

public class AuthorProtocolActivity extends BaseActivity implements View.OnClickListener {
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is applied here after super.onCreate, not through getLayoutId, and the title
        // views bound next are looked up in this layout, so this call has to come first.
        setContentView(R.layout.activity_author_protocol_layout);
        bindTitleViews();
    }

    private void bindTitleViews() {
        ((TextView)findViewById(R.id.center_text)).setText("认证协议");
        ((ImageView)findViewById(R.id.img_back_btn)).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the back button is registered with this listener, so any other id matches no case
        // and does nothing.
        switch (v.getId()) {
            case R.id.img_back_btn:
                finish();
                break;
        }
    }
}
