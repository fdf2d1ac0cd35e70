/*
 * Huawei overlay helper: the check reuses the AppOps check, and the request targets the phone
 * manager's floating-window activity by explicit component, falling back to app details if that
 * activity is absent.
 */
package com.jt.liaop.personal.me.overlay.rom;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * 华为 EMUI：权限由 AppOps 记录，开启在手机管家的悬浮窗管理页。
 */
public class RomHuaweiHelper {

    public static boolean checkPermission(Context context) {
        return RomDefaultHelper.checkPermission(context);
    }

    public static void requestPermission(Context context) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.addviewmonitor.AddViewMonitorActivity"));
        RomDefaultHelper.startOrDefault(context, intent);
    }
}
