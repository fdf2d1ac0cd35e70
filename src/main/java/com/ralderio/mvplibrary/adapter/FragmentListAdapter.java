/*
 * Pager adapter that maps page i to element i of a fragment list. It keeps the caller's list
 * itself rather than a copy, and it counts zero pages when that list is null.
 */
package com.ralderio.mvplibrary.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Tab切换适配器
 */
public class FragmentListAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;

    public FragmentListAdapter(FragmentManager fm, List<Fragment> fragments) {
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
        return fragments != null ? fragments.size() : 0;
    }
}
