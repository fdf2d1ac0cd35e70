package com.ralderio.mvplibrary.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.ae;
import android.support.v4.app.ag;

import java.util.List;

/**
 * 切换tab适配器
 */
public class FragmentTabAdapter extends ag {
    private List<Fragment> fragments;

    /**
     * Keeps the caller's list by reference; changes to it alter what a and b return.
     */
    public FragmentTabAdapter(ae fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    //返回指定位置的fragment
    @Override
    public Fragment a(int position) {
        return fragments.get(position);
    }

    //页面总数
    @Override
    public int b() {
        // A null fragment list throws here.
        return fragments.size();
    }
}
