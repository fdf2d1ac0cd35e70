/*
 * Holds the listeners in static fields so WXEntryActivity can reach them when WeChat starts it.
 */
package com.jt.liaop.wxapi;

/**
 * 微信回调持有人
 */
public class WxCallbackHolder {
    public static LoginCallback loginCallback;
    public static WxAuthCallback authCallback;
}
