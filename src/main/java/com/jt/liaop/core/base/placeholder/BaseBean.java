/*
 * Response fields shared by every API reply, filled from JSON keys of the same names. Only the
 * exact string "success" in status marks a success.
 */
package com.jt.liaop.core.base.placeholder;

/**
 * 接口返回的公共部分：status 为 "success" 时成功，否则 error 为错误说明。
 * 子类不要再声明 status/error/errcode/message_code 字段（Gson 不允许重名字段）。
 */
public class BaseBean {
    private String status;
    private String error;
    private int errcode;
    private int message_code;

    public boolean isSucc() {
        // Comparing from the literal side makes a missing status (null) read as failure without a
        // NullPointerException; the match is case-sensitive.
        return "success".equals(status);
    }

    public String getError() {
        return error;
    }

    public int getErrCode() {
        return errcode;
    }

    public int getMessage_code() {
        return message_code;
    }
}
