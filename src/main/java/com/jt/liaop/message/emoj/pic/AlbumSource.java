package com.jt.liaop.message.emoj.pic;

/**
 * 可供挑选的相册从哪里来；没有来源时不提供相册切换。
 */
public enum AlbumSource {
    /** 手机媒体库里的图片目录 */
    MEDIA_STORE
}
