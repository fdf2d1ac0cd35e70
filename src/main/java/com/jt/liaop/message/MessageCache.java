/*
 * Process-wide Observable through which new messages reach observers. Each addMessage call
 * notifies every registered observer synchronously, passing the message as the argument.
 */
package com.jt.liaop.message;

import com.tencent.TIMMessage;

import java.util.Observable;

/**
 * 新消息的集散处：收到的和发出的消息交给观察者（聊天页、会话列表）；null 表示只需刷新。
 */
public class MessageCache extends Observable {
    private static MessageCache instance;

    public static synchronized MessageCache getInstance() {
        if (instance == null) {
            instance = new MessageCache();
        }
        return instance;
    }

    public void addMessage(TIMMessage message) {
        // Without setChanged, notifyObservers would skip the observers.
        setChanged();
        notifyObservers(message);
    }
}
