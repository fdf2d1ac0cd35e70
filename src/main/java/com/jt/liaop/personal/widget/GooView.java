/*
 * Draws a stretchy bubble made of three parts: a fixed circle at anchor, a circle under the finger
 * at touchPoint, and a band between them built from two quadratic Bézier curves bent through their
 * midpoint, with the label text centred on the finger circle. onTouchEvent moves touchPoint using
 * raw screen coordinates and calls invalidate. onDraw then rebuilds the whole shape from those
 * points, shifted up by the status bar offset measured in onSizeChanged. Once the finger passes
 * stretchLimit, the band and the fixed circle stop drawing. On release the view either bursts,
 * snaps back or animates back, and reports the outcome to its listener.
 */
package com.jt.liaop.personal.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.OvershootInterpolator;

import com.jt.liaop.R;

public class GooView extends View{
    /**
     * 固定圆的圆心坐标
     */
    private PointF anchor = new PointF(200,200);
    /**
     * 手指圆的圆心坐标
     */
    private PointF touchPoint = new PointF(150,150);
    /**
     * 固定圆半径
     */
    private float startRadius = 9;
    /**
     * 手指圆半径
     */
    private float endRadius = 9;


    /**
     * 半径变化系数
     */
    private float radiusRatio = 1;

    /**
     * 左侧的两个切点
     */
    private PointF[] leftHandles = new PointF[]{
        new PointF(200,300),new PointF(200,350)
    };

    /**
     * 控制点
     */
    private PointF controlPoint = new PointF(150,326);

    /**
     * 右侧的两个切点
     */
    private PointF[] rightHandles = new PointF[]{
            new PointF(100,300),new PointF(100,350)
    };

    /**
     * 绘制粘性圆的画笔
     */
    private Paint paint;

    /**
     * 拉伸的范围.超出范围可爆炸
     */
    private float stretchLimit = 200;

    /**
     * 粘性圆是否断开
     */
    private boolean isBurst;

    /**
     * 绘制标签文字的边框区域
     */
    private Rect textBounds = new Rect();
    /**
     * 要显示的文本
     */
    private String text;


    /**
     * Used when the view is created in code, as GooDragController does. setText must be called
     * before the first draw, since drawLabel calls text.length().
     */
    public GooView(Context context) {
        this(context,null);
    }

