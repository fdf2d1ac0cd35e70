/*
 * Process-wide Observable for system notices: onNotice passes the entity on to observers. An
 * observer reads subMessageTypeKey to learn which subclass it received, then casts to that
 * subclass. The nested entities are plain field holders with no behaviour.
 */
package com.jt.liaop.message;

import java.util.Observable;

/**
 * 系统公告（礼物、充值、提现、活动、播主认证）的观察者入口，观察者收到 BaseNoticeEntity 的子类。
 */
public class NoticeEvent extends Observable {
    private static NoticeEvent instance;

    public static synchronized NoticeEvent getInstance() {
        if (instance == null) {
            instance = new NoticeEvent();
        }
        return instance;
    }

    public void onNotice(BaseNoticeEntity notice) {
        setChanged();
        notifyObservers(notice);
    }

    public static class BaseNoticeEntity {
        /** 1 礼物，2 充值，3 提现，4 活动，5 播主认证 */
        public int subMessageTypeKey;
    }

    public static class GiftEntity extends BaseNoticeEntity {
        public String sender_name;
        public String receiver_name;
        public int gift_count;
        public String gift_name;
        public int loop;//1 时保存下来循环播放
    }

    public static class ChargeEntity extends BaseNoticeEntity {
        public String user_name;
        public int loop;
    }

    public static class WithdrawEntity extends BaseNoticeEntity {
        public String user_name;
        public int loop;
    }

    /**
     * Unlike the other subclasses, this one has no loop field, only a free-text desc.
     */
    public static class ActivityInfoEntity extends BaseNoticeEntity {
        public String user_name;
        public String desc;
    }

    public static class VideoAuthInfoEntity extends BaseNoticeEntity {
        public String user_name;
        public int loop;
    }
}
