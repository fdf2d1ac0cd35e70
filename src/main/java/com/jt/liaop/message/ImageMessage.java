/*
 * Image chat message. The constructors either wrap a received message or build an outgoing one
 * from a local file path. render shows that file as a square, centre-cropped thumbnail inside the
 * bubble.
 */
package com.jt.liaop.message;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.jt.liaop.HeydoApplication;
import com.jt.liaop.R;
import com.jt.liaop.message.adapter.ChatListAdapter;
import com.tencent.TIMImageElem;
import com.tencent.TIMMessage;
import com.velnolio.utils.DensityUtils;

import java.io.File;

/**
 * 图片消息：气泡里显示图片文件的缩略图。
 */
public class ImageMessage extends BaseMessage {

    public ImageMessage(TIMMessage message) {
        this.message = message;
    }

    /** 发压缩图 */
    public ImageMessage(String path) {
        this(path, false);
    }

    /** isOrigin 为 true 时发原图，否则发压缩图 */
    public ImageMessage(String path, boolean isOrigin) {
        message = new TIMMessage();
        TIMImageElem elem = new TIMImageElem();
        elem.setPath(path);
        elem.setLevel(isOrigin ? 0 : 1);
        message.addElement(elem);
    }

    @Override
    public void render(ChatListAdapter.ViewHolder holder, Context context) {
        resetBubble(holder);
        ImageView imageView = new ImageView(context);
        // 120 dp converted to pixels, e.g. 360 px on a screen with density 3.
        int size = DensityUtils.dp2px(context, 120);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(size, size));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The cast relies on element 0 being an image element, which both constructors and the
        // factory arrange; Glide loads the file asynchronously into the new view.
        Glide.with(context).load(new File(((TIMImageElem) message.getElement(0)).getPath())).into(imageView);
        // holderLayout returns the same bubble that resetBubble cleared, so the thumbnail is its
        // only child.
        holderLayout(holder).addView(imageView);
        showStatus(holder);
    }

    @Override
    public String getSummary() {
        return HeydoApplication.getAppContext().getString(R.string.summary_image);
    }
}
