package com.ralderio.mvplibrary.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.ae;
import android.support.v4.app.ag;

import java.util.List;

/**
 * Tab切换适配器
 */
public class FragmentListAdapter extends ag {
    private List<Fragment> fragments;

    /**
     * Unlike FragmentTabAdapter, a null fragment list gives zero pages here, though a would still
     * throw.
     */
    public FragmentListAdapter(ae fm, List<Fragment> fragments) {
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
        return fragments != null ? fragments.size() : 0;
    }
}
