/*
 * Adds the same left offset, in pixels, before every item of a RecyclerView, and no top, right or
 * bottom offset.
 */
package com.jt.liaop.adapter;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class LeftSpaceDecoration extends RecyclerView.ItemDecoration {

    private int spacing;

    public LeftSpaceDecoration(int spacing) {
        this.spacing = spacing;
    }


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        outRect.left = spacing;
    }
}
