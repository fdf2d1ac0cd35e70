/*
 * Text chat message that joins all text elements of its TIMMessage and draws emoji tags as images.
 * Both render and getSummary go through InputDraft.parseElems.
 */
package com.jt.liaop.message;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.widget.TextView;

import com.jt.liaop.HeydoApplication;
import com.jt.liaop.message.adapter.ChatListAdapter;
import com.tencent.TIMElem;
import com.tencent.TIMMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 文字消息；表情以 "[标签]" 文字发送，显示时换成表情图。
 */
public class TextMessage extends BaseMessage {

    public TextMessage(TIMMessage message) {
        this.message = message;
    }

    @Override
    public void render(ChatListAdapter.ViewHolder holder, Context context) {
        resetBubble(holder);
        TextView textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView.setTextColor(Color.parseColor("#444444"));
        textView.setText(InputDraft.parseElems(elems(), context));
        holderLayout(holder).addView(textView);
        showStatus(holder);
    }

    @Override
    public String getSummary() {
        // toString drops the image spans, so emojis appear as their bracket tags in the summary.
        return InputDraft.parseElems(elems(), HeydoApplication.getAppContext()).toString();
    }

    /**
     * Copies every element in order because parseElems takes a list; non-text elements are
     * filtered out there.
     */
    private List<TIMElem> elems() {
        List<TIMElem> elems = new ArrayList<>();
        for (int i = 0; i < message.getElementCount(); i++) {
            elems.add(message.getElement(i));
        }
        return elems;
    }
}
