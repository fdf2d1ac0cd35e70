/*
 * Mutable holder of a status string and two ints, share_money and share_status, each with a plain
 * getter and setter. status and share_status are separate fields, so setting one leaves the other
 * unchanged.
 */
package com.jt.liaop.personal.entity;

import com.jt.liaop.core.base.entity.BaseEntity;

public class ShareInfo extends BaseEntity {

    private String status;
    private int share_money;
    private int share_status;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getShare_money() {
        return share_money;
    }

    public void setShare_money(int share_money) {
        this.share_money = share_money;
    }

    public int getShare_status() {
        return share_status;
    }

    public void setShare_status(int share_status) {
        this.share_status = share_status;
    }

}
