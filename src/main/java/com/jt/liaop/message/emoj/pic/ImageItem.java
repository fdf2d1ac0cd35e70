/*
 * Represents one image, or an album whose path is its cover image and whose images list holds its
 * pictures. ImageLoader2 fills that list from the same package.
 */
package com.jt.liaop.message.emoj.pic;

import java.util.ArrayList;

/**
 * 一张图片，或一个相册（路径是封面，里面有它的图片）。
 */
public class ImageItem {
    private final String path;
    private final String name;
    /** 相册里的图片；单张图片时为空 */
    final ArrayList<ImageItem> images = new ArrayList<>();

    ImageItem(String path, String name) {
        this.path = path;
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    /**
     * Zero for a single image, whose list stays empty.
     */
    public int getCount() {
        return images.size();
    }
}
