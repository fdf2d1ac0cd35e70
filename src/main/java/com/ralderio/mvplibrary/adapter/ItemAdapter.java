/*
 * Base ListView adapter with one row layout, where subclasses fill each row in convert. getView
 * inflates the layout only when no recycled row is given and stores a ViewHolder in that row's
 * tag. The holder caches findViewById results by id, so binding a recycled row again skips the
 * view lookups. The mutators change the data list in place and then redraw the list.
 */
package com.ralderio.mvplibrary.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 简单的adapter
 */
public abstract class ItemAdapter<T> extends BaseAdapter {
    protected abstract void convert(ItemAdapter.ViewHolder holder, T item, int position);


    private LayoutInflater inflater;
    /**
     * This is the caller's own list when one is passed, so replaceAll and add also change the
     * caller's list. A null argument gets a new empty list instead.
     */
    private List<T> items;
    //布局id
    private int layoutId;

    public ItemAdapter(Context context, List<T> dds, int layoutId) {
        inflater = LayoutInflater.from(context);
        //初始化布局id
        this.layoutId = layoutId;

        if (dds != null) {
            this.items = dds;
        } else {
            this.items = new ArrayList<>();
        }
    }

    /**
     * 替换所有数据，使用notifyDataSetChanged刷新界面
     *
     * @param datas
     */
    public void replaceAll(List<T> datas) {
        // A null argument leaves the data as it is and skips the refresh; it does not clear the
        // list.
        if (datas != null) {
            items.clear();
            items.addAll(datas);
            notifyDataSetChanged();
        }
    }

    /**
     * 添加一条数据，使用notifyDataSetChanged刷新界面
     *
     * @param data
     */
    public void add(T data) {
        if (data != null) {
            items.add(data);
            notifyDataSetChanged();
        }
    }

    /**
     * 添加一些数据，使用notifyDataSetChanged刷新界面
     *
     * @param datas
     */
    public void addAll(List<T> datas) {
        if (datas != null) {
            items.addAll(datas);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemAdapter.ViewHolder viewHolder;
        if (convertView == null) {
            // parent supplies the layout params, but attachToRoot is false because the ListView
            // attaches the returned row itself.
            convertView = inflater.inflate(layoutId, parent, false);
            viewHolder = new ItemAdapter.ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ItemAdapter.ViewHolder) convertView.getTag();
        }

        convert(viewHolder, getItem(position), position);
        return convertView;
    }


    public static class ViewHolder {

        public View itemView;
        //缓存item中的view
        private Map<Integer, View> views;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
            this.views = new HashMap<>();
        }

        public View findView(int viewId) {
            View view;
            // This uses containsKey rather than a null check, so an id that is missing from the
            // row is cached as null and is not searched for again.
            if (views.containsKey(viewId)) {
                view = views.get(viewId);
            } else {
                view = itemView.findViewById(viewId);
                views.put(viewId, view);
            }

            return view;
        }

        public void setText(int viewId, String value) {
            TextView view = (TextView) findView(viewId);
            view.setText(value);
        }

    }

}
