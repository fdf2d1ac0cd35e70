/*
 * Withdrawal response carrying one message string on top of the BaseBean fields.
 */
package com.jt.liaop.data.model_new;

import com.jt.liaop.core.base.placeholder.BaseBean;

/**
 * 提现接口（WITHDRAW_URL）的返回：desc 为给用户看的结果说明。
 */
public class WithdrawEntity extends BaseBean {
    private String desc;

    public String getDesc() {
        return desc;
    }
}
