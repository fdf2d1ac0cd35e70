/*
 * Turns a press on a label TextView into a drag of a floating bubble. On ACTION_DOWN it hides the
 * label, creates a GooView anchored at the raw touch point, and adds that view to the
 * WindowManager so it draws above the app. Every event, including that first DOWN, is then passed
 * to the bubble. The bubble reports back through onRestore, which shows the label and removes the
 * overlay, or through onBurst, which removes the overlay and clears the reference.
 */
package com.jt.liaop.personal.widget;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

public class GooDragController implements View.OnTouchListener, GooView.OnGooViewChangedListener {
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private TextView labelView;
    private GooView gooView;
    private Context context;

    public GooDragController(Context context) {
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.format = PixelFormat.TRANSLUCENT;

        this.context = context;
    }

    /**
     * 接管拖拽View的TouchEvent
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Keeps parents such as a scrolling list from taking over the gesture, so the MOVE and UP
        // events keep reaching the bubble.
        v.getParent().requestDisallowInterceptTouchEvent(true);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                labelView = (TextView) v;
                //临时隐藏被拖拽的View
                labelView.setVisibility(View.INVISIBLE);
                gooView = new GooView(context);
                //复用拖拽的内容
                gooView.setText(labelView.getText().toString());
                gooView.setPositions(event.getRawX(), event.getRawY());
                //监听回弹和爆炸
                gooView.setOnGooViewChangedListener(this);
                //添加到手机最顶层
                windowManager.addView(gooView, layoutParams);
                break;
        }
        if (gooView != null) {
            gooView.onTouchEvent(event);
        }
        // Consumes every event so the label goes on receiving the rest of the gesture.
        return true;
    }

    @Override
    public void onRestore() {
        labelView.setVisibility(View.VISIBLE);
        if (gooView != null) {
            windowManager.removeView(gooView);
        }
    }

    @Override
    public void onBurst() {
        if (gooView != null) {
            windowManager.removeView(gooView);
            gooView = null;
        }
    }
}
