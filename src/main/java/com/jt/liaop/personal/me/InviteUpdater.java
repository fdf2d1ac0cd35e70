/*
 * Keeps a static, in-order list of share results; update only appends a record.
 */
package com.jt.liaop.personal.me;

import com.jt.liaop.personal.entity.FourCounters;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享页的分享记录：每次分享的结果（渠道、是否成功）按先后记在 pendingInvites 里。
 */
class InviteUpdater {

    static List<FourCounters> pendingInvites = new ArrayList<>();

    static void update(FourCounters record) {
        pendingInvites.add(record);
    }
}
