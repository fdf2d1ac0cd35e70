/*
 * Drives the press-to-talk overlay. showRecordingDialog builds a fresh dialog and looks up its
 * icon, level and label views. recording, wantToCancel and tooShort then switch those views
 * between the three states, and updateVoiceLevel moves the level image. Each of these acts only
 * while the dialog exists and is showing, so calls made before it is shown or after dismissDialog
 * do nothing.
 */
package com.jt.liaop.message.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jt.liaop.R;

/**
 * 按住说话时浮在屏幕中间的提示：录音中（带音量）、松开取消、录音太短。
 */
public class RecordDialog {
    /**
     * Number of volume steps that map onto the full drawable level range.
     */
    private static final int MAX_LEVEL = 7;
    private final Context context;
    private Dialog dialog;
    private ImageView icon;
    private ImageView voice;
    private TextView label;

    public RecordDialog(Context context) {
        this.context = context;
    }

    public void showRecordingDialog() {
        dialog = new Dialog(context, R.style.CustomProgressDialog);
        dialog.setContentView(R.layout.dialog_record);
        icon = (ImageView) dialog.findViewById(R.id.record_icon);
        voice = (ImageView) dialog.findViewById(R.id.record_voice);
        label = (TextView) dialog.findViewById(R.id.record_label);
        dialog.show();
    }

    public void recording() {
        show(R.drawable.record_recording, View.VISIBLE, R.string.record_recording);
    }

    public void wantToCancel() {
        show(R.drawable.record_cancel, View.GONE, R.string.record_want_cancel);
    }

    public void tooShort() {
        show(R.drawable.record_too_short, View.GONE, R.string.record_too_short);
    }

    /**
     * Clearing the reference turns later state calls into no-ops until showRecordingDialog runs
     * again.
     */
    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /** level 为 1 到 7 */
    public void updateVoiceLevel(int level) {
        if (dialog != null && dialog.isShowing()) {
            // Drawable levels run from 0 to 10000, so level 7 gives 10000 and level 1 gives 1428.
            voice.setImageLevel(level * 10000 / MAX_LEVEL);
        }
    }

    private void show(int iconRes, int voiceVisibility, int labelRes) {
        if (dialog != null && dialog.isShowing()) {
            icon.setImageResource(iconRes);
            // The level image is visible only in the recording state.
            voice.setVisibility(voiceVisibility);
            label.setText(labelRes);
        }
    }
}
