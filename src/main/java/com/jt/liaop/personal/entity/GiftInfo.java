/*
 * Data holder for the gift list the server returns: a status string plus one bean per gift
 * carrying its id, name, logo URL, price, and the wealth and charm values it awards. Fields are
 * exposed only through getters.
 */
package com.jt.liaop.personal.entity;

import com.jt.liaop.core.base.entity.BaseEntity;

import java.util.List;

/**
 * 礼物列表（GIFT_INSTANT_URL / GIFT_LIST2_URL）。
 */
public class GiftInfo extends BaseEntity {
    private String status;
    private List<GiftListBean> gift_list;

    public String getStatus() {
        return status;
    }

    public List<GiftListBean> getGift_list() {
        return gift_list;
    }

    /**
     * One gift offered in the shop; its fields are read only through the getters below.
     */
    public static class GiftListBean extends BaseEntity {
        private String id;
        private String name;
        private String logo;
        private int price;//钻石
        private int wealth_value;
        private int charm_value;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getLogo() {
            return logo;
        }

        public int getPrice() {
            return price;
        }

        public int getWealth_value() {
            return wealth_value;
        }

        public int getCharm_value() {
            return charm_value;
        }
    }
}
