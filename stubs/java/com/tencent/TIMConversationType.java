// Stands in for the Tencent IM SDK: the kinds of conversation.
package com.tencent;

public enum TIMConversationType {
    C2C, Group, System
}
