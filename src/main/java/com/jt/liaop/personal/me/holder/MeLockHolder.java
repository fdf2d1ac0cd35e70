/*
 * Checks and requests the overlay permission needed to float the call window. requestPermission
 * picks a settings screen by vendor and API level: Meizu always goes to its own page, other
 * devices on API 23+ get the standard overlay settings, and older devices fall back to MIUI, EMUI
 * or the app details page.
 */
package com.jt.liaop.personal.me.holder;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.jt.liaop.call.floating.FloatWindowManager;
import com.jt.liaop.personal.me.overlay.rom.RomDefaultHelper;
import com.jt.liaop.personal.me.overlay.rom.RomHuaweiHelper;
import com.jt.liaop.personal.me.overlay.rom.RomMeizuHelper;
import com.jt.liaop.personal.me.overlay.rom.RomMiuiHelper;
import com.jt.liaop.personal.me.overlay.rom.RomTypeChecker;

/**
 * 通话页缩小成悬浮窗要有悬浮窗权限：hasPermission 查权限，requestPermission 打开开启权限的系统页面。
 * NotificationHelper 的单例也锁在本类上。
 */
public class MeLockHolder {

    /**
     * Single shared instance, created when the class loads.
     */
    private static final MeLockHolder instance = new MeLockHolder();

    public static MeLockHolder getInstance() {
        return instance;
    }

    public boolean hasPermission(Context context) {
        return FloatWindowManager.getInstance().canDrawOverlays(context);
    }

    public void requestPermission(Context context) {
        // Meizu is checked before the API level so it reaches its own page even on API 23+.
        if (RomTypeChecker.isMeizu()) {
            RomMeizuHelper.requestPermission(context);
        } else if (Build.VERSION.SDK_INT >= 23) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.getPackageName()));
            // NEW_TASK is required to start an activity from a non-activity context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else if (RomTypeChecker.isMiui()) {
            RomMiuiHelper.requestPermission(context);
        } else if (RomTypeChecker.isHuawei()) {
            RomHuaweiHelper.requestPermission(context);
        } else {
            RomDefaultHelper.requestPermission(context);
        }
    }
}
