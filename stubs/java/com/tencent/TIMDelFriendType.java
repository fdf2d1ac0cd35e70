// Stands in for the Tencent IM SDK: how a friend is deleted (always on both sides).
package com.tencent;

public enum TIMDelFriendType {
    TIM_FRIEND_DEL_BOTH
}
