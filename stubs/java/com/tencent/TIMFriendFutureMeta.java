// Stands in for the Tencent IM SDK: the paging of the friend request list, and its unread counts in the reply.
package com.tencent;

public class TIMFriendFutureMeta {
    long reqNum;
    private TIMPageDirectionType directionType;
    long decideUnReadCnt;
    long pendencyUnReadCnt;

    public void setReqNum(long reqNum) {
        this.reqNum = reqNum;
    }

    public void setDirectionType(TIMPageDirectionType directionType) {
        this.directionType = directionType;
    }

    public long getDecideUnReadCnt() {
        return decideUnReadCnt;
    }

    public long getPendencyUnReadCnt() {
        return pendencyUnReadCnt;
    }
}
