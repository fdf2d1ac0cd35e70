/*
 * Caches the screen width and height read from the first non-null Activity passed in, and hands
 * out one process-wide instance through a lazily loaded holder class. It also reads a view's
 * position on screen and the top edge of an Activity window's visible frame. Once a cached size is
 * non-zero, every later call returns it, whatever Activity is passed.
 */
package com.jt.liaop.personal.pic.display;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;

/**
 * 当前 Activity 以及设备的屏幕分辨率管理类 （单例模式）
 */
public class ScreenMetrics {

    /** 缓存的屏幕宽度和高度 */
    private int cachedWidth, cachedHeight;

    private ScreenMetrics() {
    }

    public static ScreenMetrics getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * The JVM initialises this class only on the first getInstance call, so the single instance is
     * created then, exactly once.
     */
    private static class InstanceHolder {
        private static ScreenMetrics INSTANCE = new ScreenMetrics();
    }

    public int getScreenWidth(Activity activity) {
        if (activity == null) {
            return 0;
        }
        // Zero means "not measured yet", so a real reading of 0 would be measured again on every
        // call.
        if (cachedWidth != 0) {
            return cachedWidth;
        }

        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        cachedWidth = metrics.widthPixels;
        return cachedWidth;
    }

    public int getScreenHeight(Activity activity) {
        if (activity == null) {
            return 0;
        }
        if (cachedHeight != 0) {
            return cachedHeight;
        }
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        cachedHeight = metrics.heightPixels;
        return cachedHeight;
    }

    /**
     * Returns {x, y} in screen pixels, as filled in by View.getLocationOnScreen.
     */
    public int[] getLocationOnScreen(View view) {
        int[] loc = new int[2];
        view.getLocationOnScreen(loc);
        return loc;
    }

    /**
     * The context must be an Activity or the cast throws. The top of the visible display frame is
     * the height taken by the status bar when the window is drawn below it.
     */
    public int getStatusBarHeight(Context context) {
        Rect frame = new Rect();
        ((Activity) context).getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        return frame.top;
    }
}
