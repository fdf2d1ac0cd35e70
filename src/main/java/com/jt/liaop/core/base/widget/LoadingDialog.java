/*
 * The no-title feature is requested before setContentView, the order the platform requires.
 */
package com.jt.liaop.core.base.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;

import com.jt.liaop.R;

/**
 * 加载中对话框（转圈）
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_loading_dialog);
    }
}
