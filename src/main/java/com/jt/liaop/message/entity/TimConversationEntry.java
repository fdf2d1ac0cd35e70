/*
 * Chat list entry backed by an IM SDK conversation and a last message that the caller sets. Its
 * summary and its time both choose between that message and any saved draft by comparing
 * timestamps, so the list shows and sorts by whichever is newer.
 */
package com.jt.liaop.message.entity;

import android.content.Context;

import com.jt.liaop.HeydoApplication;
import com.jt.liaop.R;
import com.jt.liaop.message.BaseMessage;
import com.jt.liaop.message.InputDraft;
import com.jt.liaop.message.im.ChatActivity;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;

public class TimConversationEntry extends ChatEntry {
    private TIMConversation conversation;
    private BaseMessage lastMessage;

    /**
     * The conversation must be non-null; its type and peer are copied into the fields that equals
     * and hashCode use.
     */
    public TimConversationEntry(TIMConversation conversation) {
        this.conversation = conversation;
        type = conversation.getType();
        peer = conversation.getPeer();
    }

    public void setLastMessage(BaseMessage msg) {
        this.lastMessage = msg;
    }

    @Override
    public int getViewType() {
        // every conversation type shares the same view type
        switch (type) {
            default:
                return 0;
        }
    }

    @Override
    public void open(Context context) {
        ChatActivity.start(context, peer, type);
    }

    @Override
    public String getLastMessage() {
        String summary = "";
        if (conversation.hasDraft()) {
            InputDraft inputDraft = new InputDraft(conversation.getDraft());
            // Example: a message at 100 and a draft at 90 show the message summary; a draft at 120
            // shows the draft label followed by the draft text; equal timestamps favour the
            // message.
            if (lastMessage != null && lastMessage.getMessage().timestamp() >= conversation.getDraft().getTimestamp()) {
                summary = lastMessage.getSummary();
            } else {
                summary = HeydoApplication.getAppContext().getString(R.string.conversation_draft) + inputDraft.getSummary();
            }
        } else {
            // No draft and no last message yields an empty summary.
            if (lastMessage == null) {
                summary = "";
            } else {
                summary = lastMessage.getSummary();
            }
        }
        return summary;

    }

    @Override
    public String getTitle() {
        if (type == TIMConversationType.Group) {

        }
        return title;
    }

    @Override
    public long getUnreadCount() {
        return conversation == null ? 0 : conversation.getUnreadMessageNum();
    }

    @Override
    public void markRead() {
        if (conversation != null) {
            conversation.setReadMessage();
        }
    }

    @Override
    public long getLastMessageTime() {
        // Same choice as getLastMessage, so the sort position matches the text shown; with neither
        // a draft nor a message the time is 0 and the entry sorts last.
        if (conversation.hasDraft()) {
            if (lastMessage != null && lastMessage.getMessage().timestamp() >= conversation.getDraft().getTimestamp()) {
                return lastMessage.getMessage().timestamp();
            } else {
                return conversation.getDraft().getTimestamp();
            }
        } else {
            return lastMessage == null ? 0 : lastMessage.getMessage().timestamp();
        }
    }

    public TIMConversationType getConversationType() {
        return conversation.getType();
    }
}
