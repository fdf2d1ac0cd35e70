/*
 * Callback that a TagView fires with the tapped tag's index and item.
 */
package com.jt.liaop.personal.widget.tag;

public interface OnTagClickListener {
    void onTagClick(int position, TagItem item);
}
