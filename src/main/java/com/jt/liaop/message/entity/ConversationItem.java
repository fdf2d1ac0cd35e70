/*
 * Pairs a user with a conversation entry and sorts by that entry, newest conversation first.
 */
package com.jt.liaop.message.entity;

import com.jt.liaop.data.model_new.UserEntity;

public class ConversationItem implements Comparable {
    public UserEntity user;
    public TimConversationEntry item;

    @Override
    public int compareTo(Object o) {
        // Comparing with any other type throws ClassCastException.
        if (!(o instanceof ConversationItem))
            throw new ClassCastException();
        ConversationItem another = (ConversationItem) o;
        int result = item.compareTo(another.item);
        return result;
    }
}
