// Stands in for the Tencent IM SDK: who may add the user as a friend.
package com.tencent;

public enum TIMFriendAllowType {
    TIM_FRIEND_NEED_CONFIRM
}
