package com.ralderio.mvplibrary.utils;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralderio.mvplibrary.R;

/**
 * 进度条
 */

public class LoadingDialog {

    /**
     * Only the most recent dialog is kept; opening a second one first cancels the previous one, so
     * dismiss cancels the latest.
     */
    private static Dialog dialog = null;

    public static Dialog showWithMessage(Activity context,String msg,boolean cancelable){
        //得到加载view
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);
        //显示信息的TextView
        TextView tv = (TextView) v.findViewById(R.id.id_tv_loading_dialog_text);

        //设置显示信息
        tv.setText(msg);
        //创建自定义样式dialog
        dismiss();
        dialog = new Dialog(context, R.style.CustomProgressDialog);

        //是否可以按“返回键”消失
        dialog.setCancelable(cancelable);
        //点击加载框以外的区域
        dialog.setCanceledOnTouchOutside(false);

        // The layout params make the content fill the dialog window.
        dialog.setContentView(v, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
        //显示
        dialog.show();
        return dialog;
    }

    public static  Dialog show(Activity context){
       return showWithMessage(context,"加载中...",true);
    }
    public static void dismiss(){
        if(dialog!=null)
        {
            // cancel runs any cancel listener, not only dismissing the dialog; the reference is
            // kept afterwards.
            dialog.cancel();
        }

    }
}
