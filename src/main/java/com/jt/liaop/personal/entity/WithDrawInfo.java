/*
 * Data holder for the withdrawal history: a sum plus one entry per request with its status code,
 * requested amount, and request, fill-in and feedback times. Getters only.
 */
package com.jt.liaop.personal.entity;

import com.jt.liaop.core.base.entity.BaseEntity;

import java.util.List;

/**
 * 提现记录（WITHDRAW_RECORD2_URL）：金额单位为分，时间为秒。
 */
public class WithDrawInfo extends BaseEntity {
    private int sum;
    private List<DataBean> data;

    public int getSum() {
        return sum;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean extends BaseEntity {
        private int status;//0~3
        /**
         * Amount in cents, so 1050 means 10.50 yuan.
         */
        private int request_money;
        /**
         * Seconds rather than milliseconds; multiply by 1000 before building a Date.
         */
        private long request_time;
        private long fillin_time;
        private long feedback_time;

        public int getStatus() {
            return status;
        }

        public int getRequest_money() {
            return request_money;
        }

        public long getRequest_time() {
            return request_time;
        }

        public long getFillin_time() {
            return fillin_time;
        }

        public long getFeedback_time() {
            return feedback_time;
        }
    }
}
