// Stands in for the Tencent IM SDK: one user to add (or delete) as a friend.
package com.tencent;

public class TIMAddFriendRequest {
    String identifier;

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }
}
