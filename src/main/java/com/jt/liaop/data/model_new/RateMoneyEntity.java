/*
 * Gson model holding the withdrawable amount as a double, on top of the BaseBean fields.
 */
package com.jt.liaop.data.model_new;

import com.jt.liaop.core.base.placeholder.BaseBean;

/**
 * 提现汇率接口（WITHDRAW_RATE_URL）的返回：可提现金额。
 */
public class RateMoneyEntity extends BaseBean {
    private double money;

    public double getMoney() {
        return money;
    }
}
