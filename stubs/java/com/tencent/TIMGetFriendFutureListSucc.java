// Stands in for the Tencent IM SDK: a page of incoming friend requests.
package com.tencent;

import java.util.List;

public class TIMGetFriendFutureListSucc {
    private final List<TIMFriendFutureItem> items;
    private final TIMFriendFutureMeta meta;

    TIMGetFriendFutureListSucc(List<TIMFriendFutureItem> items, TIMFriendFutureMeta meta) {
        this.items = items;
        this.meta = meta;
    }

    public List<TIMFriendFutureItem> getItems() {
        return items;
    }

    public TIMFriendFutureMeta getMeta() {
        return meta;
    }

    @Override
    public String toString() {
        return items.size() + " requests, unread " + meta.pendencyUnReadCnt + " waiting, " + meta.decideUnReadCnt + " agreed";
    }
}
