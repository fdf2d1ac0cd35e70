// Stands in for the Tencent IM SDK: one conversation with a peer, kept in memory.
package com.tencent;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class TIMConversation {
    private final TIMConversationType type;
    private final String peer;
    private final List<TIMMessage> messages = new ArrayList<>();// oldest first
    private TIMMessageDraft draft;
    private long unread;

    TIMConversation(TIMConversationType type, String peer) {
        this.type = type;
        this.peer = peer;
    }

    public TIMConversationType getType() {
        return type;
    }

    public String getPeer() {
        return peer;
    }

    /** Up to count messages older than last (null: the newest), newest first; waiting messages are fetched first. */
    public void getMessage(final int count, final TIMMessage last, TIMValueCallBack<List<TIMMessage>> cb) {
        final TIMManager im = TIMManager.getInstance();
        im.run(() -> {
            im.fetch();
            synchronized (im) {
                List<TIMMessage> page = new ArrayList<>();
                for (int i = (last == null ? messages.size() : messages.indexOf(last)) - 1; i >= 0 && page.size() < count; i--) {
                    page.add(messages.get(i));
                }
                return page;
            }
        }, cb);
    }

    public void sendMessage(TIMMessage msg, TIMValueCallBack<TIMMessage> cb) {
        send(msg, false, cb);
    }

    /** Reaches the peer only while the peer is logged in, and is not kept here. */
    public void sendOnlineMessage(TIMMessage msg, TIMValueCallBack<TIMMessage> cb) {
        send(msg, true, cb);
    }

    private void send(final TIMMessage msg, final boolean online, TIMValueCallBack<TIMMessage> cb) {
        final TIMManager im = TIMManager.getInstance();
        synchronized (im) {
            msg.sending(this);
            if (!online && !messages.contains(msg)) {
                messages.add(msg);
                im.moveToTop(this);
            }
        }
        im.run(() -> {
            try {
                JSONObject reply = im.post("im/send", "to", peer, "msg", msg.toJson().toString(), "online", online ? "1" : "0");
                msg.sent(reply.getLong("time"));
                return msg;
            } catch (Exception e) {
                msg.failed();
                throw e;
            }
        }, cb);
    }

    public synchronized void setReadMessage() {
        unread = 0;
    }

    public synchronized long getUnreadMessageNum() {
        return unread;
    }

    public synchronized boolean hasDraft() {
        return draft != null;
    }

    public synchronized TIMMessageDraft getDraft() {
        return draft;
    }

    /** null removes the draft. */
    public synchronized void setDraft(TIMMessageDraft draft) {
        this.draft = draft;
    }

    // the lock of TIMManager is held by the callers of these
    int getMessageCount() {
        return messages.size();
    }

    void received(TIMMessage msg) {
        msg.conversation = this;
        messages.add(msg);
        synchronized (this) {
            unread++;
        }
    }

    void deleteMessages() {
        for (TIMMessage msg : messages) {
            msg.deleted();
        }
        messages.clear();
    }
}
