// Stands in for the Tencent IM SDK: the answer to a friend request.
package com.tencent;

public enum TIMFriendResponseType {
    AgreeAndAdd, Reject
}
