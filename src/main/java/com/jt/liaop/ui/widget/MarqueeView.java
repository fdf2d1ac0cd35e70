package com.jt.liaop.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ViewFlipper;

/**
 * 上下翻动的公告栏，内容来自 MarqueeAdapter
 */
public class MarqueeView extends ViewFlipper {

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlipInterval(3000);
        setInAnimation(slide(1f, 0f));
        setOutAnimation(slide(0f, -1f));
    }

    private static TranslateAnimation slide(float fromY, float toY) {
        TranslateAnimation animation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, fromY,
                TranslateAnimation.RELATIVE_TO_SELF, toY);
        animation.setDuration(500);
        return animation;
    }

    /**
     * 用新内容替换正在翻动的内容
     */
    public void setMarqueeFactory(MarqueeAdapter<? extends View, ?> adapter) {
        removeAllViews();
        appendMarqueeFactory(adapter);
    }

    /**
     * 在正在翻动的内容后追加
     */
    public void appendMarqueeFactory(MarqueeAdapter<? extends View, ?> adapter) {
        for (View view : adapter.getViews()) {
            if (view.getParent() == this) {
                continue;
            }
            addView(view);
        }
    }
}
