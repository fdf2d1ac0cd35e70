// Stands in for the Tencent IM SDK: the paging direction of the friend request list (newest first).
package com.tencent;

public enum TIMPageDirectionType {
    TIM_PAGE_DIRECTION_DOWN_TYPE
}
