/*
 * Gives list views a base ArrayAdapter that keeps a page counter next to its items. Subclasses
 * supply a layout id per position and fill each row. getView hands off to obtainView, which
 * inflates a row only when no recycled view is passed, runs the onViewCreated hook once per new
 * row, then fills it. An exception while filling is logged, not thrown, so one bad row can stay
 * unfilled or partly filled instead of crashing the list.
 */
package com.velnolio.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.velnolio.log.Logger;

import java.util.List;

public abstract class BaseListAdapter<T> extends ArrayAdapter<T> {
    /**
     * Starts at 1; appendPage adds one, and reset and the constructor put it back to 1.
     */
    private int page = 1;
    /**
     * Page size kept for callers through getLimit and setLimit; defaults to 10000.
     */
    private int limit = 10000;

    public BaseListAdapter(Context context, List<T> items) {
        super(context, 0, items);
        page = 1;
    }

    /**
     * Adds the whole page, then advances the counter, so after construction and two appendPage
     * calls getPage returns 3.
     */
    public void appendPage(List<T> items) {
        super.addAll(items);
        page++;
    }

    public void addItem(T item) {
        super.add(item);
    }

    public void insertItem(int position, T item) {
        super.insert(item, position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return obtainView(position, convertView);
    }

    /**
     * Inflates with a null parent, so the new row is not attached here. A recycled convertView
     * skips both inflation and onViewCreated and is only refilled.
     */
    protected View obtainView(int position, View convertView) {
        if (convertView == null) {
            convertView = View.inflate(getContext(), getLayoutId(position), null);
            onViewCreated(convertView);
        }

        try {
            fillViewData(convertView, position);
        } catch (Exception e) {
            Logger.e("adapter setViewData error " + getClass().getSimpleName(), e.toString());
        }

        return convertView;
    }

    protected abstract int getLayoutId(int position);

    protected void onViewCreated(View newView) {}

    protected abstract void fillViewData(View newView, int position);

    /**
     * Clears the items and the counter together, so paging restarts from 1.
     */
    public void reset() {
        page = 1;
        super.clear();
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }
}
