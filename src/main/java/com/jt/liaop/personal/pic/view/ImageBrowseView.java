/*
 * Contract ImageSaver works through: the launch intent, a Context, and a callback that shows image
 * URLs from a start index.
 */
package com.jt.liaop.personal.pic.view;

import android.content.Context;
import android.content.Intent;

import java.util.List;

/**
 * 图片浏览界面
 */
public interface ImageBrowseView {
    Intent getIntent();

    void showImages(List<String> images, int position);

    Context getContext();
}
