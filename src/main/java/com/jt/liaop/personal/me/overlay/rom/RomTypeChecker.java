/*
 * Identifies the vendor from Build.MANUFACTURER, comparing exact names without regard to case.
 */
package com.jt.liaop.personal.me.overlay.rom;

import android.os.Build;

/**
 * 按厂商判断手机系统：小米 MIUI、魅族 Flyme、华为 EMUI、360（奇酷）。
 */
public class RomTypeChecker {

    public static boolean isMiui() {
        return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isMeizu() {
        return "meizu".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isHuawei() {
        return "huawei".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean is360() {
        // 360 devices match by substring: "QiKU" lowercases to "qiku", and "360" has no case to
        // fold.
        return Build.MANUFACTURER.toLowerCase().contains("qiku") || Build.MANUFACTURER.contains("360");
    }
}
