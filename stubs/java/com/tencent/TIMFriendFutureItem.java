// Stands in for the Tencent IM SDK: one incoming friend request.
package com.tencent;

public class TIMFriendFutureItem {
    private final String identifier;
    private final TIMFutureFriendType type;
    private final long addTime;

    TIMFriendFutureItem(String identifier, TIMFutureFriendType type, long addTime) {
        this.identifier = identifier;
        this.type = type;
        this.addTime = addTime;
    }

    public String getIdentifier() {
        return identifier;
    }

    public TIMFutureFriendType getType() {
        return type;
    }

    /** Seconds. */
    public long getAddTime() {
        return addTime;
    }
}
