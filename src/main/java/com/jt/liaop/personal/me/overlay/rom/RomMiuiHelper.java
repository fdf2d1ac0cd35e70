/*
 * MIUI overlay helper: the check reuses the AppOps check, and the request opens the permission
 * editor for this package by action, falling back to app details if it is absent.
 */
package com.jt.liaop.personal.me.overlay.rom;

import android.content.Context;
import android.content.Intent;

/**
 * MIUI：权限由 AppOps 记录，开启在 MIUI 安全中心的应用权限编辑页。
 */
public class RomMiuiHelper {

    public static boolean checkPermission(Context context) {
        return RomDefaultHelper.checkPermission(context);
    }

    public static void requestPermission(Context context) {
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        intent.putExtra("extra_pkgname", context.getPackageName());
        RomDefaultHelper.startOrDefault(context, intent);
    }
}
