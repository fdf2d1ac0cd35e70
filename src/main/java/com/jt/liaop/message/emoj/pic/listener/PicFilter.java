/*
 * Lets callers veto adding or removing a SelectedItem, given the current selection list.
 */
package com.jt.liaop.message.emoj.pic.listener;

import com.jt.liaop.message.emoj.pic.SelectedItem;

import java.util.List;

public interface PicFilter {

    boolean canAdd(List<SelectedItem> list, SelectedItem item);

    boolean canRemove(List<SelectedItem> list, SelectedItem item);
}
