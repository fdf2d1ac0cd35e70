/*
 * Data holder for received gifts: total_count is the overall number, and each DataBean gives one
 * gift's name, logo and how many of it arrived. Only getters are exposed.
 */
package com.jt.liaop.personal.entity;

import com.jt.liaop.core.base.entity.BaseEntity;

import java.util.List;

/**
 * 收到的礼物（GIFT_RECEIVED_URL）：总数和按礼物汇总的列表。
 */
public class ReceiveGiftInfo extends BaseEntity {
    private int total_count;
    private List<DataBean> data;

    public int getTotal_count() {
        return total_count;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean extends BaseEntity {
        private int gift_count;
        private String logo;
        private String name;

        public int getGift_count() {
            return gift_count;
        }

        public String getLogo() {
            return logo;
        }

        public String getName() {
            return name;
        }
    }
}
