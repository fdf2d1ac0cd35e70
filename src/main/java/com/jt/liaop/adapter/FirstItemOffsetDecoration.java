/*
 * Gives the first adapter item a fixed 40-pixel left inset and every later item the configured
 * spacing as its left item offset.
 */
package com.jt.liaop.adapter;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class FirstItemOffsetDecoration extends RecyclerView.ItemDecoration {

    private int spacing;

    public FirstItemOffsetDecoration(int spacing) {
        this.spacing = spacing;
    }


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if(parent.getChildAdapterPosition(view) == 0){
            outRect.left = 40;
        }else{
            outRect.left = spacing;
        }
    }
}
