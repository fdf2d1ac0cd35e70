package com.jt.liaop.find.picture.entity;

/**
 * 图片价格选项（PICTURE_PRICE_LIST_URL 的 "data" 数组项）。
 */
public class PicPriceEntity {
    /**
     * Filled by name from each item of the data array.
     */
    public int price;
    public String desc;
}
