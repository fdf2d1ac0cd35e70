/*
 * Makes a dialog window transparent and sizes it to the screen width minus the margin on each
 * side, so a 1080 px screen with margin 60 gives a 960 px dialog.
 */
package com.jt.liaop.personal.me;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.view.WindowManager;

/**
 * 对话框窗口调整：背景透明，宽度为屏幕宽度减去两边各 margin 像素。
 */
class DialogUtil {

    static void adjustWindow(Window window, int margin) {
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = window.getContext().getResources().getDisplayMetrics().widthPixels - margin * 2;
        window.setAttributes(params);
    }
}
