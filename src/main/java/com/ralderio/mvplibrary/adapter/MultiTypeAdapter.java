/*
 * Base ListView adapter with several row layouts. Reflection reads an int field named type from
 * each item, and that value indexes the layoutIds array given to the constructor. getView inflates
 * layoutIds[type] only for a new row and stores a ViewHolder in the row's tag. Subclasses then
 * fill each row in convert.
 */
package com.ralderio.mvplibrary.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 支持多类型的adapter
 */
public abstract class MultiTypeAdapter<T> extends BaseAdapter {
    private LayoutInflater inflater;
    //数据
    private List<T> items;
    //布局ids
    private int[] layoutIds;

    /**
     * The varargs array is kept as given, and its length is the view type count, so every item's
     * type must lie between 0 and length minus 1.
     */
    public MultiTypeAdapter(Context context, List<T> datas, int... layoutIds) {
        this.inflater = LayoutInflater.from(context);
        if (datas != null) {
            this.items = datas;
        } else {
            this.items = new ArrayList<>();
        }
        this.layoutIds = layoutIds;
    }

    /**
     * 添加一条数据，不刷新界面
     *
     * @param data
     */
    public void add(T data) {
        // Unlike addAll, this does not refresh, so the new row appears only after a later
        // notifyDataSetChanged.
        if (data != null) {
            items.add(data);
        }
    }

    /**
     * 添加一堆数据，使用notifyDataSetChanged刷新界面
     *
     * @param datas
     */
    public void addAll(List<T> datas) {
        if (datas != null) {
            items.addAll(datas);
            notifyDataSetChanged();
        }
    }

    /**
     * 替换所有数据，使用notifyDataSetChanged刷新界面
     *
     * @param datas
     */
    public void replaceAll(List<T> datas) {
        if (datas != null) {
            items.clear();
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
    public int getViewTypeCount() {
        return layoutIds.length;//布局id总数就是type总数
    }

    @Override
    public int getItemViewType(int position) {
        // Defaults to 0: if the item's class has no field named type, or the field cannot be read,
        // the stack trace is printed and the first layout is used.
        int type = 0;
        T t = getItem(position);
        Class<?> clazz = t.getClass();
        try {
            // getDeclaredField searches only the item's own class and not its superclasses, so an
            // inherited type field is not found. setAccessible allows a private field to be read.
            Field declaredField = clazz.getDeclaredField("type");
            declaredField.setAccessible(true);
            // For example, an item whose type is 2 is drawn with layoutIds[2].
            type = declaredField.getInt(t);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        return type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // A recycled convertView already has the matching layout, because the ListView reuses
            // a row only for items with the same getItemViewType value.
            convertView = inflater.inflate(layoutIds[getItemViewType(position)], parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        convert(viewHolder, getItem(position), position);
        return convertView;
    }

    /**
     * 数据渲染
     *
     * @param holder
     * @param item
     * @param position
     */
    public abstract void convert(ViewHolder holder, T item, int position);

    public static class ViewHolder {

        public View getItemView() {
            return itemView;
        }

        public View itemView;
        //缓存item中的view
        private Map<Integer, View> views;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
            this.views = new HashMap<>();
        }

        public View findView(int viewId) {
            View view;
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
