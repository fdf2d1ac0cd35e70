/*
 * A ScrollView that passes every scroll change to an optional listener. While its scroll offset is
 * below maxScroll, it intercepts every touch event, so its children receive none.
 */
package com.jt.liaop.personal.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class ObservableScrollView extends ScrollView{
  private ScrollViewListener scrollListener;
  /**
   * Defaults to 0. With 0, the check in onInterceptTouchEvent is false for any scroll offset of 0
   * or more, so ScrollView's own decision applies.
   */
  private int maxScroll;

  public ObservableScrollView(Context context) {
    super(context);
  }

  public ObservableScrollView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public ObservableScrollView(Context context, AttributeSet attrs,
      int defStyle) {
    super(context, attrs, defStyle);
  }

  public void setScrollViewListener(ScrollViewListener scrollViewListener) {
    this.scrollListener = scrollViewListener;
  }

  @Override
  protected void onScrollChanged(int x, int y, int oldx, int oldy) {
    super.onScrollChanged(x, y, oldx, oldy);
    if (scrollListener != null)
    {
      scrollListener.onScrollChanged(x, y, oldx, oldy);
    }
  }

  public void setMaxScroll(int maxScroll)
  {
    this.maxScroll = maxScroll;
  }

  public static abstract interface ScrollViewListener
  {
    public abstract void onScrollChanged(int x, int y, int oldx, int oldy);
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev)
  {
    int bottom = getScrollY();
    // Example: with maxScroll 300 and scrollY 120, every event is taken by this view. At 300 or
    // more, the normal ScrollView decision applies.
    if (bottom < this.maxScroll) {
      return true;
    }
    return super.onInterceptTouchEvent(ev);
  }
}
