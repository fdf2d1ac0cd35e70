/*
 * Keeps the layout square, with its width as the side. onMeasure hands the width measure spec to
 * the normal RelativeLayout measure for both dimensions, so children are laid out in a square
 * whatever height the parent offered.
 */
package com.jt.liaop.message.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 固定宽高比为1的控件
 */
public class SquareRelativeLayout extends RelativeLayout {
    public SquareRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareRelativeLayout(Context context) {
        super(context);
    }

    public SquareRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasure, int heightMeasure) {
        super.onMeasure(widthMeasure, widthMeasure);
    }
}
