/*
 * Response to sending a drift bottle; only a status string is read beyond BaseEntity.
 */
package com.jt.liaop.find.audio.entity;

import com.jt.liaop.core.base.entity.BaseEntity;

/**
 * 扔漂流瓶接口（BOTTLE_MESSAGE_URL）的返回。
 */
public class BottleEntity extends BaseEntity {
    private String status;

    public String getStatus() {
        return status;
    }
}
