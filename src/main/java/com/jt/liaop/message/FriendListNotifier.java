/*
 * Process-wide Observable that tells observers the friend list changed. onRefresh passes no
 * argument, so observers receive null and must reload the list themselves.
 */
package com.jt.liaop.message;

import java.util.Observable;

/**
 * 好友列表重新加载后通知观察者（聊天页、会话列表）刷新。
 */
public class FriendListNotifier extends Observable {
    private static FriendListNotifier instance;

    public static synchronized FriendListNotifier getInstance() {
        if (instance == null) {
            instance = new FriendListNotifier();
        }
        return instance;
    }

    public void onRefresh() {
        // notifyObservers skips every observer unless setChanged was called first.
        setChanged();
        notifyObservers();
    }
}
