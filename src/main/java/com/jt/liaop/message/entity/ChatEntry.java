/*
 * Abstract base for chat list entries, identified by peer and conversation type. Subclasses supply
 * the display text, unread count, read marking and opening behaviour, and their last message time
 * drives the sort order.
 */
package com.jt.liaop.message.entity;

import android.content.Context;

import com.tencent.TIMConversationType;

public abstract class ChatEntry implements Comparable {
    protected TIMConversationType type;
    protected String peer;
    protected String title;

    public String getPeer() {
        return peer;
    }

    /**
     * Two entries are equal when they share class, peer and type; a null peer throws
     * NullPointerException here and in hashCode.
     */
    @Override
    public boolean equals(Object object) {
        if (this == object) return true;
        if (object == null || getClass() != object.getClass()) return false;
        ChatEntry entry = (ChatEntry) object;
        if (!peer.equals(entry.peer)) return false;
        if (type != entry.type) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Built from the same two fields as equals, so equal entries hash alike.
        int result = peer.hashCode();
        result = 31 * result + type.hashCode();
        return result;
    }


    /**
     * Sorts newest first: a larger getLastMessageTime comes earlier. Any non-ChatEntry compares as
     * equal.
     */
    @Override
    public int compareTo(Object o) {
        if (o instanceof ChatEntry) {
            // Reduces the long difference to its sign instead of casting it to int, which could
            // overflow for large time gaps.
            long result = ((ChatEntry) o).getLastMessageTime() - this.getLastMessageTime();
            if (result > 0) return 1;
            else if (result < 0) return -1;
            else return 0;
        } else
            return 0;
    }

    public abstract void open(Context context);

    public abstract int getViewType();

    public abstract String getLastMessage();

    public abstract long getLastMessageTime();

    public abstract String getTitle();

    public abstract long getUnreadCount();

    public abstract void markRead();
}
