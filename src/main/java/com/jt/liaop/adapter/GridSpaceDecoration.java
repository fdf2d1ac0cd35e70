/*
 * Offsets only items after adapter position 2: position 3 gets spacing on the left, position 4
 * gets no offset, and so on alternately; positions 0 to 2 get none.
 */
package com.jt.liaop.adapter;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridSpaceDecoration extends RecyclerView.ItemDecoration {

    private int spacing;

    public GridSpaceDecoration(int spacing) {
        this.spacing = spacing;
    }


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if(parent.getChildAdapterPosition(view)>2){

            outRect.left = spacing;


            if(parent.getChildAdapterPosition(view) % 2 == 0){
                outRect.left = 0;
            }else {
                outRect.right = 0;
            }
        }
    }
}
