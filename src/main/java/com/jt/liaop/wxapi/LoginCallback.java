/*
 * Receives the outcome of a WeChat login; a null account with an empty message marks a denied,
 * cancelled or failed login.
 */
package com.jt.liaop.wxapi;

import com.jt.liaop.personal.login.ThirdUserAccount;

public interface LoginCallback {
    void onLoginResult(ThirdUserAccount userAccount, String resultMessage);
}
