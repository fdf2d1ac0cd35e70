/*
 * Shows notification views as overlay windows at the top of the screen, keyed by id. show replaces
 * any view under the same id, adds the new one and schedules its removal after three seconds on
 * the main thread, and clearNotification removes them all. The shown map records what is attached,
 * so every removal goes through dismiss to keep the map and the window manager in step.
 */
package com.jt.liaop.push;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

/**
 * 应用内的悬浮通知：把通知的 View 浮在屏幕顶部，几秒后自动收起。
 * 浮窗需要悬浮窗权限（SYSTEM_ALERT_WINDOW）。
 */
public class PushManager2 {
    private static final long SHOW_MILLIS = 3000;
    private static PushManager2 instance;

    private final WindowManager windowManager;
    /**
     * Main-looper handler so that timed removals run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final SparseArray<View> shown = new SparseArray<>();

    private PushManager2(Context context) {
        // Uses the application context so the singleton does not hold on to an activity.
        windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
    }

    public static synchronized PushManager2 getInstance(Context context) {
        if (instance == null) {
            instance = new PushManager2(context);
        }
        return instance;
    }

    public void show(final int id, PushNotification notification) {
        // API 26+ requires TYPE_APPLICATION_OVERLAY for app overlays, and older versions use
        // TYPE_PHONE. NOT_FOCUSABLE leaves key input to the window below.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP;
        // Removing first means that showing id 5 twice leaves one view rather than two stacked.
        dismiss(id);
        windowManager.addView(notification.getContentView(), params);
        shown.put(id, notification.getContentView());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss(id);
            }
        }, SHOW_MILLIS);
    }

    /** 收起所有悬浮通知 */
    public void clearNotification() {
        while (shown.size() > 0) {
            // dismiss removes the entry, so index 0 moves to the next key on each pass until the
            // map is empty.
            dismiss(shown.keyAt(0));
        }
    }

    private void dismiss(int id) {
        View view = shown.get(id);
        if (view != null) {
            shown.remove(id);
            windowManager.removeView(view);
        }
    }
}
