package com.jt.liaop.wxapi;

/**
 * Receives the outcome of a WeChat response that is not a login: success, denial or cancel.
 */
public interface WxAuthCallback {
     void onSuccess ();
     void onDenied();
     void onCancel();
}
