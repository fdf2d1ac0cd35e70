/*
 * Carries a payment order as three strings, the order id, prepay id and pay parameters, each bound
 * to a snake_case JSON key by SerializedName.
 */
package com.jt.liaop.data.model_new;

import com.google.gson.annotations.SerializedName;
import com.jt.liaop.core.base.placeholder.BaseBean;

public class PayOrderEntity extends BaseBean {
    @SerializedName("order_id")
   private String orderId;
    @SerializedName("prepay_id")
    private String prepayId;
    /**
     * pay_params is kept as one opaque string and is not parsed into parts here.
     */
    @SerializedName("pay_params")
    private String payParams;

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPrepayId(String prepayId) {
        this.prepayId = prepayId;
    }

    public void setPayParams(String payParams) {
        this.payParams = payParams;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPrepayId() {
        return prepayId;
    }

    public String getPayParams() {
        return payParams;
    }
}
