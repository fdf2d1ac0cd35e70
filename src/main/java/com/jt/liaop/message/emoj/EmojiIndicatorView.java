/*
 * A horizontal row of small dot views used as a page indicator for emoji panels. setCount rebuilds
 * the row with the first dot selected, and selectIndicator moves the selected background from one
 * dot to another. setCount must run before selectIndicator, since the list of dots is null until
 * then.
 */
package com.jt.liaop.message.emoj;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.jt.liaop.R;
import com.velnolio.utils.DensityUtils;

import java.util.ArrayList;

public class EmojiIndicatorView extends LinearLayout {

    private ArrayList<View> indicators;
    private Context context;
    /**
     * Sizes are in dp and converted to pixels once, in the constructor.
     */
    private int pointSize = 6;
    private int pointSpacing = 15;
    private int pointSizePx;
    private int pointSpacingPx;

    public EmojiIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        pointSizePx = DensityUtils.dp2px(context, pointSize);
        pointSpacingPx = DensityUtils.dp2px(context,pointSpacing);
    }

    /**
     * The shorter constructors chain to the three-argument one, so the dp-to-px conversion runs on
     * every path.
     */
    public EmojiIndicatorView(Context context) {
        this(context, null);
    }

    public EmojiIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * For example, a count of 3 gives three 6dp dots, each after the first with a 15dp left
     * margin. A count of 0 leaves the row empty.
     */
    public void setCount(int count) {
        indicators = new ArrayList<>();
        removeAllViews();
        for (int i = 0; i < count; i++) {
            View view = new View(context);
            LayoutParams params = new LayoutParams(pointSizePx,pointSizePx);
            if (i != 0) {
                params.leftMargin = pointSpacingPx;
            }
            view.setLayoutParams(params);
            if (i == 0) {
                view.setBackgroundResource(R.drawable.shape_bg_indicator_point_select);
            } else {
                view.setBackgroundResource(R.drawable.shape_bg_indicator_point_nomal);
            }
            indicators.add(view);
            addView(view);
        }
    }

    /**
     * Indices must be below the count last passed to setCount, or the list lookup throws.
     */
    public void selectIndicator(int oldIndex,int newIndex){
        int index1 = oldIndex;
        int index2 = newIndex;
        // A negative index, or an old index equal to the new one, makes both indices fall back to
        // 0.
        if (oldIndex < 0 || newIndex < 0  || newIndex == oldIndex) {
            index1 = 0;
            index2 = 0;
        }

        View view1 = indicators.get(index1);
        View view2 = indicators.get(index2);
        view2.setBackgroundResource(R.drawable.shape_bg_indicator_point_select);
        view1.setBackgroundResource(R.drawable.shape_bg_indicator_point_nomal);
    }
}
