package com.jt.liaop.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.jt.liaop.R;

/**
 * 漂流瓶输入框：输入瓶子里的话，点“扔出去”交给调用方
 * 确认按钮只回调，关闭由调用方决定
 */
public class BottleInputDialog extends Dialog {
    private EditText inputText;
    private View confirmButton;

    /**
     * The view is built here, so the listener setter and getInputText work before show().
     */
    public BottleInputDialog(Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_bottle_input);
        inputText = (EditText) findViewById(R.id.et_bottle_input);
        confirmButton = findViewById(R.id.btn_bottle_confirm);
    }

    /**
     * This only forwards the click. The dialog stays open until the caller dismisses it.
     */
    public void setOnConfirmListener(View.OnClickListener listener) {
        confirmButton.setOnClickListener(listener);
    }

    public String getInputText() {
        // Returns the raw text untrimmed, which may be empty.
        return inputText.getText().toString();
    }
}
