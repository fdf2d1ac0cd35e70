/*
 * Adapter that creates no holders of its own: onCreateViewHolder returns null and onBindViewHolder
 * leaves the holder untouched.
 */
package com.jt.liaop.find.picture.adapter;

import android.view.ViewGroup;

import com.velnolio.view.rfview.adapter.BaseRecyclerAdapter;
import com.velnolio.view.rfview.adapter.RecyclerViewHolder;

import java.util.List;

/**
 * 空的
 */
public class PlaceholderAdapter extends BaseRecyclerAdapter {
    public PlaceholderAdapter(List list) {
        super(list);
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {

    }
}
