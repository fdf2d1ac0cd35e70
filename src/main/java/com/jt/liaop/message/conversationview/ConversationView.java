/*
 * Callbacks a conversation screen implements so a presenter can push conversations, last messages,
 * new messages, friend-list refreshes and errors.
 */
package com.jt.liaop.message.conversationview;

import com.jt.liaop.live.im.callback.BaseCallback;
import com.tencent.TIMConversation;
import com.tencent.TIMMessage;

import java.util.List;

public interface ConversationView extends BaseCallback {

    void onNewMessage(TIMMessage message);

    void showError(String msg);

    void showConversations(List<TIMConversation> conversations);

    void showLastMessage(TIMMessage msg);

    void onFriendListRefreshed();
}
