/*
 * Wraps one row view, caching child lookups by id and serving as the click listener for any child
 * it is set on. A click forwards the clicked view and the holder's current adapter position to the
 * ListCallback, if one is set.
 */
package com.velnolio.view.rfview.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

/**
 * 缓存子控件的ViewHolder；作为点击监听设置给子控件，点击转给ListCallback
 */
public class RecyclerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private SparseArray<View> views = new SparseArray<>();
    private ListCallback listCallback;

    public RecyclerViewHolder(View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int id) {
        // The first lookup calls findViewById and stores the result, and later ones read the
        // SparseArray. The cast to V is unchecked, so a wrong type fails at the caller's
        // assignment.
        View view = views.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        return (V) view;
    }

    public void setListCallback(ListCallback listCallback) {
        this.listCallback = listCallback;
    }

    @Override
    public void onClick(View v) {
        if (listCallback != null) {
            // The position is read at click time, not bind time, so it follows inserts and
            // removals; it can be RecyclerView.NO_POSITION (-1) while an adapter update is
            // pending.
            listCallback.onItemClick(v, getAdapterPosition());
        }
    }
}
