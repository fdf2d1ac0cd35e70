// Stands in for the Tencent IM SDK: the kinds of incoming friend request (flag 1: waiting for an answer, 8: agreed).
package com.tencent;

public enum TIMFutureFriendType {
    TIM_FUTURE_FRIEND_PENDENCY_IN_TYPE, TIM_FUTURE_FRIEND_DECIDE_TYPE
}
