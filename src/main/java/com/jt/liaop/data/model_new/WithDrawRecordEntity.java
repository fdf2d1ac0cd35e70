/*
 * Gson model for one page of withdrawal records, with the running total kept as a string as
 * received.
 */
package com.jt.liaop.data.model_new;

import java.util.List;

/**
 * 提现记录接口（WITHDRAW_RECORD_URL）的返回：累计金额和本页记录。
 */
public class WithDrawRecordEntity {
    private String total;
    private List<WithdrawRecordItemEntity> results;

    public String getTotal() {
        return total;
    }

    public List<WithdrawRecordItemEntity> getResults() {
        return results;
    }
}
