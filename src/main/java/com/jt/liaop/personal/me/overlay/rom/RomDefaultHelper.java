/*
 * Fallback overlay-permission helper, used directly and by the vendor helpers. checkPermission
 * reads the app-op mode through a hidden AppOpsManager method called by reflection. startOrDefault
 * launches a vendor screen, or the app details page if nothing resolves it.
 */
package com.jt.liaop.personal.me.overlay.rom;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import java.lang.reflect.Method;

/**
 * 悬浮窗权限（API 23 以下）：API 19 起由 AppOpsManager 的 OP_SYSTEM_ALERT_WINDOW 记录，更早的系统不管这项权限。
 * 开启权限没有统一的入口，就打开本应用的系统详情页。
 */
public class RomDefaultHelper {
    private static final String TAG = "RomDefaultHelper";
    /** AppOpsManager.OP_SYSTEM_ALERT_WINDOW，隐藏常量 */
    private static final int OP_SYSTEM_ALERT_WINDOW = 24;

    public static boolean checkPermission(Context context) {
        // Below API 19 there is no such app op, so the permission counts as granted.
        if (Build.VERSION.SDK_INT < 19) {
            return true;
        }
        try {
            // checkOp(int, int, String) 是隐藏接口，只能反射调用
            AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            Method checkOp = AppOpsManager.class.getDeclaredMethod("checkOp", int.class, int.class, String.class);
            // Outside a binder call, Binder.getCallingUid returns this process's own uid, so the
            // app's own op is checked.
            int mode = (Integer) checkOp.invoke(manager, OP_SYSTEM_ALERT_WINDOW, Binder.getCallingUid(), context.getPackageName());
            // Only MODE_ALLOWED counts as granted; ignored, errored and default modes all return
            // false.
            return mode == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
            // Any reflection failure, such as the method being absent, is logged and reported as
            // not granted.
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return false;
    }

    public static void requestPermission(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context.getPackageName()));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** 打开厂商自己的权限页；系统里没有这个页面时退回本应用的详情页 */
    static void startOrDefault(Context context, Intent intent) {
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // resolveActivity returns null when no installed app handles the intent, for example when
        // a vendor page is missing on another ROM.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        } else {
            requestPermission(context);
        }
    }
}