    public GooView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }
    public GooView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    /**
     * 是否是拖拽状态.如果是拖拽状态.校准位置的时候不需要绘制固定圆
     */
    private boolean isDragging;
    /**
     * Reused for every frame's band and reset after drawing.
     */
    private Path path;

    private void initPaint() {
        paint = new Paint();
        paint.setColor(getResources().getColor(R.color.app_theme_color));
        paint.setAntiAlias(true); //抗锯齿
        path = new Path();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(!isBurst){
            canvas.save();
            // touchPoint and anchor hold raw screen coordinates. Shifting the canvas up by the
            // window's visible top aligns them with this view's drawing coordinates.
            canvas.translate(0,-statusBarTop);

            // The fixed circle shrinks as the finger moves away, with radius = lerp(distance /
            // stretchLimit, startRadius, radiusRatio). For example, distance 100 with limit 200
            // gives 9 + (1 - 9) * 0.5 = 5. The band and the fixed circle are skipped once
            // isDragging is set, leaving only the finger circle.
            if (!isDragging) {
                /****************画大圆****************/
                float radius = GooGeometry.lerp(GooGeometry.distance(touchPoint,anchor) / stretchLimit,startRadius,radiusRatio);
                //两圆圆心连线的斜率确定
                float dy = anchor.y - touchPoint.y;
                float dx = anchor.x - touchPoint.x;
                // When dx is zero the slope stays 0 instead of being divided by zero.
                double k = 0;
                if(dx != 0){
                    k = dy / dx;
                }
                // Each pair holds two points on opposite sides of its centre. The first curve
                // joins the two index-0 points, a straight line crosses to the other finger-side
                // point, and the second curve returns to the index-1 point on the fixed circle,
                // closing the band.
                leftHandles = GooGeometry.tangentPoints(anchor,radius,k);
                rightHandles = GooGeometry.tangentPoints(touchPoint,endRadius,k);
                controlPoint = GooGeometry.midpoint(anchor,touchPoint);
                //绘制两圆中间的贝塞尔曲线
                //从左边开始绘制
                path.moveTo(leftHandles[0].x,leftHandles[0].y);
                path.quadTo(controlPoint.x,controlPoint.y,rightHandles[0].x,rightHandles[0].y);
                path.lineTo(rightHandles[1].x,rightHandles[1].y);
                path.quadTo(controlPoint.x,controlPoint.y,leftHandles[1].x,leftHandles[1].y);
                canvas.drawPath(path,paint);
                // Cleared right after drawing so the next frame starts from an empty path.
                path.reset();
                canvas.drawCircle(anchor.x,anchor.y,radius,paint);
            }

            /****************画小圆****************/
            canvas.drawCircle(touchPoint.x, touchPoint.y, endRadius, paint);
            /****************画小圆上的数字****************/
            drawLabel(canvas);

            canvas.restore();
        }
    }

    private void drawLabel(Canvas canvas) {
        // Centres the text on the finger circle. x moves left by half the text width, and since
        // drawText takes y as the baseline, y moves down by half the text height.
        paint.getTextBounds(text,0,text.length(),textBounds);
        int width = textBounds.width();
        int height = textBounds.height();
        float x = touchPoint.x - width * 0.5f;
        float y = touchPoint.y + height * 0.5f;
        paint.setColor(Color.WHITE);
        canvas.drawText(text,x,y,paint);
        // The same Paint draws the shapes and the text, so the theme colour is restored here for
        // the next frame.
        paint.setColor(getResources().getColor(R.color.app_theme_color));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // isDragging and isBurst are reset only on ACTION_DOWN, so the state reached during one
        // gesture holds until the next press.
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                //松手时的状态.1:拖拽出去.然后爆炸;2:拖拽没越范围.弹回原始位置(有一个回弹的效果)
                //进行判定(拖拽是否越过范围)
                float d = GooGeometry.distance(touchPoint, anchor);
                // isDragging stays true once the finger has passed stretchLimit during this
                // gesture, even if the finger has come back inside. In that case the distance at
                // release alone decides between a burst and an instant return.
                if (isDragging) {
                    if (d > stretchLimit) {
                        //越过范围。断开.标志位调为true
                        isBurst = true;
                        // Setting isBurst makes onDraw draw nothing from here on.
                        if(listener != null){
                            listener.onBurst();
                        }
                    } else {
                        //没有越过范围.回归原点
                        touchPoint.set(anchor.x,anchor.y);
                        // Snaps straight back to the anchor without animation.
                        if(listener != null){
                            listener.onRestore();
                        }
                    }
                } else {
                    //回弹
                    final PointF startPoint = new PointF(touchPoint.x, touchPoint.y);
                    // When isDragging is false the finger never left the range, so the finger
                    // circle springs back. On each frame it is placed at startPoint + (anchor -
                    // startPoint) * fraction, over 200 ms with an overshoot interpolator of
                    // tension 2, and onRestore fires when the animation ends.
                    ValueAnimator valueAnimator = ValueAnimator.ofFloat(d, 0f);
                    valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            float percent = animation.getAnimatedFraction();
                            PointF newPoint = GooGeometry.interpolatePoint(startPoint, anchor, percent);
                            Log.i("test","percent:"+percent);
                            touchPoint.set(newPoint.x, newPoint.y);
                            invalidate();
                        }
                    });
                    valueAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            if(listener != null){
                                listener.onRestore();
                            }
                        }
                    });
                    valueAnimator.setInterpolator(new OvershootInterpolator(2));
                    valueAnimator.setDuration(200);
                    valueAnimator.start();
                }
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                //校准第二个圆的位置.手指所在的位置
                float rawX = event.getRawX();
                float rawY = event.getRawY();
                // Raw coordinates match anchor, which setPositions also fills from raw
                // coordinates.
                touchPoint.set(rawX, rawY);
                //判定是否拖拽出去了
                float distance = GooGeometry.distance(touchPoint, anchor);
                // Once set, this flag is not cleared by moving back inside the limit.
                if (distance > stretchLimit) {
                    isDragging = true;
                }
                invalidate();
                break;
            case MotionEvent.ACTION_DOWN:
                float rawX1 = event.getRawX();
                float rawY1 = event.getRawY();
                touchPoint.set(rawX1, rawY1);
                isDragging = false;
                isBurst = false;
                invalidate();
                break;
        }
        return true;
    }

    private int statusBarTop;
    private OnGooViewChangedListener listener;

    /**
     * The top of the window's visible display frame is used as the status bar height. It is read
     * once the view gets a size, and statusBarTop stays 0 before that.
     */
    private int getStatusBarHeight(View view) {
        Rect rect = new Rect();
        view.getWindowVisibleDisplayFrame(rect);
        return rect.top;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        //绘制过程中的状态栏的高度影响到了我们的Y坐标.先获得状态栏的高度
        statusBarTop = getStatusBarHeight(this);
    }

    public void setOnGooViewChangedListener(OnGooViewChangedListener listener){
        this.listener = listener;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * Starts both circles at the same point, so at distance 0 the fixed circle is drawn at its
     * full startRadius and the band has zero length.
     */
    public void setPositions(float x,float y) {
        anchor.set(x,y);
        touchPoint.set(x,y);
    }
    public interface OnGooViewChangedListener {
        /**
         * 回弹的时候
         */
        void onRestore();

        /**
         * 爆炸的时候
         */
        void onBurst();
    }
}
