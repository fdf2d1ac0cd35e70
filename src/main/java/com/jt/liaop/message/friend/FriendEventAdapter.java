/*
 * Observable base offering no-op hooks for friend requests and friend messages, which a subclass
 * can override to react.
 */
package com.jt.liaop.message.friend;

import com.tencent.TIMMessage;

import java.util.Observable;

public class FriendEventAdapter extends Observable {
    public void onFriendRequestReceived(long timestamp) {
    }

    public void onFriendRequestHandled(long timestamp) {
    }

    public void onFriendMessage(TIMMessage message) {

    }

    public void onFriendMessageRevoked(TIMMessage message) {

    }
}
