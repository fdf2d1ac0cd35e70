/*
 * Singleton Observable that passes each incoming IM message to its observers.
 */
package com.jt.liaop.push;

import com.tencent.TIMMessage;

import java.util.Observable;

/**
 * 收到的 IM 消息交给通知栏一侧的观察者（ChatNotifier）。
 */
public class MessageObservable extends Observable {
    private static MessageObservable instance;

    public static synchronized MessageObservable getInstance() {
        if (instance == null) {
            instance = new MessageObservable();
        }
        return instance;
    }

    public void onNewMessage(TIMMessage message) {
        // Observable notifies only after setChanged, so without this call no observer would hear
        // anything.
        setChanged();
        notifyObservers(message);
    }
}
