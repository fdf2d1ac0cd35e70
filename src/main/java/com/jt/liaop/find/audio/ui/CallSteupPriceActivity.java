/*
 * Shows the user's audio and video call prices and opens an editor for each. Prices arrive in the
 * launching intent as integer cents, and only an is_video_auth of 1 makes the video row clickable.
 * Each editor returns a text description through onActivityResult, which saves it to preferences
 * and shows it in place of the price.
 */
package com.jt.liaop.find.audio.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jt.liaop.R;
import com.jt.liaop.core.utils.ActivityNavigator;
import com.jt.liaop.util.PrefsUtil;

/**
 * <pre>
 *  desc: 设置接听视频/语音价格
 * </pre>
 */

public class CallSteupPriceActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String HELP_URL = "http://www.help-center.example/call_help/";
    /**
     * Separate codes let onActivityResult tell which editor returned.
     */
    private static final int REQUEST_AUDIO_PRICE = 17, REQUEST_VIDEO_PRICE = 34;

    @BindView(R.id.iv_hint)
    ImageView ivHint;
    @BindView(R.id.audio_price)
    TextView audioPrice;
    @BindView(R.id.audio_item)
    RelativeLayout audioItem;
    @BindView(R.id.video_price)
    TextView videoPrice;
    @BindView(R.id.video_item)
    RelativeLayout videoItem;
    @BindView(R.id.ll_back)
    LinearLayout ll_back;

    /**
     * Prices in cents, as read from the intent and passed on to the editors.
     */
    private int audioPriceCents, videoPriceCents;
    
    @Override
    protected void onCreate(@NonNull Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_setup);
        ButterKnife.bind(this);

        Intent intent = getIntent();
        if(intent != null) {
            int is_video_auth = intent.getIntExtra("is_video_auth", 0);
            audioPriceCents = intent.getIntExtra("ad_price", 0);
            videoPriceCents = intent.getIntExtra("video_price", 0);
            Log.e("是否是播主", "CallSetupActivity is_video_auth: " + is_video_auth);
            // Zero shows the free label. Any other value is passed as cents/100 to the format
            // string, so 150 becomes 1.5.
            audioPrice.setText(audioPriceCents == 0? "免费" : getString(R.string.str_audio_price, audioPriceCents/100f));
            // Only 1 enables the video row. 0, 2 and 3 show the same locked text, and any other
            // value leaves the row as the layout defines it.
            switch (is_video_auth) {
                case 0:
                    videoPrice.setText("成为播主即可开启");
                    // The binding class gives video_item no listener, so this row reacts only when
                    // case 1 sets one.
                    videoItem.setOnClickListener(null);
                    break;
                case 1:
                    videoPrice.setText(getString(R.string.str_audio_price, videoPriceCents/100f));
                    videoItem.setOnClickListener(this);
                    break;
                case 2:
                    videoPrice.setText("成为播主即可开启");
                    videoItem.setOnClickListener(null);
                    break;
                case 3:
                    videoPrice.setText("成为播主即可开启");
                    videoItem.setOnClickListener(null);
                    break;
            }
        }
    }


    /**
     * ButterKnife wires only these three ids. The video_item case is reached through the listener
     * set in onCreate.
     */
    @OnClick({R.id.iv_hint, R.id.audio_item, R.id.ll_back})
    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.iv_hint:
                ActivityNavigator.openWebView(this, HELP_URL, "消息来电无提示解决技巧");
                break;
            case R.id.audio_item:
                Intent intent = new Intent(this, AudioOrderPriceActivity.class);
                intent.putExtra("audioPrice", audioPriceCents);
                startActivityForResult(intent, REQUEST_AUDIO_PRICE);
                break;
            case R.id.video_item:
                Intent intent1 = new Intent(this, VideoOrderPriceActivity.class);
                intent1.putExtra("videoPrice", videoPriceCents);
                startActivityForResult(intent1, REQUEST_VIDEO_PRICE);
                break;
        }
    }
    
    
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An editor that returns no intent leaves both prices unchanged.
        if(data == null) return;
        if(requestCode == REQUEST_AUDIO_PRICE) {
            String audioDesc = data.getStringExtra("audioDesc");
            // Saved under the same key as the extra, then shown as the row's text.
            PrefsUtil.putString(this, "audioDesc", audioDesc);
            audioPrice.setText(audioDesc);
        }

        // The two request codes differ, so at most one of these branches runs.
        if(requestCode == REQUEST_VIDEO_PRICE) {
            String videoDesc = data.getStringExtra("videoDesc");
            PrefsUtil.putString(this, "videoDesc", videoDesc);
            videoPrice.setText(videoDesc);
        }
    }
}
