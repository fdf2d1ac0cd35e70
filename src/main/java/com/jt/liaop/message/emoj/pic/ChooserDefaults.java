/*
 * Constants shared by the image chooser: the storage root, Glide placeholder and error images, the
 * folder list height and the album source.
 */
package com.jt.liaop.message.emoj.pic;

import android.content.res.Resources;
import android.os.Environment;

import com.jt.liaop.R;

/**
 * 选图的默认设置。
 */
public class ChooserDefaults {
    /** 拍照等文件的根目录 */
    public static final String rootPath = Environment.getExternalStorageDirectory() + "/iwala/";
    public static final int PLACEHOLDER = R.drawable.image_chooser_placeholder;
    public static final int ERROR_IMAGE = R.drawable.image_chooser_error;
    /** 相册封面的尺寸（px） */
    public static final int OVERRIDE_SIZE = 200;
    /** 相册弹窗里列表的高度（px）：屏幕高的一半 */
    public static final int FOLDER_HEIGHT = Resources.getSystem().getDisplayMetrics().heightPixels / 2;
    public static final AlbumSource ALBUM_SOURCE = AlbumSource.MEDIA_STORE;
}
