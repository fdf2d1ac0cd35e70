/*
 * Lazily created singleton that shows a 1x1 pixel overlay ImageView and drives the permission flow
 * for drawing over other apps. showFloatWindow checks the permission and adds the view if it is
 * granted. Otherwise it shows a confirmation dialog that leads to a ROM-specific or stock settings
 * screen. The dialog answers asynchronously, so the recheck right after the request runs before
 * the user has chosen. addFloatView stores the context that launchIntent later uses, so
 * launchIntent needs a prior addFloatView. isViewRemoved keeps add and remove calls paired.
 */
package com.jt.liaop.call.floating;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.jt.liaop.R;
import com.jt.liaop.personal.me.overlay.rom.RomDefaultHelper;
import com.jt.liaop.personal.me.overlay.rom.RomHuaweiHelper;
import com.jt.liaop.personal.me.overlay.rom.RomMeizuHelper;
import com.jt.liaop.personal.me.overlay.rom.RomMiuiHelper;
import com.jt.liaop.personal.me.overlay.rom.RomTypeChecker;

import java.lang.reflect.Field;

/**
 * onClick is empty, so taps on the overlay view do nothing.
 */
public class FloatWindowManager implements android.view.View.OnClickListener {

    private static final String TAG = "FloatWindowManager2";

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile FloatWindowManager instance;
    /**
     * True until addFloatView runs; removeFloatView sets it back, so repeated adds or removes are
     * only logged.
     */
    private boolean isViewRemoved = true;
    private WindowManager windowManager = null;
    private WindowManager.LayoutParams layoutParams = null;
    public ImageView floatView = null;
    private Dialog alertDialog;
    /**
     * Set by addFloatView and used by launchIntent; it stays null until the first add.
     */
    private Context appContext;
    private Intent targetIntent;

    public static FloatWindowManager getInstance() {
        if (null == instance) {
            synchronized (FloatWindowManager.class) {
                if (null == instance) {
                    instance = new FloatWindowManager();
                }
            }
        }

        return instance;
    }



    /**
     * The view is always added with the application context, so it is not tied to the caller's
     * activity.
     */
    public void showFloatWindow(Context context) {
        if (this.canDrawOverlays(context)) {
            this.addFloatView(context.getApplicationContext());
        }else {
            this.requestOverlayPermission(context);
            if (this.canDrawOverlays(context)) {
                this.addFloatView(context.getApplicationContext());
            }
        }
    }



    /**
     * Below API 23 the ROM checks are tried in the order MIUI, Meizu, Huawei, 360; other ROMs, and
     * every device on 23 and up, use the default check.
     */
    public boolean canDrawOverlays(Context context) {
        if (Build.VERSION.SDK_INT < 23) {
            if (RomTypeChecker.isMiui()) {
                return checkMiuiPermission(context);
            } else if (RomTypeChecker.isMeizu()) {
                return checkMeizuPermission(context);
            } else if (RomTypeChecker.isHuawei()) {
                return checkHuaweiPermission(context);
            } else if (RomTypeChecker.is360()) {
                return check360Permission(context);
            }
        }
        return checkDefaultPermission(context);
    }


    private boolean checkHuaweiPermission(Context context) {
        return RomHuaweiHelper.checkPermission(context);
    }

    private boolean checkMiuiPermission(Context context) {
        return RomMiuiHelper.checkPermission(context);
    }

    private boolean checkMeizuPermission(Context context) {
        return RomMeizuHelper.checkPermission(context);
    }

    private boolean check360Permission(Context context) {
        return RomDefaultHelper.checkPermission(context);
    }

    /**
     * Meizu is checked through its helper on any API level. On 23 and up, Settings.canDrawOverlays
     * is called by reflection. Other devices below 23, and any reflection failure, leave the
     * result true.
     */
    private boolean checkDefaultPermission(Context context) {
        boolean result = true;
        if(RomTypeChecker.isMeizu()) {
            result = checkMeizuPermission(context);
        } else if (Build.VERSION.SDK_INT >= 23) {
            try {
                Class<?> clazz = Settings.class;
                java.lang.reflect.Method canDrawOverlays = clazz.getDeclaredMethod("canDrawOverlays", Context.class);
                result = (Boolean) canDrawOverlays.invoke(null, context);
            } catch (Exception e) {
                Log.e(TAG, Log.getStackTraceString(e));
            }
        }
        return result;
    }

    /**
     * The stock request runs after any ROM-specific one. On a Meizu device below 23 this shows the
     * Meizu dialog a second time, replacing the first because showPermissionDialog dismisses a
     * showing dialog.
     */
    private void requestOverlayPermission(final Context context) {
        if (Build.VERSION.SDK_INT < 23) {
            if (RomTypeChecker.isMiui()) {
                requestPermissionMiui(context);
            } else if (RomTypeChecker.isMeizu()) {
                requestPermissionMeizu(context);
            } else if (RomTypeChecker.isHuawei()) {
                requestPermissionHuawei(context);
            } else if (RomTypeChecker.is360()) {
                requestPermission360(context);
            }
        }
        requestPermissionStock(context);

    }


    /**
     * The 360 ROM uses the default helper for its settings screen.
     */
    private void requestPermission360(final Context context) {
        showPermissionDialog(context, new OverlayPermissionCallback() {
            @Override
            public void onResult(boolean isOk) {
                if (isOk) {
                    RomDefaultHelper.requestPermission(context);
                } else {
                    Log.e(TAG, "ROM:360, user manually refuse OVERLAY_PERMISSION");
                }
            }
        });
    }

