/*
 * Meizu overlay helper: the check reuses the AppOps check, and the request opens the security
 * app's permission screen for this package by action, falling back to app details when nothing
 * handles it.
 */
package com.jt.liaop.personal.me.overlay.rom;

import android.content.Context;
import android.content.Intent;

/**
 * 魅族 Flyme：权限由 AppOps 记录（API 23 以上也是），开启在手机管家的应用权限页。
 */
public class RomMeizuHelper {

    public static boolean checkPermission(Context context) {
        return RomDefaultHelper.checkPermission(context);
    }

    public static void requestPermission(Context context) {
        Intent intent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("packageName", context.getPackageName());
        RomDefaultHelper.startOrDefault(context, intent);
    }
}
