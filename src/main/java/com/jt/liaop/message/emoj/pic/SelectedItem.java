/*
 * Holds the file path of one checked image in the picker.
 */
package com.jt.liaop.message.emoj.pic;

/**
 * 勾选的一张图片。
 */
public class SelectedItem {
    public String path;

    public SelectedItem(String path) {
        this.path = path;
    }
}
