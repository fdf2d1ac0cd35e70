/*
 * Lazily created singleton Observable that broadcasts unread counts as a Bundle: type_message 4
 * for new messages, 5 for messages read, with the count under num_new_message.
 */
package com.jt.liaop.message.unread;

import android.os.Bundle;

import java.util.Observable;

public class UnreadNotifier extends Observable{
    private static UnreadNotifier instance;

    public static UnreadNotifier getInstance() {
        if (instance == null) {
            instance = new UnreadNotifier();
        }
        return instance;
    }

    public void notifyNewMessages(long unreadNum) {
        // setChanged must precede notifyObservers, or observers are skipped.
        setChanged();
        Bundle bundle = new Bundle();
        bundle.putInt("type_message", 4);
        bundle.putLong("num_new_message", unreadNum);
        notifyObservers(bundle);
    }

    public void notifyMessagesRead(long unreadNum) {
        setChanged();
        Bundle bundle = new Bundle();
        bundle.putInt("type_message", 5);
        bundle.putLong("num_new_message", unreadNum);
        notifyObservers(bundle);
    }
}