    private void requestPermissionHuawei(final Context context) {
        showPermissionDialog(context, new OverlayPermissionCallback() {
            @Override
            public void onResult(boolean isOk) {
                if (isOk) {
                    RomHuaweiHelper.requestPermission(context);
                } else {
                    Log.e(TAG, "ROM:huawei, user manually refuse OVERLAY_PERMISSION");
                }
            }
        });
    }

    private void requestPermissionMeizu(final Context context) {
        showPermissionDialog(context, new OverlayPermissionCallback() {
            @Override
            public void onResult(boolean isOk) {
                if (isOk) {
                    RomMeizuHelper.requestPermission(context);
                } else {
                    Log.e(TAG, "ROM:meizu, user manually refuse OVERLAY_PERMISSION");
                }
            }
        });
    }

    private void requestPermissionMiui(final Context context) {
        showPermissionDialog(context, new OverlayPermissionCallback() {
            @Override
            public void onResult(boolean isOk) {
                if (isOk) {
                    RomMiuiHelper.requestPermission(context);
                } else {
                    Log.e(TAG, "ROM:miui, user manually refuse OVERLAY_PERMISSION");
                }
            }
        });
    }

    /**
     * Below API 23 on non-Meizu devices nothing is shown.
     */
    private void requestPermissionStock(final Context context) {
        if(RomTypeChecker.isMeizu()) {
            requestPermissionMeizu(context);
        } else if (Build.VERSION.SDK_INT >= 23) {
            showPermissionDialog(context, new OverlayPermissionCallback() {
                @Override
                public void onResult(boolean isOk) {
                    if (isOk) {
                        try {
                            Class<?> clazz = Settings.class;
                            // ACTION_MANAGE_OVERLAY_PERMISSION is read by reflection and opened
                            // for this package's URI; NEW_TASK is needed because the context may
                            // not be an Activity.
                            Field field = clazz.getDeclaredField("ACTION_MANAGE_OVERLAY_PERMISSION");

                            Intent intent = new Intent(field.get(null).toString());
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setData(Uri.parse("package:" + context.getPackageName()));
                            context.startActivity(intent);
                        } catch (Exception e) {
                            Log.e(TAG, Log.getStackTraceString(e));
                        }
                    } else {
                        Log.d(TAG, "user manually refuse OVERLAY_PERMISSION");
                    }
                }
            });
        }
    }

    private void showPermissionDialog(Context context, final OverlayPermissionCallback callback) {
        showPermissionDialog(context, "您的手机没有授予悬浮窗权限，会导致您无法接听电话，请开启后再试", callback);
    }

    /**
     * Any dialog still showing is dismissed first, so at most one is visible. The later
     * setCancelable(false) overrides the earlier true, so the user must press one of the two
     * buttons, each of which reports its choice and then dismisses.
     */
    private void showPermissionDialog(Context context, String message, final OverlayPermissionCallback callback) {
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        alertDialog = new AlertDialog.Builder(context)
                .setCancelable(true)
                .setTitle("")
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("现在去开启",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                callback.onResult(true);
                                dialog.dismiss();
                            }
                        })
                .setNegativeButton("暂不开启",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callback.onResult(false);
                                dialog.dismiss();
                            }
                        }).create();
        alertDialog.show();
    }

    private interface OverlayPermissionCallback {
        void onResult(boolean isOk);
    }


    /**
     * Starts the intent from the context saved by addFloatView. The caller's intent must carry
     * FLAG_ACTIVITY_NEW_TASK when that context is the application context, as the invite
     * receiver's intents do.
     */
    public void launchIntent(Intent intentToLaunch){
        targetIntent = intentToLaunch;
        appContext.startActivity(targetIntent);
    }

    @Override
    public void onClick(View v) {
    }

    public void addFloatView(Context context) {
        if (! isViewRemoved) {
            Log.e(TAG, "view is already added here");
        } else {
            appContext = context;
            isViewRemoved = false;
            if (null == windowManager) {
                windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
            }
            Point point = new Point();
            windowManager.getDefaultDisplay().getSize(point);
            int width = point.x;
            int height = point.y;

            layoutParams = new WindowManager.LayoutParams();
            layoutParams.packageName = context.getPackageName();
            layoutParams.width = 1;
            layoutParams.height = 1;
            // Not focusable and not touch-modal, so input outside the 1x1 window goes to the
            // windows beneath.
            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                            WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                            WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR;
            layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
            layoutParams.format = PixelFormat.RGBA_8888;
            layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
            // With gravity LEFT|TOP, x and y are offsets from the top-left corner. On a 1080x1920
            // screen at density 3, x = 1080 − 300 = 780 and y = 1920 − 513 = 1407.
            layoutParams.x = width - dpToPx(context, 100);
            layoutParams.y = height - dpToPx(context, 171);

            floatView = new ImageView(context);
            floatView.setImageResource(R.mipmap.loading_progress);
            floatView.setOnClickListener(this);
            windowManager.addView(floatView, layoutParams);
        }
    }

    /**
     * removeViewImmediate detaches the view synchronously, and the flag is cleared even when no
     * window manager or view exists.
     */
    public void removeFloatView() {
        if (isViewRemoved) {
            Log.e(TAG, "window can not be dismiss cause it has not been added");
        } else {
            isViewRemoved = true;
            if (null != windowManager && null != floatView) {
                windowManager.removeViewImmediate(floatView);
            }
        }
    }

    /**
     * Adds 0.5 before truncating to round to the nearest pixel; at density 1.5, 171 dp gives 256.5
     * + 0.5 = 257.
     */
    private int dpToPx(Context context, float dp) {
        return (int) (context.getResources().getDisplayMetrics().density * dp + 0.5f);
    }

}
