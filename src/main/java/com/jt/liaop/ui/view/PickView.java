/*
 * Draws a vertical wheel of strings around a selected index, and text size and alpha shrink with
 * distance from the middle. Dragging changes offsetY. Once it passes half a row spacing, the list
 * itself rotates by one element and offsetY wraps back, so selectedIndex stays fixed while the
 * items move. On release a Timer posts every 10 ms to a Handler, which walks offsetY back to 0 in
 * 2-px steps and then reports the centered string. Sizes come from the measured height, so nothing
 * is drawn until onMeasure has run.
 */
package com.jt.liaop.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PickView extends View {
    public static final String TAG = "PickView";
    private Paint paint;

    /**
     * The move helpers rotate this list in place, and setData stores the caller's list itself, so
     * the caller's list is reordered.
     */
    private List<String> items;
    // 选中下标，
    private int selectedIndex;
    /**
     * 字体行间距比率
     */
    public static final float LINE_SPACING_MULTIPLER = (float) 2.8;
    private int viewWidth, viewHeight;
    private float maxTextSize = 80, minTextSize = 40;
    private float maxAlpha = 255, minAlpha = 120;
    /**
     * The alpha byte is zero, but the paint's alpha is set before each draw.
     */
    private int textColor = 0x333333;
    private Timer timer;
    private OnSelectListener onSelectListener;
    private float lastY, offsetY = 0;

    /**
     * 滾動監聽
     */
    public interface OnSelectListener {
        void onSelect(String text);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewHeight = getMeasuredHeight();
        viewWidth = getMeasuredWidth();
        //尺寸由父类传过来的高度计算
        maxTextSize = viewHeight / 3.0f;
        minTextSize = maxTextSize / 3.0f;

        measured = true;
        invalidate();
    }

    public PickView(Context context) {
        super(context);
        init();
    }

    public PickView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    private void notifySelected() {
        if (null != onSelectListener) {
            onSelectListener.onSelect(items.get(selectedIndex));
        }
    }

    public void setData(List<String> items, int selectedIndex) {

        this.items = items;
        // With exactly two items the given index is used as it is; otherwise the list may be
        // rotated so the selection has neighbors on both sides.
        if(items.size() == 2){
            this.selectedIndex = selectedIndex;
            invalidate();
        }else{
            // The middle element is the default selection, and it is kept when the argument is -1.
            this.selectedIndex = items.size()/2;
            if(selectedIndex!=-1) {
                // Near either end the list is rotated twice and the index shifted to match. With 7
                // items, index 1 becomes 3 after two right rotations, and index 6 becomes (6 - 2 +
                // 7) % 7 = 4 after two left rotations.
                if (selectedIndex < 2) {
                    moveLastToFront();
                    moveLastToFront();
                    this.selectedIndex = (selectedIndex + 2) % items.size();
                } else if (selectedIndex > items.size() - 3) {
                    moveFirstToEnd();
                    moveFirstToEnd();
                    this.selectedIndex = (selectedIndex - 2 + items.size()) % items.size();
                } else {
                    this.selectedIndex = selectedIndex;
                }
            }
            invalidate();
        }

    }

    /**
     * Changes the index without invalidating, so the new selection appears only on the next draw.
     */
    public void setSelected(int selected){
        selectedIndex = selected;
    }

    private void moveFirstToEnd(){
        String first = items.get(0);
        items.remove(0);
        items.add(first);
    }

    private void moveLastToFront(){
        String last = items.get(items.size() - 1);
        items.remove(items.size()-1);
        items.add(0,last);
    }

    private void init() {
        timer = new Timer();
        items = new ArrayList<String>();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(textColor);
    }
    private boolean measured =false;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(measured && !items.isEmpty())
        drawItems(canvas);
    }

    private void drawItems(Canvas canvas) {
        // Uses a radius of a quarter of the height: offset 0 gives scale 1, and an offset of
        // viewHeight / 4 or more gives 0.
        float scale = calcScale(viewHeight/4.f, offsetY);
        float size = (maxTextSize - minTextSize) * scale + minTextSize;
        paint.setTextSize(80);
        paint.setAlpha((int) ((maxAlpha - minAlpha) * scale + minAlpha));
        float x = (float) (viewWidth / 2.0); // 中心线
        float y = (float) (viewHeight / 2.0 + offsetY);
        Paint.FontMetricsInt fmi = paint.getFontMetricsInt();
        // Subtracting half of top plus bottom moves the baseline so the glyphs are centered
        // vertically on y.
        float baseline = (float) (y - (fmi.bottom / 2.0 + fmi.top / 2.0));
        canvas.drawText(items.get(selectedIndex), x, baseline, paint);

        // 绘制上方data
        for (int i = 1; (selectedIndex - i) >= 0; i++) {
            drawItem(canvas, i, -1);
        }
        // 绘制下方data
        for (int i = 1; (selectedIndex + i) < items.size(); i++) {
            drawItem(canvas, i, 1);
        }
    }

    /**
     *
     * @param position 距离selectedIndex的差值
     * @param type   1表示向下绘制，-1表示向上绘制
     */
    private void drawItem(Canvas canvas, int position, int type) {
        // The distance of this row from the middle. With minTextSize 33.3, position 1, offsetY 10
        // and type 1, d ≈ 103.3; with a height of 300 the radius is 75, so the scale is 0 and the
        // row is drawn at minimum size with alpha 120.
        float d = (LINE_SPACING_MULTIPLER * minTextSize * position) + type * offsetY;
        float scale = calcScale(viewHeight/4.f, d);
        float size = (maxTextSize - minTextSize) * scale + minTextSize;
        paint.setTextSize(size);
        paint.setAlpha((int) ((maxAlpha - minAlpha) * scale + minAlpha));
        float y = (float) (viewHeight / 2.0 + type * d);
        Paint.FontMetricsInt fmi = paint.getFontMetricsInt();
        float baseline = (float) (y - (fmi.bottom / 2.0 + fmi.top / 2.0));
        canvas.drawText(items.get(selectedIndex + type * position), (float) (viewWidth / 2.0), baseline, paint);
    }

    /**
     * 根据距离中心的距离计算缩放比例
     * @param r 通常为中心
     * @param d 距离中心距离
     */
    private float calcScale(float r, float d) {
        // The falloff is quadratic and clamped at 0, so rows beyond the radius all share the
        // minimum size and alpha.
        float scale = (float) (1-Math.pow(d / r, 2));
        return scale < 0 ? 0 : scale;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onFingerDown(event);
                break;

            case MotionEvent.ACTION_MOVE:
                onFingerMove(event);
                break;

            case MotionEvent.ACTION_UP:
                onFingerUp(event);
                break;
        }
        // Consumes every event so the view keeps receiving the rest of the gesture.
        return true;
    }

    private void onFingerDown(MotionEvent event) {
        // A new touch stops any settle animation that is running and leaves offsetY where it is.
        if (null != scrollTask) {
            scrollTask.cancel();
            scrollTask = null;
        }
        lastY = event.getY();
    }

    private void onFingerMove(MotionEvent event) {
        offsetY += (event.getY() - lastY);
        // With a spacing of 93, an offset of 50 passes 46.5; the last item moves to the front and
        // the offset becomes -43, so the text keeps its screen position.
        if (offsetY > (LINE_SPACING_MULTIPLER * minTextSize / 2)) { // 往下滑超过离开距离
            moveLastToFront();
            offsetY = offsetY - LINE_SPACING_MULTIPLER * minTextSize;
        } else if (offsetY < -LINE_SPACING_MULTIPLER * minTextSize / 2) { // 往上滑超过离开距离
            moveFirstToEnd();
            offsetY = offsetY + LINE_SPACING_MULTIPLER * minTextSize;
        }
        lastY = event.getY();
        invalidate();
    }

    private void onFingerUp(MotionEvent event) {
        // An almost-zero offset is cleared at once, and no selection is reported.
        if (Math.abs(offsetY) < 0.0001) {
            offsetY = 0;
        } else {
            if (null != scrollTask) {
                scrollTask.cancel();
                scrollTask = null;
            }
            scrollTask = new SmoothScrollTask(handler);
            // The task fires immediately and then every 10 ms on the timer's thread; it only posts
            // messages, and offsetY changes on the handler's thread.
            timer.schedule(scrollTask, 0, 10);
        }
    }

    private SmoothScrollTask scrollTask;

    /**
     * A Handler built with no arguments uses the constructing thread's looper, which is the UI
     * thread for a view, so invalidate runs there.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // Within 2 px the offset stops at 0 and the listener is notified once. Messages still
            // queued then find scrollTask null and do not notify again.
            if (Math.abs(offsetY) < MIN_SCROLL_DELTA) {
                offsetY = 0;
                if (null != scrollTask) {
                    scrollTask.cancel();
                    scrollTask = null;
                    notifySelected();
                }
            } else {
                // Moves 2 px toward zero in the offset's own direction; for example -7 becomes -5.
                offsetY = offsetY - offsetY / Math.abs(offsetY) * MIN_SCROLL_DELTA;
            }
            invalidate();
        }

    };

    class SmoothScrollTask extends TimerTask {
        Handler handler;
        public SmoothScrollTask(Handler handler) {
            this.handler = handler;
        }
        @Override
        public void run() {
            handler.sendMessage(handler.obtainMessage());
        }
        
    }
    // 最小滚动稳定距离
    public final static float MIN_SCROLL_DELTA = 2;

}
