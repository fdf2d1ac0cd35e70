package com.jt.liaop.ui.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 头像选取：裁剪选中的图片（结果以请求码5、"data" 位图返回），保存头像位图
 */
public class PortraitSelectDialog {

    /**
     * 拍照的输出地址；为空时相机在结果的 "data" 里返回缩略图
     */
    public static Uri tempImageUri;

    private static final int REQUEST_CROP = 5;

    private Activity activity;

    public PortraitSelectDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * 按1:1裁剪，结果回到 activity 的 onActivityResult
     */
    public void cropImage(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("return-data", true);
        activity.startActivityForResult(intent, REQUEST_CROP);
    }

    /**
     * 把头像存成缓存目录下的 JPEG，返回文件路径；失败返回 null
     */
    public String saveHeadImage(Bitmap bitmap) {
        File file = new File(activity.getCacheDir(), "head_" + System.currentTimeMillis() + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
        } catch (IOException e) {
            return null;
        }
        return file.getAbsolutePath();
    }
}
