package com.jt.liaop.data.model_new;

/**
 * 刷新 IM 签名接口（SIG_REFRESH_URL）的返回。
 */
public class SigRefresh {
    /**
     * Stays null if the response has no sig field.
     */
    private String sig;//腾讯 IM 的 user sig

    public String getSig() {
        return sig;
    }
}
