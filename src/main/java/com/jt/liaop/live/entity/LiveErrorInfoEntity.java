/*
 * Holds an error reply: a status string, numeric error code and message.
 */
package com.jt.liaop.live.entity;

import com.jt.liaop.core.base.entity.BaseEntity;

public class LiveErrorInfoEntity extends BaseEntity {

    public String status;
    public int errcode;
    public String error;

}
