/*
 * Static helpers for pixel conversion, screen size and the installed version name, all read from
 * the given Context.
 */
package com.velnolio.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 尺寸、屏幕与版本信息
 */
public class DensityUtils {

    //dp转px，四舍五入
    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before truncation rounds to nearest: 3dp at density 1.5 is 4.5 + 0.5 = 5.0,
        // giving 5 px, while 2dp gives 3.0 + 0.5 = 3.5, giving 3 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    //当前应用的版本名，取不到时返回空串
    public static String getVersionName(Context context) {
        try {
            // Looks up this app's own package with no flags, so only the basic package info is
            // fetched.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
