package com.jt.liaop.ui.widget;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 跑马灯数据：每条数据生成一个子视图交给 MarqueeView
 */
public abstract class MarqueeAdapter<T extends View, E> {

    protected Context context;
    private List<T> views = new ArrayList<>();

    public MarqueeAdapter(Context context) {
        this.context = context;
    }

    public abstract T createView(E data);

    /**
     * 替换全部数据
     */
    public void setData(List<E> data) {
        views.clear();
        addData(data);
    }

    /**
     * 追加数据
     */
    public void addData(List<E> data) {
        for (E item : data) {
            views.add(createView(item));
        }
    }

    public List<T> getViews() {
        return views;
    }
}
