/*
 * Lays items out in a single row or column, treats the child nearest the view's midpoint as the
 * selected one, and scales and fades the other children by their distance from it. A scroll
 * listener tracks the drag, fling and idle states. When scrolling stops it snaps the nearest child
 * to the midpoint and reports a changed position through OnViewSelectedListener. Touch handling
 * makes a tap on a non-central child scroll that child to the center instead of passing the tap
 * on. OrientationHelper measures along the main axis, and the first and last items get half-length
 * margins so they too can reach the center.
 */
package com.jt.liaop.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Handler;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;

import com.jt.liaop.adapter.HotListAdapter;

public class GalleryRecyclerView extends RecyclerView {

    private LinearLayoutManager layoutManager;
    private OrientationHelper orientationHelper;


    /**
     * Set once, by the first child that attaches while idle, so the initial snap and styling
     * happen only one time.
     */
    private boolean initialized;
    /**
     * A pending request to snap to the center at the next IDLE state; the IDLE branch consumes and
     * clears it.
     */
    private boolean needsCenter = false;
    /**
     * Becomes true when the state turns SETTLING and is cleared on IDLE, so it marks inertial
     * scrolling.
     */
    private boolean isDragging = false;

    //上次滑动状态，用于屏蔽触摸自动矫正
    private int scrollState = SCROLL_STATE_IDLE;

    /**
     * Two touch events arriving less than this many milliseconds apart during a drag count as a
     * rapid burst and force a snap.
     */
    private static final int TOUCH_INTERVAL_MS = 20;
    private long lastTouchTime = 0;

    /**
     * Layout position last reported as the center. It starts at 0, so a first center at position 0
     * raises no selection callback.
     */
    private int currentPosition;
    private Handler handler=new Handler();
    /**
     * Both start off; scaling and fading apply only after setCanScale or setCanAlpha enables them.
     */
    private boolean canScale=false;
    private boolean canAlpha=false;

    /**
     * 主轴方向，水平或垂直
     */
    private Orientation orientation = Orientation.HORIZONTAL;

    /**
     * 非焦点view 缩放比率  0~1
     */
    private float baseScale = 0.7f;

    /**
     * 非焦点view透明度  0~1
     */
    private float baseAlpha=0.7f;

    /**
     * 是否自动的把焦点移动之中间
     */
    private boolean autoCenter=true;

    /**
     * 是否捕捉滑动
     */
    private boolean snapEnabled=true;


    private OnViewSelectedListener onViewSelectedListener;

    public int getCurrentPosition(){
        return currentPosition;
    }

    @Override
    public void onChildAttachedToWindow(View child) {
        super.onChildAttachedToWindow(child);
        // Only the first child attached while idle triggers this; getCenterView chooses among the
        // children attached so far.
        if (!initialized && scrollState == SCROLL_STATE_IDLE){
            initialized = true;
            scrollToView(getCenterView());
            updateItemScales();
        }

    }


    public GalleryRecyclerView(Context context) {
        this(context, null);
    }

