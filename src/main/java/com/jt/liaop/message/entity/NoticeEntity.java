/*
 * Marquee notice: styled text, a text colour and how many times it should loop.
 */
package com.jt.liaop.message.entity;

import android.text.SpannableString;

import com.jt.liaop.core.base.entity.BaseEntity;

public class NoticeEntity extends BaseEntity {

    public NoticeEntity() {
    }

    /**
     * Leaves textColor at its default of 0.
     */
    public NoticeEntity(SpannableString text,int loop){
        this.text = text;
        this.loop = loop;
    }

    /**
     * 公告文字
     */
    public SpannableString text;

    public int textColor;

    /**
     * 轮播次数
     */
    public int loop;
}
