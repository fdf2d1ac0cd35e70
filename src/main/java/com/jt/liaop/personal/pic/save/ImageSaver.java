/*
 * Loads and saves images for an ImageBrowseView. loadImages reads the "images" URL list and the
 * "position" extra from the view's intent and passes them back to showImages. setPosition keeps
 * the current index in step with the UI. saveCurrentImage fetches the URL at that index as a
 * Bitmap through Glide, writes it under a "JellyImage" folder on external storage, and then adds
 * it to the media store and broadcasts a media scan. loadImages must run first, because images
 * stays null until then.
 */
package com.jt.liaop.personal.pic.save;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.Toast;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.Glide;
import com.jt.liaop.personal.pic.view.ImageBrowseView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * 图片保存,读取的逻辑实现
 */
public class ImageSaver {
    private ImageBrowseView browseView;
    private List<String> images;
    private int position;
    /**
     * Only the first two entries are read, by getExtension.
     */
    private String[] IMAGE_EXTENSIONS = {".jpg",".png",".jpeg","webp"};

    public ImageSaver(ImageBrowseView browseView) {
        this.browseView = browseView;
    }

    public void loadImages() {
        Intent intent = browseView.getIntent();
        images = intent.getStringArrayListExtra("images");
        position = intent.getIntExtra("position", 0);

        browseView.showImages(images, position);
    }

    public void saveCurrentImage() {
        final String url = getCurrentImageUrl();
        // The Target is written by hand, and only onResourceReady does any work; the other
        // callbacks are empty.
        Glide.with(browseView.getContext()).load(url).asBitmap().into(new Target<Bitmap>() {
            @Override
            public void onLoadStarted(Drawable drawable) {

            }

            @Override
            public void onLoadFailed(Exception e, Drawable drawable) {

            }

            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
                // mkdir creates only this one folder level directly under the external storage
                // root.
                File dir = new File(Environment.getExternalStorageDirectory(), "JellyImage");
                if (!dir.exists()) {
                    //写到sd卡中
                    dir.mkdir();
                }

                String extension = getExtension(url);
                // The name is the current time in milliseconds plus the mapped extension, for
                // example "<millis>.png", so each save gets a new file.
                String name = System.currentTimeMillis() + "." + extension;
                File file = new File(dir, name);
                try {
                    FileOutputStream stream = new FileOutputStream(file);
                    // Maps the extension to a CompressFormat name: "jpg" becomes JPEG, "png"
                    // becomes PNG and "jpeg" becomes JPEG. Quality 100 is the highest setting.
                    bitmap.compress(Bitmap.CompressFormat.valueOf(TextUtils.equals(extension, "jpg") ? "jpeg".toUpperCase() : extension.toUpperCase()), 100, stream);
                    stream.flush();
                    stream.close();
                    Toast.makeText(browseView.getContext(), "保存成功", Toast.LENGTH_SHORT).show();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                //插入系统图库
                try {
                    // Adds the saved file to the system gallery. It throws FileNotFoundException
                    // when the file was not written above.
                    MediaStore.Images.Media.insertImage(browseView.getContext().getContentResolver(), file.getAbsolutePath(), name, null);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                //发送保存图片后的广播
                browseView.getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file.getPath())));

            }

            @Override
            public void onLoadCleared(Drawable drawable) {

            }

            @Override
            public void getSize(SizeReadyCallback sizeCallback) {

            }

            @Override
            public void setRequest(com.bumptech.glide.request.Request request) {

            }

            @Override
            public com.bumptech.glide.request.Request getRequest() {
                return null;
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onStop() {

            }

            @Override
            public void onDestroy() {

            }
        });

    }

    public String getCurrentImageUrl() {
        // Throws if loadImages has not run or if position is outside the list.
        return images.get(position);
    }

    public List<String> getImages() {
        return images;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    //根据图片地址的后缀取得保存格式
    public String getExtension(String url){
        // Trace: "a/b.jpg" gives "jpg", "a/b.png" gives "png", and "a/b.jpeg", "a/b.webp" or any
        // other ending gives "jpeg", so those are saved as JPEG.
        return url.endsWith(IMAGE_EXTENSIONS[0])?"jpg":(url.endsWith(IMAGE_EXTENSIONS[1])?"png":"jpeg");
    }
}
