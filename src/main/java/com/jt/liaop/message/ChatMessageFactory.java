/*
 * Chooses the wrapper from the class of the first element only, so later elements do not affect
 * the choice. Text, image, sound and custom elements each map to one wrapper class. Callers must
 * handle the null returned for any other element type.
 */
package com.jt.liaop.message;

import com.tencent.TIMCustomElem;
import com.tencent.TIMElem;
import com.tencent.TIMImageElem;
import com.tencent.TIMMessage;
import com.tencent.TIMSoundElem;
import com.tencent.TIMTextElem;

/**
 * 按消息第一个元素的类型把 TIMMessage 包成对应的 BaseMessage；认不出的类型返回 null。
 */
public class ChatMessageFactory {

    public static BaseMessage create(TIMMessage message) {
        TIMElem elem = message.getElement(0);
        if (elem instanceof TIMTextElem) {
            return new TextMessage(message);
        } else if (elem instanceof TIMImageElem) {
            return new ImageMessage(message);
        } else if (elem instanceof TIMSoundElem) {
            return new TextChatMessage(message);
        } else if (elem instanceof TIMCustomElem) {
            return new CustomMessage(message);
        }
        return null;
    }
}
