// Stands in for the Tencent IM SDK: told of the messages fetched for the logged-in user.
package com.tencent;

import java.util.List;

public interface TIMMessageListener {
    /** On the main thread, oldest first. */
    boolean onNewMessages(List<TIMMessage> msgs);
}
