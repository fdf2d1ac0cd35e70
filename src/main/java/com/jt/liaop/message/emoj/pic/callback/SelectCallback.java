/*
 * Receives taps and check toggles from the image grid, where items is the current checked list and
 * selected is the image being toggled.
 */
package com.jt.liaop.message.emoj.pic.callback;

import com.jt.liaop.message.emoj.pic.ImageItem;
import com.jt.liaop.message.emoj.pic.SelectedItem;

import java.util.List;

/**
 * 图片列表上的操作；onCheck、onUncheck 返回 true 时不改变勾选。
 */
public interface SelectCallback {

    void onImageClick(ImageItem item);

    boolean onCheck(List<SelectedItem> items, SelectedItem selected);

    boolean onUncheck(List<SelectedItem> items, SelectedItem selected);
}
