/*
 * Static plane-geometry helpers for drawing the goo shape: a distance, a midpoint, linear
 * interpolation, and the pair of points on a circle lying perpendicular to a given slope.
 */
package com.jt.liaop.personal.widget;

import android.graphics.PointF;

/**
 * 粘性圆绘制用到的几何计算
 */

public class GooGeometry {
    /**
     * 计算两点间的距离
     */
    public static float distance(PointF p1, PointF p2) {
        return (float) Math.sqrt(Math.pow(p1.y - p2.y, 2) + Math.pow(p1.x - p2.x, 2));
    }

    /**
     * 计算两点间的中点
     */
    public static PointF midpoint(PointF p1, PointF p2) {
        return new PointF((p1.x + p2.x) / 2, (p1.y + p2.y) / 2);
    }

    /**
     * 计算两点间的中间时间的坐标
     * @param percent  百分比
     */
    public static PointF interpolatePoint(PointF p1, PointF p2, float percent) {
        return new PointF(lerp(percent, p1.x, p2.x), lerp(percent, p1.y, p2.y));
    }

    /**
     * 指定的start和end之间插值
     *
     * @param percent 值为0~1，否则溢出
     */
    public static float lerp(float percent, Number start, Number end) {
        // Example: lerp(0.25, 0, 8) gives 0 + (8 - 0) * 0.25 = 2.
        return start.floatValue() + ((end.floatValue() - start.floatValue()) * percent);
    }

    /**
     * 求圆上切点。斜率为null时按水平方向偏移半径
     */
    public static PointF[] tangentPoints(PointF Q, float radius, Double dQ) {
        PointF[] pointFs = new PointF[2];
        float a = radius;
        float b = 0;
        if(dQ != null){
            // With slope angle θ, the offset (a, -b) equals radius times (sin θ, -cos θ), which is
            // perpendicular to the direction (cos θ, sin θ). For k = 0 this gives a = 0 and b =
            // radius, so the two points sit straight above and below Q.
            float atan = (float) Math.atan(dQ);
            a = (float) (radius * Math.sin(atan));
            b = (float) (radius * Math.cos(atan));
        }

        //a,b都是值距离.越往右x越大,越往下y越大。而向量表达是有方向的,所以我们需要把方向分析一下
        pointFs[0] = new PointF(Q.x + a, Q.y - b);
        pointFs[1] = new PointF(Q.x - a, Q.y + b);

        return pointFs;
    }

}
