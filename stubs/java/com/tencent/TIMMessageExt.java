// Stands in for the Tencent IM SDK: the local operations on a message.
package com.tencent;

public class TIMMessageExt {
    private final TIMMessage msg;

    public TIMMessageExt(TIMMessage msg) {
        this.msg = msg;
    }

    /** Deletes the message here only: its status becomes HasDeleted, which the app's lists skip. */
    public boolean remove() {
        msg.deleted();
        return true;
    }
}
