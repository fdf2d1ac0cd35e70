/*
 * Shows two ranking lists, charm and wealth, as tabs over a ViewPager below a fixed title bar. The
 * caller's is_video_auth extra decides which list comes first.
 */
package com.jt.liaop.find.audio.ui;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jt.liaop.R;
import com.jt.liaop.core.base.ui.BaseActivity;

/**
 * 排行榜
 */
public class RankingListActivity extends BaseActivity implements View.OnClickListener {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private int videoAuth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ranking_layout);

        // 1 puts the wealth ranking first. Any other value, including 0 when the extra is missing,
        // puts the charm ranking first.
        videoAuth = getIntent().getIntExtra("is_video_auth", 0);

        setupViews();
    }

    private void setupViews() {
        LinearLayout btnBack = (LinearLayout) findViewById(R.id.ll_btn_back);

        TextView tvTitle = (TextView) findViewById(R.id.tv_title_bar);
        tvTitle.setText("排行榜");

        btnBack.setOnClickListener(this);

        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        viewPager = (ViewPager) findViewById(R.id.ranking_viewpager);

        // FragmentPagerAdapter keeps created fragments in the support fragment manager, so getItem
        // runs only when a page's fragment is first created.
        RankingPagerAdapter rankingPagerAdapter = new RankingPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(rankingPagerAdapter);
        // Tabs are created from the adapter's page titles, so they follow the same videoAuth order
        // as the pages.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void onClick(View v) {
        // Only the back button is registered with this listener.
        switch (v.getId()) {
            case R.id.ll_btn_back:
                finish();
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void bindRootView(View rootView) {

    }

    @Override
    protected void initViews() {

    }

    @Override
    protected String getTitleText() {
        return null;
    }

    /**
     * Pager with two ranking pages. Titles in getPageTitle and fragments in getItem must use the same order for
     * each videoAuth value, or tabs will label the wrong list.
     */
    class RankingPagerAdapter extends FragmentPagerAdapter {

        public RankingPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Fixed at two pages; getPageTitle and getItem only handle positions 0 and 1.
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (videoAuth == 1) {
                return position == 0 ? "土豪排行榜" : "魅力排行榜";
            }

            return position == 0 ? "魅力排行榜" : "土豪排行榜";
        }

        @Override
        public Fragment getItem(int position) {
            if (videoAuth == 1) {
                return position == 0 ? new WealthRankFragment() : new CharmRankFragment();
            }

            return position == 0 ? new CharmRankFragment() : new WealthRankFragment();
        }
    }
}
