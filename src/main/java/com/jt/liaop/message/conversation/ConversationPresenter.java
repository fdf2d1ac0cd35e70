/*
 * Presenter for the conversation list screen: it reads conversations from the IM SDK, fetches each
 * one's latest message, and pushes both to a ConversationView. While attached it observes two
 * singletons, MessageCache for incoming messages and FriendListNotifier for friend-list refreshes,
 * and forwards each to the view. detach must be called when the screen goes away, or the
 * singletons keep this presenter and its view registered.
 */
package com.jt.liaop.message.conversation;

import android.util.Log;

import com.velnolio.log.Logger;
import com.jt.liaop.message.FriendListNotifier;
import com.jt.liaop.message.MessageCache;
import com.jt.liaop.message.conversationview.ConversationView;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMValueCallBack;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class ConversationPresenter implements Observer {
    private static final String TAG = "ConversationPresenter";

    private ConversationView view;

    /**
     * Registration happens here, so updates can arrive as soon as construction finishes.
     */
    public ConversationPresenter(ConversationView view) {
        MessageCache.getInstance().addObserver(this);
        FriendListNotifier.getInstance().addObserver(this);
        this.view = view;
    }

    /**
     * 注销观察者，界面销毁时调用
     */
    public void detach() {
        MessageCache.getInstance().deleteObserver(this);
        FriendListNotifier.getInstance().deleteObserver(this);
    }

    @Override
    public void update(Observable observable, Object data) {
        // A MessageCache notification must carry a TIMMessage, or the cast throws; notifications
        // from any other Observable are ignored.
        if (observable instanceof MessageCache) {
            TIMMessage message = (TIMMessage) data;
            view.onNewMessage(message);
        } else if (observable instanceof FriendListNotifier) {
            view.onFriendListRefreshed();
        }
    }

    /**
     * 加载会话(最近联系人)列表
     */
    public void loadConversations() {
        List<TIMConversation> timConversations = new ArrayList<>();
        // 会话总数，最多加载100个
        long count = TIMManager.getInstance().getConversationCount();
        // Caps the scan at 100 indices. For example, 150 conversations with 3 System ones among
        // the first 100 yields 97 shown.
        if (100L <= count) {
            count = 100L;
        }
        for (int i = 0; i < count; i++) {
            TIMConversation conversation = TIMManager.getInstance().getConversationByIndex(i);
            // System conversations are dropped, so the list can be shorter than the capped count.
            if (conversation.getType() != TIMConversationType.System) {
                timConversations.add(conversation);
            }
        }
        view.showConversations(timConversations);
    }

    /**
     * 加载最后一条信息
     */
    public void loadLastMessages(List<TIMConversation> conversationList) {
        for (TIMConversation conversation : conversationList) {
            // Requests one message per conversation. Each fetch that returns at least one message
            // calls showLastMessage once; a failed fetch is only logged.
            conversation.getMessage(1, null, new TIMValueCallBack<List<TIMMessage>>() {
                @Override
                public void onError(int i, String s) {
                    Log.e(TAG, "get message error" + s);
                }

                @Override
                public void onSuccess(List<TIMMessage> timMessages) {
                    onMessagesLoaded(timMessages);
                }

                public void onMessagesLoaded(List<TIMMessage> messageList) {
                    Logger.e("tracer", "success + timMessage size " + messageList.size());
                    if (messageList.size() > 0) {
                        view.showLastMessage(messageList.get(0));
                    }
                }
            });

        }
    }

    /**
     * 从会话列表中删除用户
     */
    public boolean deleteConversation(TIMConversationType conversationType, String identify) {
        // Returns the SDK's boolean result directly.
        return TIMManager.getInstance().deleteConversationAndLocalMsgs(conversationType, identify);
    }
}