    public GalleryRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GalleryRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setHasFixedSize(true);
        // Creates orientationHelper and the layout manager before listeners are added, because
        // every center lookup depends on orientationHelper.
        setOrientation(orientation);
        registerListeners();
    }

    private void registerListeners() {


        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });

        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Every scroll step restyles all attached children, so scale, alpha and the
                // overlays follow the motion continuously.
                updateItemScales();
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                if (newState == SCROLL_STATE_DRAGGING) {     // 正在被拖拽
                    // A drag that starts while no fling is running requests a snap once scrolling
                    // becomes idle.
                    if (!isDragging) {
                        needsCenter = true;         // 不在惯性滑动中开始拖拽，设置滚动停止后矫正标志
                    }
                } else if (newState == SCROLL_STATE_IDLE) {   // 滚动停止
                    if (needsCenter) {
                        scrollToView(getCenterView());  // 滚动停止后，进行自动对中
                    }
                    needsCenter = false;
                    isDragging = false;
                    // Any nonzero center ratio triggers another snap. That smooth scroll ends in a
                    // new IDLE state and comes back here, and the chain stops once the integer
                    // distance to the center is 0.
                    if (getCenterView() != null && centerRatio(getCenterView()) > 0 ) {
                        scrollToView(getCenterView());
                    }
                    // Reports the child nearest the midpoint at this moment, even if a snap scroll
                    // has only just started.
                    notifyCenterChanged();
                } else if (newState == SCROLL_STATE_SETTLING) {    // 惯性滑动中
                    isDragging = true;
                }
                // Stored after the branches run, for onChildAttachedToWindow and
                // dispatchTouchEvent, which read the last known state.
                scrollState = newState;
            }
        });

    }

    private void notifyCenterChanged(){

        View selectView = getCenterView();
        int position = getChildLayoutPosition(selectView);

        // The listener fires only when the position changes, but currentPosition is updated in
        // either case.
        if(onViewSelectedListener != null && position!=currentPosition){
            onViewSelectedListener.onSelected(selectView,  position);
        }
        currentPosition = position;
    }

    /**
     * 设置主轴方向
     */
    public void setOrientation(Orientation orientation) {
        this.orientation = orientation;
        orientationHelper=  new OrientationHelper(orientation);
        // The enum value 0 or 1 matches LinearLayoutManager's HORIZONTAL or VERTICAL constant, and
        // the layout is never reversed.
        layoutManager = new LinearLayoutManager(getContext(), orientation.intValue(), false);
        setLayoutManager(layoutManager);

    }

    public void setSelectPosition(int position) {
        // Aligns the item with the start edge at offset 0; this call does not center it.
        layoutManager.scrollToPositionWithOffset(position,0);
    }

    public void setOnViewSelectedListener(OnViewSelectedListener onViewSelectedListener) {
        this.onViewSelectedListener = onViewSelectedListener;
    }



    /**
     * 设置是否打开缩放
     */
    public void setCanScale(boolean canScale) {

        this.canScale = canScale;
    }

    /**
     * 设置是否打开透明
     */
    public void setCanAlpha(boolean canAlpha) {
        this.canAlpha = canAlpha;
    }

    /**
     * 其他view的缩放大小 0~1
     * 0 就是等高
     */
    public void setBaseScale(float baseScale) {

        // Stores 1 minus the argument. For example, setBaseScale(0.8f) stores 0.2f, so a child at
        // ratio 0.5 is scaled to 1 - 0.2 * 0.5 = 0.9.
        this.baseScale = 1-baseScale;
    }

    /**
     * 其他view的透明度 0~1
     * 0 完全透明
     */
    public void setBaseAlpha(float baseAlpha) {
        // Stores the complement, as setBaseScale does: an argument of 0.6f stores 0.4f, so a child
        // at ratio 0.5 gets alpha 1 - 0.4 * 0.5 = 0.8.
        this.baseAlpha = 1- baseAlpha;
    }

    private void updateItemScales() {
        for(int i=0;i<getChildCount();i++){
            View child=getChildAt(i);
            setMarginsForChild(child);
            // The ratio is 0 at the midpoint and grows with distance. In a 1000-px-wide view, a
            // 400-px child centered at 900 gives 400 / (500 + 400) ≈ 0.44, and with baseScale 0.7
            // its scale becomes about 0.69.
            float ratio=centerRatio(child);
            float deltaScale=baseScale*ratio;
            float deltaAlpha=baseAlpha*ratio;

            float scale=1-deltaScale;
            float alpha=1-deltaAlpha;
            if(canScale){
                child.setScaleX(scale);
                child.setScaleY(scale);
            }
            if(canAlpha){
                child.setAlpha(alpha);
            }


            ViewHolder holder = getChildViewHolder(child);
            // Only HotListAdapter.ItemViewHolder items get the overlay and nickname toggle; other
            // holders receive just the scale and alpha.
            if(!(holder instanceof HotListAdapter.ItemViewHolder))continue;
            HotListAdapter.ItemViewHolder viewHolder= (HotListAdapter.ItemViewHolder) holder;

            // The center child shows its nickname and hides its overlay, and every other child
            // does the reverse.
            if(getCenterView() == child){
                viewHolder.overlay.setVisibility(GONE);
                viewHolder.nickname.setVisibility(VISIBLE);
            }else{
                viewHolder.overlay.setVisibility(VISIBLE);
                viewHolder.nickname.setVisibility(GONE);
            }
        }

    }
    /**
     * 确定边界处是否应该停留在中间的margin
     */
    private void setMarginsForChild(View view) {
        int cutOffForEdge=0;
        int itemCount=getLayoutManager().getItemCount();
        int position=getChildLayoutPosition(view);
        int leftMargin=0;
        int rightMargin=0;
        int topMargin=0;
        int bottomMargin=0;
        if(orientation==Orientation.VERTICAL){
            // The first item gets a leading margin and the last item a trailing margin, each half
            // the view's length, so either can scroll to the midpoint. Every other position is
            // reset to zero margins, which clears margins carried over by recycled views.
            if(position==0) topMargin=getCenterLocation() ;
            if(position==itemCount-1) bottomMargin =getCenterLocation() ;
        }else {
            if(position==0) leftMargin=getCenterLocation() ;
            if(position==itemCount-1) rightMargin=getCenterLocation() ;
        }
        // On API 17 and later, horizontal layouts also set start and end margins so they agree
        // with the left and right values set below.
        if(orientation==Orientation.HORIZONTAL&&Build.VERSION.SDK_INT>=17){
            ((MarginLayoutParams) view.getLayoutParams()).setMarginStart(leftMargin);
            ((MarginLayoutParams) view.getLayoutParams()).setMarginEnd(rightMargin);
        }
        // 1 is ViewCompat.LAYOUT_DIRECTION_RTL; left and right are swapped so the leading margin
        // stays at the first item's visual start.
        if(ViewCompat.getLayoutDirection(view)==1){//if RTL
            ((MarginLayoutParams) view.getLayoutParams()).setMargins(rightMargin,topMargin,leftMargin,bottomMargin);
        }else{
            ((MarginLayoutParams) view.getLayoutParams()).setMargins(leftMargin,topMargin,rightMargin,bottomMargin);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // Layout is requested only outside a layout pass, because this method also runs while
            // children attach during layout.
            if(!view.isInLayout()) view.requestLayout();
        }
    }



    /**
     * 捕捉 多点触摸滑动时引起的滚动状态未知问题。
     * 这里进行轻触滑动判断，如果是轻触滑动，不会引起滚动状态的改变。则在手指抬起时强制进行对中矫正。
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        long now = System.currentTimeMillis();
        // While the last state was DRAGGING and a fling flag is set, two events less than 20 ms
        // apart force a snap at the next idle.
        if (isDragging && scrollState == SCROLL_STATE_DRAGGING && (now - lastTouchTime) < TOUCH_INTERVAL_MS) {
            needsCenter = true;
        }
        lastTouchTime = now;
        int lastTouchedPosition = orientation == Orientation.VERTICAL ? (int) e.getY() : (int) e.getX();
        View lastTouchedView = findChildNear(lastTouchedPosition);

        // Releasing over a child other than the center one, with no snap pending, scrolls that
        // child to the center and consumes the event, so the child never sees the ACTION_UP.
        if (!needsCenter && e.getAction() == MotionEvent.ACTION_UP && lastTouchedView != getCenterView()) {
            scrollToView(lastTouchedView);
            return true;
        }

        return super.dispatchTouchEvent(e);

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_DOWN && touchDownListener!=null){
            touchDownListener.onTouchDown();
        }
        int lastTouchedPosition = orientation == Orientation.VERTICAL ? (int) e.getY() : (int) e.getX();
        View lastTouchedView = findChildNear(lastTouchedPosition);
        // Any event whose nearest child is not the center child is intercepted, so only the center
        // child receives touches directly. With no children both lookups return null and nothing
        // is intercepted.
        boolean recess = lastTouchedView !=getCenterView();

        return recess ? true : super.onInterceptTouchEvent(e);
    }
    private OnTouchDownListener touchDownListener ;
    @Override
    public boolean onTouchEvent(MotionEvent e) {

        // When ACTION_DOWN is intercepted, it reaches onTouchEvent too, so a single press can call
        // the listener twice.
        if (e.getAction() == MotionEvent.ACTION_DOWN && touchDownListener!=null){
            touchDownListener.onTouchDown();
        }
        return super.onTouchEvent(e);
    }

    public void setTouchDownlistem(OnTouchDownListener listener){
        touchDownListener = listener;
    }

    @Override
    public void smoothScrollToPosition(int velocityY) {

         // 获取子view 大小
        int size  = orientationHelper.getSize(getChildAt(0));

        smoothScrollOffset(size * velocityY);

    }

    /**
     * 寻找距离指定坐标最近的view
     */
    private View findChildNear(int pixel) {
        View closest = null;
        // The starting bound of 9999 px means a child whose center is at least that far away is
        // never chosen, and with no children the result is null.
        int closestDistance = 9999;
        if (getChildCount() > 0) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                int center = (int) orientationHelper.getCenter(child);
                int distance = center - pixel;
                // The comparison is strict, so when two children are equally close the earlier one
                // is kept.
                if (Math.abs(distance) < Math.abs(closestDistance)) {
                    closestDistance = distance;
                    closest = child;
                }
            }
        }

        return closest;
    }

    /**
     * 判断view的地址是否在中间
     */
    private boolean isViewCentered(View view) {
        int viewCenter= (int) orientationHelper.getCenter(view);
        int center=getCenterLocation();
        // A center is accepted when it lies strictly within 10 px on either side of the midpoint.
        return viewCenter>center-10&&viewCenter<center+10;
    }

    /**
     * 获取中心点的view
     */
    public View getCenterView() {
        return findChildNear(getCenterLocation());
    }

    /**
     * 滚动至指定view
     *
     */
    private void scrollToView(View child) {
        if (child == null) return;
        // stopScroll cancels any fling first, so the smooth scroll starts from rest.
        stopScroll();
        int distance = distanceToCenter(child);
        if (distance != 0) {
            smoothScrollOffset(distance);
        }
    }

    /**
     * view与中心点的距离
     */
    private int distanceToCenter(View child) {
        // A positive result means the child lies past the midpoint, and scrolling forward by that
        // amount centers it.
        return (int) orientationHelper.getCenter(child) - getCenterLocation();
    }

    /**
     * 中心距离比率
     */
    private float centerRatio(View child) {
        float center = getCenterLocation();
        float target = orientationHelper.getCenter(child);
        float max = Math.max(center, target);
        float min = Math.min(center, target);
        // The distance is divided by half the view length plus the child's length; a child 900 px
        // away in a 1000-px view with 400-px children gives 900 / 900 = 1.
        return (max - min) / (center + orientationHelper.getSize(child)) ;
    }

    private int getCenterLocation() {
        // Uses the measured size, so the result is 0 before the first measure pass.
        return orientation == Orientation.VERTICAL ? getMeasuredHeight() / 2 : getMeasuredWidth() / 2;
    }

    /**
     * 偏移滑动
     */
    public void smoothScrollOffset(int offset) {
        if (orientation == Orientation.VERTICAL) {
            super.smoothScrollBy(0, offset);
        } else {
            super.smoothScrollBy(offset, 0);
        }
    }

    /**
     * 偏移定位
     */
    public void scrollByOffset(int offset) {
        if (orientation == Orientation.VERTICAL) {
            super.scrollBy(0, offset);
        } else {
            super.scrollBy(offset, 0);
        }
    }

    /**
     * 滚动至指定偏移量
     * @param offset  目标偏移量
     */
    private void scrollToOffset(int offset) {
        // Converts an absolute target into a relative scroll; a target of 600 with a current
        // offset of 450 scrolls by 150.
        scrollByOffset(offset - getScrollOffset());
    }

    /**
     * 获取当前滚动偏移量
     */
    public int getScrollOffset() {
        return orientation == Orientation.VERTICAL ? computeVerticalScrollOffset() : computeHorizontalScrollOffset();
    }

    /* ************* Interface&Enum ************** */

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops every pending callback and message on this view's handler when it leaves the
        // window.
        handler.removeCallbacksAndMessages(null);
    }
    @Override
    protected void dispatchDraw(Canvas c) {
         super.dispatchDraw(c);
    }

    /**
     * 选中view回调
     */
    public interface OnViewSelectedListener{

        void onSelected(View view,int position);
    }

    public interface OnTouchDownListener{
        void onTouchDown();
    }

    /**
     * 主轴方向
     */
    public enum Orientation {
        HORIZONTAL(0 ),VERTICAL(1);

        int value;

        Orientation(int value) {
            this.value = value;
        }

        public int intValue() {
            return this.value;
        }
    }

    private static class OrientationHelper {

        private Orientation orientation;

        public OrientationHelper(Orientation orientation) {
            this.orientation = orientation;
        }

        /**
         * 获取view 的主方向的长度
         */
        public int getSize(View view) {
            return orientation == Orientation.VERTICAL ? view.getHeight() : view.getWidth();
        }

        /**
         * 获取view 开头的位置
         */
        public float getStart(View view) {
            return orientation == Orientation.VERTICAL ? view.getY() : view.getX();
        }

        /**
         * 获取view中心位置
         */
        public float getCenter(View view) {
            // Uses integer division for half the size, so a child starting at 10.0 with a width of
            // 101 has its center at 60.0.
            return getStart(view) + getSize(view) / 2;
        }

    }
}
