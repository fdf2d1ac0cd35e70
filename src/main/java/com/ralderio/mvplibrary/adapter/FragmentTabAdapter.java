/*
 * Pager adapter that maps page i to element i of a fragment list. It keeps the caller's list
 * itself, and getCount reads it directly, so the list must not be null.
 */
package com.ralderio.mvplibrary.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 切换tab适配器
 */
public class FragmentTabAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;

    public FragmentTabAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    //返回指定位置的fragment
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    //页面总数
    @Override
    public int getCount() {
        return fragments.size();
    }
}
