// Stands in for the Tencent IM SDK: how a message is received (C2C messages always notify).
package com.tencent;

public enum TIMGroupReceiveMessageOpt {
    ReceiveAndNotify, ReceiveNotNotify
}
