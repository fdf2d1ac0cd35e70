/*
 * Draws a vertical index of the letters A to Z plus # and reports the letter under the finger.
 * onDraw splits the height into equal slots, one per letter. dispatchTouchEvent maps the touch y
 * to a slot and notifies the listener and the optional hint TextView only when the slot changes.
 * Lifting the finger clears the selection and hides the hint.
 */
package com.jt.liaop.message.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.velnolio.utils.DensityUtils;

/**
 * 右侧快速导航条
 */
public class SideBar extends View {
    /**
     * Public and mutable; drawing and touch mapping both use its current length, so changing it
     * changes the slot size.
     */
    public static String[] LETTERS = {"A", "B", "C", "D", "E",
            "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q",
            "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    private TextView hintView; // TextView dialog
    private TouchingLetterListener letterListener;
    /**
     * -1 means no letter is selected.
     */
    private int selectedIndex = -1; //选中索引

    private Paint paint = new Paint();


    public SideBar(Context context) {
        super(context);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 设置快导显示TextView
     */
    public void setTextView(TextView textView) {
        this.hintView = textView;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        // Integer division: a height of 540 with 27 letters gives 20 px slots, and any remainder
        // is left empty at the bottom.
        int itemHeight = h / LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(0xff333333);
            paint.setTypeface(Typeface.DEFAULT);
            paint.setAntiAlias(true);
            paint.setTextSize(DensityUtils.dp2px(getContext(), 10.0f));
            if (i == selectedIndex) {
            }
            // Each letter is centred horizontally with its baseline at the bottom of its slot,
            // e.g. index 2 with 20 px slots has baseline y = 60.
            float x = w / 2 - paint.measureText(LETTERS[i]) / 2;
            float y = itemHeight * i + itemHeight;
            canvas.drawText(LETTERS[i], x, y, paint);
            // The paint is reset after each letter, which is why every property is set again at
            // the top of the loop.
            paint.reset();
        }

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final float y = event.getY();//获取点击垂直座标

        final int lastLetterIndex = selectedIndex;
        final TouchingLetterListener listener = letterListener;
        // Uses the exact float height rather than the drawing slots: y = 100 in a 540 px bar gives
        // 100 / 540 * 27 = 5, the letter F. Indices outside 0 to 26, from touches well above or
        // below the bar, are dropped by the range check.
        final int index = (int) (y / getHeight() * LETTERS.length);

        switch (action) {
            case MotionEvent.ACTION_UP:
                // Only ACTION_UP clears the selection; ACTION_CANCEL falls into the default
                // branch.
                setBackgroundDrawable(new ColorDrawable(0x00000000));
                selectedIndex = -1;
                invalidate();
                if (hintView != null) {
                    hintView.setVisibility(INVISIBLE);
                }
                break;
            default:
                // Moves within the same slot return early without notifying again.
                if (lastLetterIndex == index) {
                    return true;
                }
                if (index >= 0 && index < LETTERS.length) {
                    if (listener != null) {
                        listener.onLetterChanged(LETTERS[index]);
                    }
                    if (hintView != null) {
                        hintView.setText(LETTERS[index]);
                        hintView.setVisibility(VISIBLE);
                    }
                    selectedIndex = index;
                    invalidate();
                }
                break;
        }
        // Always consumes the event, so the bar keeps receiving the rest of the gesture.
        return true;
    }

    public void setOnTouchingLetterChangedListener(
            TouchingLetterListener touchingListener) {
        this.letterListener = touchingListener;
    }

    public interface TouchingLetterListener {

        public void onLetterChanged(String s);
    }

}
