/*
 * Dialog whose text views are looked up once in the constructor and filled by setters that each
 * return the dialog, so a caller can set it up in one chained expression before showing it.
 */
package com.jt.liaop.core.base.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.jt.liaop.R;

/**
 * 确认对话框：标题、说明、消息和两个按钮，设置方法可链式调用
 * 按钮点击先回调（可为 null）再关闭对话框
 */
public class ToastDialog extends Dialog {
    private TextView titleText;
    private TextView annotationText;
    private TextView messageText;
    private TextView positiveButton;
    private TextView negativeButton;

    public ToastDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // requestWindowFeature has to come before setContentView; the platform rejects a window
        // feature requested after the content is set.
        setContentView(R.layout.dialog_toast_layout);
        titleText = (TextView) findViewById(R.id.tv_dialog_title);
        annotationText = (TextView) findViewById(R.id.tv_dialog_annotation);
        messageText = (TextView) findViewById(R.id.tv_dialog_message);
        positiveButton = (TextView) findViewById(R.id.btn_dialog_positive);
        negativeButton = (TextView) findViewById(R.id.btn_dialog_negative);
    }

    public ToastDialog setTitleText(String title) {
        titleText.setText(title);
        return this;
    }

    /**
     * null 时隐藏说明
     */
    public ToastDialog setAnnotation(String annotation) {
        annotationText.setText(annotation);
        // Only null hides the annotation. An empty string leaves an empty view visible, and a
        // later non-null value shows it again.
        annotationText.setVisibility(annotation == null ? View.GONE : View.VISIBLE);
        return this;
    }

    public ToastDialog setMessage(String message) {
        messageText.setText(message);
        return this;
    }

    public ToastDialog setPositiveButton(String text, View.OnClickListener listener) {
        bindButton(positiveButton, text, listener);
        return this;
    }

    public ToastDialog setNegativeButton(String text, View.OnClickListener listener) {
        bindButton(negativeButton, text, listener);
        return this;
    }

    /**
     * Each call installs a new click listener, replacing any earlier one on the same button. The
     * caller's listener is captured by the anonymous class, which is why it is final.
     */
    private void bindButton(TextView button, String text, final View.OnClickListener listener) {
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                // Runs after the listener returns, so the listener still sees the dialog on
                // screen; if the listener throws, this line is not reached.
                dismiss();
            }
        });
    }
}
