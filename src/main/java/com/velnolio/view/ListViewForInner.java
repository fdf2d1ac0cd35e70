/*
 * A ListView that measures itself at the full height of all its rows, so an enclosing scroll
 * container does the scrolling.
 */
package com.velnolio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 嵌套在ScrollView中使用的ListView，高度为全部条目之和
 */
public class ListViewForInner extends ListView {

    public ListViewForInner(Context context) {
        super(context);
    }

    public ListViewForInner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListViewForInner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //以最大高度测量，显示所有条目
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // A measure spec keeps the mode in its top two bits, leaving 30 bits for size;
        // Integer.MAX_VALUE >> 2 (1073741823) is the largest size that fits. AT_MOST makes
        // ListView measure every row and sum the heights instead of stopping at the visible area,
        // and the width spec passes through unchanged.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
