/*
 * Callback that receives a clicked item view and its list position.
 */
package com.jt.liaop.personal.pic.adapter;

import android.view.View;

public interface ItemClickListener {
    void onItemClick(View view, int positon);
}
