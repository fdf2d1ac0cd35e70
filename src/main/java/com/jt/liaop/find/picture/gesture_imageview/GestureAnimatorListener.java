/*
 * Callback receiving each animation frame's image center.
 */
package com.jt.liaop.find.picture.gesture_imageview;

/**
 * 每一帧动画给出图片中心的新位置
 */
public interface GestureAnimatorListener {
    void onMove(float x, float y);
}
