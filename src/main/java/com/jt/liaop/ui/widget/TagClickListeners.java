package com.jt.liaop.ui.widget;

/**
 * TagContainerLayout 的标签点击回调
 */
public class TagClickListeners {

    public interface OnTagClickListener {
        void onTagClick(int position, String text);

        void onTagLongClick(int position, String text);

        void onTagDismiss(int position);
    }
}
