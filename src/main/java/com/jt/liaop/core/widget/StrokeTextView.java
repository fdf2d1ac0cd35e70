/*
 * Outlines text by first drawing the text layout with the stroke color in stroke mode, then
 * letting TextView draw it normally on top.
 */
package com.jt.liaop.core.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 带描边的 TextView：先用描边色画一遍文字轮廓，再正常绘制文字（描边色为 0 时不描边）
 */
public class StrokeTextView extends TextView {
    private int strokeColor;

    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStrokeColor(int color) {
        strokeColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Layout layout = getLayout();
        if (strokeColor != 0 && layout != null) {
            TextPaint paint = getPaint();
            paint.setStyle(Paint.Style.STROKE);
            // Two dp, e.g. 6 px at density 3.
            paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
            paint.setColor(strokeColor);
            canvas.save();
            // The layout draws at the origin, so the canvas is moved by the padding to line up
            // with the normal pass.
            canvas.translate(getTotalPaddingLeft(), getTotalPaddingTop());
            layout.draw(canvas);
            canvas.restore();
            // Restoring fill keeps the normal pass from drawing outlines too.
            paint.setStyle(Paint.Style.FILL);
        }
        super.onDraw(canvas);
    }
}
