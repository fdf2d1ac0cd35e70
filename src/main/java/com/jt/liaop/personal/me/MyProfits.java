/*
 * Shows the user's call income, read in hundredths from the "my_revenue" int extra with a default
 * of 0.
 */
package com.jt.liaop.personal.me;

import android.view.View;
import android.widget.TextView;

import com.jt.liaop.R;
import com.jt.liaop.core.base.ui.BaseActivity;

public class MyProfits extends BaseActivity {
    private TextView revenueView;

    @Override
    protected int getLayoutId() {
        return R.layout.acvity_my_profit;
    }

    @Override
    protected String getTitleText() {
        return "我的通话收益";
    }

    @Override
    protected void bindRootView(View rootView) {
        revenueView = (TextView) findViewById(R.id.mypf);
        int revenue = getIntent().getIntExtra("my_revenue", 0);
        // Divides by 100 for display: an extra of 250 is passed to the yuan format as 2.5f.
        revenueView.setText(getString(R.string.yuan, revenue / 100f));
    }

    @Override
    protected void initViews() {

    }
}
