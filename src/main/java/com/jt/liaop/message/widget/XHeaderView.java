/*
 * Pull-to-refresh header whose visible height the caller drives through setVisibleHeight, which
 * resizes an inflated vw_header container placed with bottom gravity. setState switches between an
 * arrow and a progress bar and sets the hint text. The arrow turns to -180 degrees on entering the
 * ready state and back on returning to normal, and fillAfter holds each end angle between calls.
 */
package com.jt.liaop.message.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jt.liaop.R;

/**
 * Description: Header 下拉刷新
 */
public class XHeaderView extends LinearLayout {

    public final static int STATE_NORMAL = 0;
    public final static int STATE_READY = 1;
    public final static int STATE_REFRESHING = 2;
    private final int rotateDuration = 180;
    private LinearLayout headerContainer;
    private ImageView arrowImage;
    private ProgressBar progressBar;
    private TextView hintText;
    /**
     * 顶部箭头向上
     */
    private Animation rotateUpAnimation;

    private Animation rotateDownAnimation;

    private int state = STATE_NORMAL;

    private boolean pendingRefresh;

    public XHeaderView(Context context) {
        super(context);
        initView(context);
    }

    public XHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // 顶部正在刷新view
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 0);
        headerContainer = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.vw_header, null);
        addView(headerContainer, lp);
        setGravity(Gravity.BOTTOM);
        // Looked up through this view after the container is added, so these ids must exist in
        // vw_header.
        arrowImage = (ImageView) findViewById(R.id.header_arrow);
        hintText = (TextView) findViewById(R.id.header_hint_text);
        progressBar = (ProgressBar) findViewById(R.id.header_progressbar);
        // Animation.RESTART has the same value as RELATIVE_TO_SELF, so the arrow turns around its
        // own centre.
        rotateUpAnimation = new RotateAnimation(0.0f, -180.0f, Animation.RESTART,
                0.5f, Animation.RESTART, 0.5f);
        rotateUpAnimation.setDuration(rotateDuration);
        rotateUpAnimation.setFillAfter(true);
        rotateDownAnimation = new RotateAnimation(-180.0f, 0.0f, Animation.RESTART, 0.5f,
                Animation.RESTART, 0.5f);
        rotateDownAnimation.setDuration(rotateDuration);
        rotateDownAnimation.setFillAfter(true);
    }

    /**
     * 设置状态
     */
    public void setState(int state) {
        // Returns early only when the state is unchanged and pendingRefresh is set. Otherwise, a
        // repeated call with the same state redoes the visibility and text.
        if (state == this.state && pendingRefresh) {
            pendingRefresh = true;
            return;
        }
        if (state == STATE_REFRESHING) {
            // Clears the arrow's held rotation before hiding it, so it does not come back turned.
            arrowImage.clearAnimation();
            arrowImage.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
        } else {
            arrowImage.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
        }
        switch (state) {
            case STATE_NORMAL:
                // Going from ready back to normal rotates the arrow from -180 to 0; coming from
                // refreshing just drops any held rotation.
                if (this.state == STATE_READY) {
                    arrowImage.startAnimation(rotateDownAnimation);
                }
                if (this.state == STATE_REFRESHING) {
                    arrowImage.clearAnimation();
                }
                hintText.setText(R.string.header_hint_refresh_normal);
                break;
            case STATE_READY:
                // The arrow only restarts on entering ready, so repeated ready calls while
                // dragging do not replay the rotation.
                if (this.state != STATE_READY) {
                    arrowImage.clearAnimation();
                    arrowImage.startAnimation(rotateUpAnimation);
                    hintText.setText(R.string.header_hint_refresh_ready);
                }
                break;
            case STATE_REFRESHING:
                hintText.setText(R.string.header_hint_refresh_loading);
                break;
            default:
        }

        // The switch above reads the previous state, so this assignment has to stay last.
        this.state = state;
    }

    /**
     * 设置可见高度
     */
    public void setVisibleHeight(int height) {
        // Negative heights are clamped, e.g. a computed -15 leaves the header collapsed at 0.
        if (height < 0)
            height = 0;
        LinearLayout.LayoutParams lp = (LayoutParams) headerContainer
                .getLayoutParams();
        lp.height = height;
        headerContainer.setLayoutParams(lp);
    }

    /**
     * 当前高度
     */
    public int getVisibleHeight() {
        // Returns the height last written to the layout params, not the measured height; it is 0
        // until setVisibleHeight is called.
        return headerContainer.getLayoutParams().height;
    }

}
