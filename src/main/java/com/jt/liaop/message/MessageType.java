/*
 * Process-wide Observable that hands a MessageKind to every observer. Each call marks the state
 * changed first, so the notification is not skipped.
 */
package com.jt.liaop.message;

import java.util.Observable;

/**
 * 系统消息类型的观察者入口，观察者收到 MessageKind。
 */
public class MessageType extends Observable {
    private static MessageType instance;

    public static synchronized MessageType getInstance() {
        if (instance == null) {
            instance = new MessageType();
        }
        return instance;
    }

    public void onMessageKind(MessageKind kind) {
        setChanged();
        notifyObservers(kind);
    }

    public static class MessageKind {
        /**
         * Free-form text; nothing in this class reads it.
         */
        public String description;
    }
}
