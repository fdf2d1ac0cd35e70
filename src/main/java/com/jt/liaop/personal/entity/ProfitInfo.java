/*
 * Wraps a status string and one DataBean holding three int revenue figures and a double withdraw
 * amount, each a plain mutable field with a getter and setter. DataBean is a static nested class,
 * so it can be built on its own.
 */
package com.jt.liaop.personal.entity;

import com.jt.liaop.core.base.entity.BaseEntity;

public class ProfitInfo extends BaseEntity {

    private String status;
    /**
     * Null until setData runs; getData then returns that same object, so edits made through it
     * change this entity's data.
     */
    private DataBean data;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean extends BaseEntity{
        /**
         * The revenue values are ints, so they cannot hold fractional figures, unlike
         * withdraw_money below and InviteInfo's double amounts.
         */
        private int total_revenue;
        private int my_revenue;
        private int friend_revenue;

        /**
         * The only double in DataBean; its accessors come before the int ones.
         */
        private double withdraw_money;
        public double getWithdraw_money() {
            return withdraw_money;
        }

        public void setWithdraw_money(double withdraw_money) {
            this.withdraw_money = withdraw_money;
        }

        public int getTotal_revenue() {
            return total_revenue;
        }

        public void setTotal_revenue(int total_revenue) {
            this.total_revenue = total_revenue;
        }

        public int getMy_revenue() {
            return my_revenue;
        }

        public void setMy_revenue(int my_revenue) {
            this.my_revenue = my_revenue;
        }

        public int getFriend_revenue() {
            return friend_revenue;
        }

        public void setFriend_revenue(int friend_revenue) {
            this.friend_revenue = friend_revenue;
        }
    }
}
