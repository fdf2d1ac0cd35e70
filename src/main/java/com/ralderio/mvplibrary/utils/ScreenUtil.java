/*
 * Stores the display width and height in pixels, which only init sets (AppContext.init calls it).
 * Both read 0 until init runs, and nothing updates them afterwards.
 */
package com.ralderio.mvplibrary.utils;

import android.content.Context;

/**
 * 屏幕工具类
 *
 */
public class ScreenUtil {
    private static int width = 0;  //基于手机的宽、高
    private static int height = 0;

    /**
     * 初始化
     *
     * @param context
     */
    public static void init(Context context) {
        height = context.getResources().getDisplayMetrics().heightPixels;
        width = context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getWidth() {
        return width;
    }

    public static int getHeight() {
        return height;
    }

}
