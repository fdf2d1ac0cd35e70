/*
 * Draws its drawable scaled to cover the whole view, centered on a movable point, instead of using
 * ImageView's own matrix. Sizing is recomputed lazily by fitImage from onDraw and getScaledWidth,
 * and only when the image or view size changes. startAnimation advances a GestureAnimator once per
 * display frame until it reports completion.
 */
package com.jt.liaop.find.picture.gesture_imageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 可平移的图片：图片按比例铺满视图（多出的部分在屏幕外），
 * (imageX, imageY) 是图片中心在视图中的位置，setPosition 或 GestureAnimator 移动它。
 */
public class GestureImageView extends ImageView {
    private float imageX, imageY;
    private float scale = 1f;
    private int fittedImageWidth, fittedImageHeight, fittedViewWidth, fittedViewHeight;
    private GestureAnimator animator;
    private long lastFrameTime;
    /**
     * Feeds the animator the milliseconds since the previous frame and reposts itself until update
     * returns false.
     */
    private final Runnable frameRunnable = new Runnable() {
        @Override
        public void run() {
            long now = SystemClock.uptimeMillis();
            if (animator != null && animator.update(GestureImageView.this, now - lastFrameTime)) {
                lastFrameTime = now;
                postOnAnimation(this);
            }
        }
    };

    public GestureImageView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
    }

    public GestureImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    /**
     * 图片或视图尺寸变了才重新计算：缩放到刚好铺满视图，并居中
     */
    private void fitImage() {
        Drawable d = getDrawable();
        // Nothing to fit without an image of known size, or before layout gives the view a width.
        if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0 || getWidth() == 0) {
            return;
        }
        if (d.getIntrinsicWidth() == fittedImageWidth && d.getIntrinsicHeight() == fittedImageHeight
                && getWidth() == fittedViewWidth && getHeight() == fittedViewHeight) {
            return;
        }
        fittedImageWidth = d.getIntrinsicWidth();
        fittedImageHeight = d.getIntrinsicHeight();
        fittedViewWidth = getWidth();
        fittedViewHeight = getHeight();
        // Cover scaling: a 1000x1000 image in a 1080x1920 view gets scale 1.92 and becomes
        // 1920x1920, overflowing sideways.
        scale = Math.max((float) fittedViewWidth / fittedImageWidth, (float) fittedViewHeight / fittedImageHeight);
        // Position resets to the center only here, so a point set by setPosition survives redraws
        // until a size changes.
        imageX = fittedViewWidth / 2f;
        imageY = fittedViewHeight / 2f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        fitImage();
        Drawable d = getDrawable();
        // Before the first fit, drawing is left to ImageView.
        if (d == null || fittedImageWidth == 0) {
            super.onDraw(canvas);
            return;
        }
        canvas.save();
        canvas.translate(imageX, imageY);
        canvas.scale(scale, scale);
        // Moves the image's own center to the origin so scaling and placement happen about that
        // center.
        canvas.translate(-fittedImageWidth / 2f, -fittedImageHeight / 2f);
        d.draw(canvas);
        canvas.restore();
    }

    /**
     * Does not invalidate; call redraw to show the new position.
     */
    public void setPosition(float x, float y) {
        imageX = x;
        imageY = y;
    }

    public void redraw() {
        invalidate();
    }

    public float getImageX() {
        return imageX;
    }

    public float getImageY() {
        return imageY;
    }

    /**
     * 缩放后的图片宽度（像素），没有图片时为 0
     */
    public int getScaledWidth() {
        fitImage();
        // E.g. 1000 px wide at scale 1.92 gives 1920.
        return Math.round(fittedImageWidth * scale);
    }

    public int getDisplayWidth() {
        return getWidth();
    }

    /**
     * 逐帧运行动画，替换正在运行的那个
     */
    public void startAnimation(GestureAnimator animator) {
        // Removing the pending frame keeps only one frame loop running.
        removeCallbacks(frameRunnable);
        this.animator = animator;
        // Timing starts now, so the first update gets only the delay until the next frame.
        lastFrameTime = SystemClock.uptimeMillis();
        postOnAnimation(frameRunnable);
    }
}
