/*
 * Callback interface with a single no-argument confirm event for picture selection.
 */
package com.jt.liaop.message.emoj.pic.listener;

public interface PicConfirmListener {

    void onConfirm();
}
