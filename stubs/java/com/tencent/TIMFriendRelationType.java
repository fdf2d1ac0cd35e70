// Stands in for the Tencent IM SDK: the relation with another user (friend links are mutual).
package com.tencent;

public enum TIMFriendRelationType {
    TIM_FRIEND_RELATION_TYPE_NONE, TIM_FRIEND_RELATION_TYPE_BOTH
}
