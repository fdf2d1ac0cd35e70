/*
 * Callback fired once the user picks an album in the album popup.
 */
package com.jt.liaop.message.emoj.pic;

/**
 * 在相册弹窗里选中了一个相册。
 */
public interface ImageSelectListener {

    void onImageSelected(ImageItem album);
}
