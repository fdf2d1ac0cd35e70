/*
 * Lets the picker's owner react when the album popup opens or closes.
 */
package com.jt.liaop.message.emoj.pic.callback;

/**
 * 相册弹窗打开、关闭时通知。
 */
public interface PopupStateListener {

    void onShow();

    void onDismiss();
}
