/*
 * Uses the caller's list as the data source and counts appended pages, leaving subclasses to
 * create and bind holders. A paging flow clears the list, then calls addData once per page: after
 * clear and two addData calls, getPage returns 2.
 */
package com.velnolio.view.rfview.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.List;

/**
 * 分页列表adapter：直接使用传入的list，每追加一页页码加一
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerViewHolder> {

    private List<T> items;
    //已加载的页数，clear后从0开始
    private int page = 0;

    public BaseRecyclerAdapter(List<T> items) {
        this.items = items;
    }

    @Override
    public abstract RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType);

    @Override
    public abstract void onBindViewHolder(RecyclerViewHolder holder, int position);

    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    //追加一页数据并刷新
    public void addData(List<T> data) {
        items.addAll(data);
        // Counts the call even when data is empty, so a final empty page still advances the
        // number.
        page++;
        notifyDataSetChanged();
    }

    //清空数据和页码，不刷新
    public void clear() {
        // Nothing is notified here, so rows stay on screen until the next addData or an explicit
        // notify; the caller's own list is emptied too, since it is the same list.
        items.clear();
        page = 0;
    }

    public int getPage() {
        return page;
    }
}
