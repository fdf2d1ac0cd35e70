/*
 * Keeps a view's layout height equal to the bottom edge of the window's visible display frame, so
 * the view follows changes in the visible area. attach registers a global-layout listener on the
 * view's tree. On each layout pass the listener reads that bottom edge and, only when it differs
 * from the last applied value, writes it into the view's layout params and requests a new layout.
 */
package com.jt.liaop.util;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

public class ViewHeightAdjuster {
	private ViewGroup.LayoutParams layoutParams;

	private View targetView;

	// 记录上次布局高度
	private int lastVisibleHeight;

	// 绑定布局变化监听
	public static void attach(View content) {
		// The instance is not kept here; the listener registered in the constructor holds it for
		// as long as the view tree does.
		new ViewHeightAdjuster(content);
	}

	private ViewHeightAdjuster(View content) {
		// A null view registers nothing.
		if (content == null) {
			return;
		} else {
			this.targetView = content;
			this.targetView.getViewTreeObserver().addOnGlobalLayoutListener(
					new ViewTreeObserver.OnGlobalLayoutListener() {
						@Override
						public void onGlobalLayout() {
							adjustHeight();
						}
					});
			// Read once and changed in place, so the view must already have layout params when
			// attached.
			layoutParams = targetView.getLayoutParams();
		}

	}

	private void adjustHeight() {
		int visibleHeight = getVisibleHeight();
		// Without this check, each requestLayout would trigger another global layout and another
		// write. lastVisibleHeight starts at 0, so the first pass applies any nonzero value.
		if (visibleHeight != lastVisibleHeight) {
			layoutParams.height = visibleHeight;
			targetView.requestLayout();
			lastVisibleHeight = visibleHeight;
		}

	}

	private int getVisibleHeight() {
		Rect rect = new Rect();
		targetView.getWindowVisibleDisplayFrame(rect);
		// The y coordinate of the visible frame's lower edge is used directly as the height.
		return rect.bottom;
	}
}
