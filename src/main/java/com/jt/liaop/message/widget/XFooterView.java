/*
 * Footer for a load-more list. It inflates vw_footer into a full-width content view and switches
 * between a hint text and a progress view. setState picks which of the two is visible and sets the
 * hint text for the normal and ready states. setBottomMargin and getBottomMargin move the content
 * through its layout params, and hideFooter and showFooter collapse it to zero height or restore
 * wrap-content. showHint and showLoading change visibility without touching the stored state, so a
 * later setState to the same state returns early and leaves that visibility in place.
 */
package com.jt.liaop.message.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jt.liaop.R;

/**
 * Description: footer加载更多
 */
public class XFooterView extends LinearLayout {
    public final static int STATE_NORMAL = 0;
    public final static int STATE_READY = 1;
    public final static int STATE_LOADING = 2;
    /**
     * Duration in milliseconds of both rotation animations.
     */
    private final int rotateDuration = 180;
    private View contentView;
    private View loadingView;
    private TextView hintView;

    private Animation rotateUpAnimation;
    private Animation rotateDownAnimation;
    /**
     * Starts at STATE_NORMAL, so a first setState(STATE_NORMAL) returns early and keeps the
     * inflated layout's initial visibility and text.
     */
    private int state = STATE_NORMAL;

    public XFooterView(Context context) {
        super(context);
        initView(context);
    }

    public XFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // 底部加载更多view
        contentView = LayoutInflater.from(context).inflate(R.layout.vw_footer, null);
        contentView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT));
        addView(contentView);
        loadingView = contentView.findViewById(R.id.footer_progressbar);
        hintView = (TextView) contentView.findViewById(R.id.footer_hint_text);
        // Animation.RESTART has the same value as RELATIVE_TO_SELF, so the 0.5 pivots place the
        // rotation centre at the middle of the view.
        rotateUpAnimation = new RotateAnimation(0.0f, 180.0f, Animation.RESTART,
                0.5f, Animation.RESTART, 0.5f);
        rotateUpAnimation.setDuration(rotateDuration);
        // Keeps the final rotation after the animation ends.
        rotateUpAnimation.setFillAfter(true);
        rotateDownAnimation = new RotateAnimation(180.0f, 0.0f, Animation.RESTART, 0.5f,
                Animation.RESTART, 0.5f);
        rotateDownAnimation.setDuration(rotateDuration);
        rotateDownAnimation.setFillAfter(true);
    }

    /**
     * 设置状态
     */
    public void setState(int state) {
        // Repeats are ignored, so the visibility and text are only rewritten on a change.
        if (state == this.state) return;
        // Loading shows the progress view and hides the hint; every other state does the reverse.
        // INVISIBLE keeps both views taking space, so the footer height stays the same.
        if (state == STATE_LOADING) {
            loadingView.setVisibility(View.VISIBLE);
            hintView.setVisibility(View.INVISIBLE);
        } else {
            hintView.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.INVISIBLE);
        }
        switch (state) {
            case STATE_NORMAL:
                hintView.setText(R.string.footer_hint_load_normal);
                break;
            case STATE_READY:
                if (this.state != STATE_READY) {
                    hintView.setText(R.string.footer_hint_load_ready);
                }
                break;
            case STATE_LOADING:
                break;
        }
        this.state = state;
    }

    public void setBottomMargin(int height) {
        // Negative values are ignored rather than clamped, which keeps the previous margin.
        if (height < 0) return;
        LinearLayout.LayoutParams lp = (LayoutParams) contentView
                .getLayoutParams();
        lp.bottomMargin = height;
        // Reassigning the params makes the content view lay out again with the new margin.
        contentView.setLayoutParams(lp);
    }

    /**
     * 获取当前底部边距
     */
    public int getBottomMargin() {
        LayoutParams lp = (LayoutParams) contentView
                .getLayoutParams();
        return lp.bottomMargin;
    }

    /**
     * 显示hint
     */
    public void showHint() {
        hintView.setVisibility(View.VISIBLE);
        // Unlike setState, these methods use GONE, so the hidden view frees its space; the stored
        // state is not updated.
        loadingView.setVisibility(View.GONE);
    }

    /**
     * 显示加载状态
     */
    public void showLoading() {
        hintView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏
     */
    public void hideFooter() {
        LinearLayout.LayoutParams linearParams = (LayoutParams) contentView
                .getLayoutParams();
        // Height 0 collapses the content while the footer itself stays attached; showFooter
        // restores wrap-content.
        linearParams.height = 0;
        contentView.setLayoutParams(linearParams);
    }

    /**
     * 显示
     */
    public void showFooter() {
        LinearLayout.LayoutParams linearParams = (LayoutParams) contentView
                .getLayoutParams();
        linearParams.height = LayoutParams.WRAP_CONTENT;
        contentView.setLayoutParams(linearParams);
    }
}
