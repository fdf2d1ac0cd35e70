/*
 * Contract for a pull-to-zoom container with root view type T. It reports whether a pull may start
 * at either end, exposes its zoom, header and root views, reads styled attributes, and reports
 * pulling and zooming state.
 */
package com.jt.liaop.personal.widget;

import android.content.res.TypedArray;
import android.view.View;

/**
 * 抽象出下拉领域的属性和行为
 */
public interface PullZoomable<T extends View>
{
  public abstract boolean isReadyForPullEnd();

  public abstract boolean isReadyForPullStart();

  public abstract View getZoomView();

  public abstract View getHeaderView();

  public abstract T getPullRootView();

  public abstract void loadAttributes(TypedArray paramTypedArray);

  public abstract boolean isPulling();

  public abstract boolean isZooming();
}
