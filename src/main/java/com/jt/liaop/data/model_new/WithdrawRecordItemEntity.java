/*
 * Holds one withdrawal record's payee, account, order, amount, platform, status and timing fields
 * as a plain bean extending BaseItemBean. Every member is a getter or setter over a single field,
 * with no validation, conversion or defaults, so string fields read null until set and numeric
 * fields read 0.
 */
package com.jt.liaop.data.model_new;

import com.jt.liaop.core.base.bean.BaseItemBean;

public class WithdrawRecordItemEntity extends BaseItemBean {

    private String status; // 打款状态
    private String name; // 收款人姓名
    private String fill_in_type; // 打款信息
    /**
     * Kept as a long, while withdraw_success_time is a String, so the two times need a conversion
     * before they can be compared.
     */
    private long withdraw_time;// 打款时间
    private String alipay_pay_order_image; // 图片地址
    /**
     * money and ticket are separate int fields, and nothing here derives one from the other.
     */
    private int money; // 银票
    private String phone;
    private String alipay_pay_order_id; // 订单号
    private String platform; // 打款平台
    private String withdraw_success_time;
    private int ticket;
    private String alipay_acccount; // 支付宝账号

    /**
     * money_desc and desc are free text, with no link in this class to money or status.
     */
    private String money_desc;
    private String desc;

    public String getStatus() {
        return status;
    }

    /**
     * Stored exactly as given; no check limits status to a known set of values.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFill_in_type() {
        return fill_in_type;
    }

    public void setFill_in_type(String fill_in_type) {
        this.fill_in_type = fill_in_type;
    }

    public long getWithdraw_time() {
        return withdraw_time;
    }

    public void setWithdraw_time(long withdraw_time) {
        this.withdraw_time = withdraw_time;
    }

    public String getAlipay_pay_order_image() {
        return alipay_pay_order_image;
    }

    public void setAlipay_pay_order_image(String alipay_pay_order_image) {
        this.alipay_pay_order_image = alipay_pay_order_image;
    }

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAlipay_pay_order_id() {
        return alipay_pay_order_id;
    }

    public void setAlipay_pay_order_id(String alipay_pay_order_id) {
        this.alipay_pay_order_id = alipay_pay_order_id;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getWithdraw_success_time() {
        return withdraw_success_time;
    }

    public void setWithdraw_success_time(String withdraw_success_time) {
        this.withdraw_success_time = withdraw_success_time;
    }

    public int getTicket() {
        return ticket;
    }

    public void setTicket(int ticket) {
        this.ticket = ticket;
    }

    public String getAlipay_acccount() {
        return alipay_acccount;
    }

    public void setAlipay_acccount(String alipay_acccount) {
        this.alipay_acccount = alipay_acccount;
    }

    public String getMoney_desc() {
        return money_desc;
    }

    public void setMoney_desc(String money_desc) {
        this.money_desc = money_desc;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
