/*
 * Data holder for one chat message row: sender, conversation type, time, direction, send status,
 * optional gift, the raw TIMMessage and one of its elements, with plain getters and setters.
 */
package com.jt.liaop.message.entity;

import com.jt.liaop.core.base.placeholder.BaseBean;
import com.jt.liaop.data.model_new.UserEntity;
import com.jt.liaop.live.gift.enity.GiftEntity;
import com.tencent.TIMConversationType;
import com.tencent.TIMElem;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageStatus;

public class IMChatEntity extends BaseBean {

    public UserEntity userEntity;

    public TIMConversationType type;

    public long time;

    public boolean isSelf;

    public TIMMessageStatus status;

    /**
     * Set independently of chatType and message; this class keeps no check that they agree.
     */
    public GiftEntity giftEntity;

    public TIMMessage message;

    /**
     * Starts at 0; no code in this class changes it.
     */
    public int imType = 0;

    /**
     * Kind of content a row carries: plain text, a gift, or a flower.
     */
    public enum ChatType {
        TEXT,
        GIFT,
        FLOWER
    }

    public ChatType chatType;

    /**
     * The only non-public field, reachable only through getElem and setElem.
     */
    private TIMElem elem;

    public UserEntity getUserEntity() {
        return userEntity;
    }

    public void setUserEntity(UserEntity userEntity) {
        this.userEntity = userEntity;
    }

    public TIMConversationType getType() {
        return type;
    }

    public void setType(TIMConversationType type) {
        this.type = type;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public boolean isSelf() {
        return isSelf;
    }

    public void setIsSelf(boolean self) {
        isSelf = self;
    }

    public TIMMessageStatus getStatus() {
        return status;
    }

    public void setStatus(TIMMessageStatus timMessageStatus) {
        this.status = timMessageStatus;
    }

    public TIMMessage getMessage() {
        return message;
    }

    public void setMessage(TIMMessage message) {
        this.message = message;
    }

    public TIMElem getElem() {
        return elem;
    }

    public void setElem(TIMElem elem) {
        this.elem = elem;
    }
}
