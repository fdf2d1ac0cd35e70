/*
 * Callback contract for a chat screen: it receives single messages, message lists, events,
 * sent-message and draft notifications, and calls to clear messages or refresh conversations.
 */
package com.jt.liaop.message.ui;

import com.tencent.TIMMessage;
import com.tencent.TIMMessageDraft;

import java.util.List;

/**
 * 消息、会话监听器
 *
 */

public interface ChatMessageListener {

    public void clearMessages();

    void refreshConversations();

    void onDataChanged();

    void onEvent(int groupId, String identify, TIMMessage message);

    void onMessageList(List<TIMMessage> message);

    void onMessage(TIMMessage message);

    void onDraftChanged(TIMMessageDraft draft);

    void onMessageSent(TIMMessage message);
}
