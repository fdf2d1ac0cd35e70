/*
 * Linear tween from the image's position at the first frame to a target point; each update reports
 * the interpolated point to the listener, since the animator never moves the view itself.
 */
package com.jt.liaop.find.picture.gesture_imageview;

/**
 * 把图片中心从当前位置匀速移到目标位置，由 GestureImageView.startAnimation 逐帧驱动。
 * reset() 后的第一帧从图片当时的位置出发。
 */
public class GestureAnimator {
    private float startX, startY;
    private float targetX, targetY;
    private long elapsed;
    private int duration;
    private boolean firstFrame = true;
    private GestureAnimatorListener listener;

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setListener(GestureAnimatorListener listener) {
        this.listener = listener;
    }

    public void setTargetX(float targetX) {
        this.targetX = targetX;
    }

    public void setTargetY(float targetY) {
        this.targetY = targetY;
    }

    public void reset() {
        // Without reset, reuse would keep the old start point and elapsed time and finish at once.
        firstFrame = true;
        elapsed = 0;
    }

    /**
     * @param frameTime 距上一帧的毫秒数
     * @return 动画是否还要继续
     */
    boolean update(GestureImageView view, long frameTime) {
        if (firstFrame) {
            firstFrame = false;
            startX = view.getImageX();
            startY = view.getImageY();
        }
        elapsed += frameTime;
        // E.g. duration 300 and 150 ms elapsed give ratio 0.5, halfway; a duration of 0 or less
        // jumps to the target on the first frame.
        float ratio = duration <= 0 ? 1f : Math.min(1f, (float) elapsed / duration);
        if (listener != null) {
            listener.onMove(startX + (targetX - startX) * ratio, startY + (targetY - startY) * ratio);
        }
        // The last frame reports exactly the target, then returns false to stop.
        return ratio < 1f;
    }
}
