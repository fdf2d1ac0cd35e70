// Stands in for the Tencent IM SDK: the answer to the friend request of a user.
package com.tencent;

public class TIMFriendAddResponse {
    String identifier;
    TIMFriendResponseType type;

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public void setType(TIMFriendResponseType type) {
        this.type = type;
    }
}
