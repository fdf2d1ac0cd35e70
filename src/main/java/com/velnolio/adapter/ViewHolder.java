/*
 * Caches a row's child views in a SparseArray kept as the row's tag, so each id goes through
 * findViewById only once per row. The row's tag must not be used for anything else, because it is
 * cast to SparseArray on every call.
 */
package com.velnolio.adapter;

import android.util.SparseArray;
import android.view.View;

public class ViewHolder {
    public static <T extends View> T findView(View view, int id) {
        SparseArray<View> holder = (SparseArray<View>) view.getTag();
        if (holder == null) {
            holder = new SparseArray<>();
            view.setTag(holder);
        }
        View childView = holder.get(id);

        // A null lookup result is stored too, so a missing id is looked up again on each call.
        if (childView == null) {
            childView = view.findViewById(id);
            holder.put(id, childView);
        }

        return (T) childView;
    }
}
