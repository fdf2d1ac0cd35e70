/*
 * Contract for a list screen that receives image URL strings and has a refresh hook.
 */
package com.jt.liaop.personal.pic.view;

import java.util.List;

/**
 * 图片列表界面
 */
public interface ImageListView {
    void setItems(List<String> images);

    void onRefresh();
}
