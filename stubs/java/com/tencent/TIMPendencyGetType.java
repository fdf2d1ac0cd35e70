// Stands in for the Tencent IM SDK: which waiting friend requests (incoming).
package com.tencent;

public enum TIMPendencyGetType {
    TIM_PENDENCY_GET_COME_IN
}
