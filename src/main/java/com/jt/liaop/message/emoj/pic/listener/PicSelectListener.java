/*
 * Callback for a selected position plus refresh and dismiss events.
 */
package com.jt.liaop.message.emoj.pic.listener;

public interface PicSelectListener {

    void onSelect(int position);

    void onRefresh();

    void onDismiss();
}
