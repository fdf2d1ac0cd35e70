/*
 * Drives one chat screen for a single peer: it loads message history in pages, sends messages,
 * keeps the conversation draft and read state, and pushes changes to a ChatMessageListener view.
 * It observes MessageCache for new messages and FriendListNotifier for friend list changes. attach
 * must be called to start receiving them and detach to stop; otherwise the presenter stays
 * registered with both singletons. Sent messages are added to MessageCache right away, and the
 * observer path then hands them to the view.
 */
package com.jt.liaop.message.im;

import android.support.annotation.Nullable;
import android.util.Log;

import com.jt.liaop.HeydoApplication;
import com.jt.liaop.data.model_new.UserEntity;
import com.jt.liaop.message.BaseMessage;
import com.jt.liaop.message.ChatMessageFactory;
import com.jt.liaop.message.FriendListNotifier;
import com.jt.liaop.message.InputDraft;
import com.jt.liaop.message.MessageCache;
import com.jt.liaop.message.ui.ChatMessageListener;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageDraft;
import com.tencent.TIMMessageOfflinePushSettings;
import com.tencent.TIMValueCallBack;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class ChatPresenter implements Observer {
    private static final String TAG = "ChatPresenter";
    /**
     * Number of messages requested per history page.
     */
    private final int pageSize = 20;
    private ChatMessageListener view;
    private TIMConversation conversation;
    private UserEntity user;
    /**
     * Set while a history request is in flight, so repeated calls to loadMessages are ignored
     * until it succeeds or fails.
     */
    private boolean loading = false;

    public ChatPresenter(ChatMessageListener view, UserEntity user, TIMConversationType type) {
        this.view = view;
        this.user = user;
        // The conversation is keyed by the user's uid and the given type; user must be non-null.
        conversation = TIMManager.getInstance().getConversation(type, user.get_uid());
    }

    public void attach() {
        MessageCache.getInstance().addObserver(this);
        FriendListNotifier.getInstance().addObserver(this);
        // Passing null requests the newest page; the view gets the saved draft afterwards, if
        // there is one.
        loadMessages(null);
        if (conversation.hasDraft()) {
            view.onDraftChanged(conversation.getDraft());
        }
    }

    public void detach() {
        MessageCache.getInstance().deleteObserver(this);
        FriendListNotifier.getInstance().deleteObserver(this);
    }

    public TIMConversation getConversation2() {
        return conversation;
    }

    public void sendMessage(final TIMMessage message) {
        // Builds offline push settings so the recipient's notification reads nickname:summary,
        // with normal notify mode on Android and a badge on iOS.
        TIMMessageOfflinePushSettings settings = new TIMMessageOfflinePushSettings();
        settings.setEnabled(true);

        BaseMessage baseMessage = ChatMessageFactory.create(message);
        String description = baseMessage.getSummary();
        settings.setDescr(HeydoApplication.instance.getUserInfo().getUser().getNickname() + ":"+description);
        TIMMessageOfflinePushSettings.AndroidSettings androidSettings = settings.new AndroidSettings();
        androidSettings.setNotifyMode(TIMMessageOfflinePushSettings.NotifyMode.Normal);
        settings.setAndroidSettings(androidSettings);

        TIMMessageOfflinePushSettings.IOSSettings iosSettings = settings.new IOSSettings();
        iosSettings.setBadgeEnabled(true);
        settings.setIosSettings(iosSettings);
        message.setOfflinePushSettings(settings);
        conversation.sendMessage(message, new TIMValueCallBack() {
            @Override
            public void onSuccess(Object data) {
                onSent((TIMMessage) data);
            }

            @Override
            public void onError(int code, String desc) {
                // On failure the view gets the error code, the description and the original
                // message.
                view.onEvent(code, desc, message);
            }

            // On success the cache is given null, which update() passes to the view for any
            // conversation.
            public void onSent(TIMMessage message) {
                MessageCache.getInstance().addMessage(null);
            }
        });
        // Runs right after the send starts, so the outgoing message reaches the view through
        // update() without waiting for the callback.
        MessageCache.getInstance().addMessage(message);
    }

    public void sendLocalMessage(final InputDraft draft) {
        // Same flow as sendMessage, but the message and the push summary come from the draft.
        final TIMMessage message = draft.getMessage();
        TIMMessageOfflinePushSettings settings = new TIMMessageOfflinePushSettings();
        settings.setEnabled(true);
        String description = draft.getSummary();
        settings.setDescr(HeydoApplication.instance.getUserInfo().getUser().getNickname() + ":"+description);
        TIMMessageOfflinePushSettings.AndroidSettings androidSettings = settings.new AndroidSettings();
        androidSettings.setNotifyMode(TIMMessageOfflinePushSettings.NotifyMode.Normal);
        settings.setAndroidSettings(androidSettings);

        TIMMessageOfflinePushSettings.IOSSettings iosSettings = settings.new IOSSettings();
        iosSettings.setBadgeEnabled(true);
        settings.setIosSettings(iosSettings);
        message.setOfflinePushSettings(settings);
        conversation.sendMessage(message, new TIMValueCallBack() {
            @Override
            public void onSuccess(Object data) {
                onSent((TIMMessage) data);
            }

            @Override
            public void onError(int code, String desc) {
                view.onEvent(code, desc, message);
            }

            public void onSent(TIMMessage message) {
                MessageCache.getInstance().addMessage(null);
            }
        });
        MessageCache.getInstance().addMessage(message);
    }

    public void sendOnlineMessage(final TIMMessage message) {
        // Online-only send: no push settings and no MessageCache updates, so the view hears only
        // of failures.
        conversation.sendOnlineMessage(message, new TIMValueCallBack() {
            @Override
            public void onSuccess(Object data) {
                onSent((TIMMessage) data);
            }

            @Override
            public void onError(int i, String s) {
                view.onEvent(i, s, message);
            }

            public void onSent(TIMMessage message) {
            }
        });
    }

    @Override
    public void update(Observable o, Object arg) {
        if (o instanceof MessageCache) {
            TIMMessage msg = (TIMMessage) arg;
            // Cache updates are ignored entirely while this presenter holds the "admin"
            // conversation.
            if ("admin".equals(conversation.getPeer()))
                return;
            // A null message passes to the view; otherwise both peer and type must match this
            // conversation. Each delivered update also marks the conversation read.
            if (msg == null || (msg.getConversation().getPeer().equals(conversation.getPeer()) && msg.getConversation().getType() == conversation.getType())) {
                view.onMessage(msg);
                markAsRead();
            }
        } else if (o instanceof FriendListNotifier) {
            // A friend list change clears the view and reloads the newest page.
            view.clearMessages();
            loadMessages(null);
        }
    }

    public void loadMessages(@Nullable final TIMMessage last) {
        if (!loading) {
            loading = true;
            // last is the message to page back from, or null for the newest page.
            conversation.getMessage(pageSize, last, new TIMValueCallBack<List<TIMMessage>>() {
                @Override
                public void onSuccess(List<TIMMessage> msgs) {
                    onLoaded(msgs);
                }

                @Override
                public void onError(int code, String desc) {
                    // The flag is reset on both paths, so a failed load does not block later ones.
                    loading = false;
                    Log.e(TAG, "get message error" + desc);
                }

                public void onLoaded(List<TIMMessage> msgs) {
                    loading = false;
                    view.onMessageList(msgs);
                }
            });
        }
    }

    public void markAsRead() {
        conversation.setReadMessage();
    }

    public void setDraft(TIMMessage message) {
        // Clears the draft first, so a null or empty message leaves no draft; otherwise every
        // element is copied into a new draft.
        conversation.setDraft(null);
        if (message != null && message.getElementCount() > 0) {
            TIMMessageDraft draft = new TIMMessageDraft();
            for (int i = 0; i < message.getElementCount(); i++)
                draft.addElem(message.getElement(i));
            conversation.setDraft(draft);
        }
    }
}
