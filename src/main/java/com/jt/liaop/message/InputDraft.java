/*
 * Holds the text typed in the input box, with emojis kept as bracketed tags, and can turn it into
 * a one-element text message. parseElems goes the other way: it turns message elements back into
 * display text with emoji images. TextMessage reuses parseElems for both rendering and summaries.
 */
package com.jt.liaop.message;

import android.content.Context;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;

import com.jt.liaop.HeydoApplication;
import com.jt.liaop.message.emoj.mapping.EmojiMap;
import com.tencent.TIMElem;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageDraft;
import com.tencent.TIMTextElem;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 输入框里还没发出的文字（表情是 "[标签]" 文字）：可做成一条文字消息，也可从会话草稿恢复。
 */
public class InputDraft {
    /**
     * Matches a bracket pair with at least one non-bracket character inside, so "[[ok]" yields
     * only "[ok]".
     */
    private static final Pattern EMOJI_TAG = Pattern.compile("\\[[^\\[\\]]+\\]");
    private final String text;

    public InputDraft(Editable input) {
        // toString drops any spans, so emojis are kept as their tag text.
        text = input.toString();
    }

    public InputDraft(TIMMessageDraft draft) {
        // toString drops the image spans again, so the restored draft stores plain tag text.
        text = parseElems(draft.getElems(), HeydoApplication.getAppContext()).toString();
    }

    public TIMMessage getMessage() {
        TIMMessage message = new TIMMessage();
        TIMTextElem elem = new TIMTextElem();
        elem.setText(text);
        message.addElement(elem);
        return message;
    }

    public String getSummary() {
        return text;
    }

    /**
     * 文字元素依次拼起来，其中表情表里有的 "[标签]" 显示成表情图
     */
    public static CharSequence parseElems(List<TIMElem> elems, Context context) {
        SpannableStringBuilder text = new SpannableStringBuilder();
        for (TIMElem elem : elems) {
            if (elem instanceof TIMTextElem) {
                // Non-text elements add nothing to the result.
                text.append(((TIMTextElem) elem).getText());
            }
        }
        Matcher matcher = EMOJI_TAG.matcher(text);
        while (matcher.find()) {
            Integer emoji = EmojiMap.emojiMap.get(matcher.group());
            // Tags missing from the map stay as plain text. For "hi[ok]", a known tag covers 2 to
            // 6 and is drawn as one image.
            if (emoji != null) {
                text.setSpan(new ImageSpan(context, emoji, ImageSpan.ALIGN_BASELINE), matcher.start(), matcher.end(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return text;
    }
}
