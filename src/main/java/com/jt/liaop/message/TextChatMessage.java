/*
 * Wraps an IM message whose first element is a sound element and shows it as a voice bubble in the
 * chat list. Constructors adopt a received message or build an outgoing one from audio bytes or a
 * file path plus a duration. render lays out a duration label and an animated speaker icon in the
 * adapter's ViewHolder. A tap on the bubble fetches the audio, writes it to a temp file and plays
 * it through the MediaUtil singleton while the icon animates. saveToDownloads fetches the same
 * audio and stores it in the Downloads directory.
 */
package com.jt.liaop.message;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Environment;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jt.liaop.HeydoApplication;
import com.jt.liaop.R;
import com.jt.liaop.message.adapter.ChatListAdapter;
import com.jt.liaop.util.FileUtil;
import com.jt.liaop.util.MediaUtil;
import com.jt.liaop.core.utils.ToastUtil;
import com.tencent.TIMMessage;
import com.tencent.TIMSoundElem;
import com.tencent.TIMValueCallBack;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class TextChatMessage extends BaseMessage {
    private static final String TAG = "VoiceMessage";

    /**
     * Adopts a received message without checking it; every method later casts element 0 to
     * TIMSoundElem, so that element must be a sound.
     */
    public TextChatMessage(TIMMessage message) {
        this.message = message;
    }

    /**
     * The duration set here is what render prints in the bubble, so 5 appears as "  5’".
     */
    public TextChatMessage(long duration, byte[] sound) {
        message = new TIMMessage();
        TIMSoundElem elem = new TIMSoundElem();
        elem.setData(sound);
        elem.setDuration(duration);
        message.addElement(elem);
    }

    public TextChatMessage(long duration, String path) {
        message = new TIMMessage();
        TIMSoundElem elem = new TIMSoundElem();
        elem.setPath(path);
        elem.setDuration(duration);
        message.addElement(elem);
    }

    @Override
    public void render(final ChatListAdapter.ViewHolder viewHolder, Context context) {

        try {
            LinearLayout linearLayout = new LinearLayout(HeydoApplication.getAppContext());
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout.setGravity(Gravity.CENTER);
            ImageView imageView = new ImageView(HeydoApplication.getAppContext());
            imageView.setBackgroundResource(message.isSelf() ? R.drawable.right_voice : R.drawable.left_voice);
            // The voice drawables must be animation lists; any other background makes this cast
            // throw, and the catch below turns that into an error toast.
            final AnimationDrawable drawable = (AnimationDrawable) imageView.getBackground();
            TextView textView = new TextView(HeydoApplication.getAppContext());
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            textView.setTextColor(HeydoApplication.getAppContext().getResources().getColor(R.color.font_10));
            textView.setText("  " + String.valueOf(((TIMSoundElem) message.getElement(0)).getDuration()) + "’");

            // The icon box is 14dp wide by 18dp high; at density 2.0 that is 28 by 36 pixels,
            // truncated by the int cast.
            int voicePx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18, context.getResources().getDisplayMetrics());
            int voicePxWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, context.getResources().getDisplayMetrics());

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams
                    (LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams
                    (voicePxWidth, voicePx);

            // Own messages put the text first so the icon sits on the outer right; received ones
            // put the icon first. The 10 margin is in raw pixels and goes on whichever view comes
            // second.
            if (message.isSelf()) {
                linearLayout.addView(textView);
                layoutParams2.setMargins(10, 0, 0, 0);
                imageView.setLayoutParams(layoutParams2);
                linearLayout.addView(imageView);
            } else {
                imageView.setLayoutParams(layoutParams2);
                linearLayout.addView(imageView);
                layoutParams.setMargins(10, 0, 0, 0);
                textView.setLayoutParams(layoutParams);
                linearLayout.addView(textView);
            }

            resetBubble(viewHolder);
            holderLayout(viewHolder).addView(linearLayout);
            holderLayout(viewHolder).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playVoice(drawable);
                }
            });
            showStatus(viewHolder);
        } catch (Exception e) {
            ToastUtil.showShortToast(HeydoApplication.getAppContext(),"出现未知错误");
        }
    }

    @Override
    public String getSummary() {
        return HeydoApplication.getAppContext().getString(R.string.summary_voice);
    }

    /**
     * Fetches the audio through a callback and saves it to Downloads as uuid + ".amr", so uuid
     * "abc" gives abc.amr; fetch errors are only logged.
     */
    @Override
    public void saveToDownloads() {
        TIMSoundElem voice = (TIMSoundElem) message.getElement(0);
        final String uuid = voice.getUuid();
        voice.getSound(new TIMValueCallBack() {

            @Override
            public void onSuccess(Object data) {
                saveSound((byte[]) data);
            }

            @Override
            public void onError(int code, String desc) {
                Log.e(TAG, "getFile failed. code: " + code + " errmsg: " + desc);
            }

            public void saveSound(byte[] data) {
                // An existing file of that name is never overwritten; the user only sees the
                // save_exist toast. A null from createFile means the write failed.
                if (FileUtil.exists(uuid + ".amr", Environment.DIRECTORY_DOWNLOADS)) {
                    Toast.makeText(HeydoApplication.getAppContext(), HeydoApplication.getAppContext().getString(R.string.save_exist), Toast.LENGTH_SHORT).show();
                } else {
                    File dir = FileUtil.createFile(data, uuid + ".amr", Environment.DIRECTORY_DOWNLOADS);
                    if (dir != null) {
                        Toast.makeText(HeydoApplication.getAppContext(), HeydoApplication.getAppContext().getString(R.string.save_succ) + "path : " + dir.getAbsolutePath(), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(HeydoApplication.getAppContext(), HeydoApplication.getAppContext().getString(R.string.save_fail), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Gets the audio bytes, copies them into a temp audio file, reopens that file as a stream for
     * the MediaUtil player, then starts the icon animation; if fetching fails nothing plays.
     */
    private void playVoice(final AnimationDrawable drawable) {
        TIMSoundElem elem = (TIMSoundElem) message.getElement(0);
        elem.getSound(new TIMValueCallBack() {
            @Override
            public void onSuccess(Object data) {
                playSound((byte[]) data);
            }

            @Override
            public void onError(int code, String desc) {

            }

            public void playSound(byte[] data) {
                try {
                    File soundFile = FileUtil.getTempFile(FileUtil.FileType.AUDIO);
                    FileOutputStream outputStream = new FileOutputStream(soundFile);
                    outputStream.write(data);
                    outputStream.close();
                    FileInputStream inputStream = new FileInputStream(soundFile);
                    MediaUtil mediaUtil = MediaUtil.getInstance();
                    mediaUtil.play(inputStream);
                    drawable.start();
                    // On completion the animation stops and returns to frame 0, restoring the idle
                    // icon.
                    MediaUtil.getInstance().setCompletionCallback(new MediaUtil.PlayCallback() {
                        @Override
                        public void onPlayback() {
                            drawable.stop();
                            drawable.selectDrawable(0);
                        }
                    });
                } catch (IOException e) {

                }
            }
        });
    }

}
