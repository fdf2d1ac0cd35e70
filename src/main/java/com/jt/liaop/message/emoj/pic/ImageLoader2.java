/*
 * Queries the media store on the calling thread and groups the images by bucket name into albums.
 * It then hands the album list to the listener and shows the all-images album in EntryActivity.
 * The listener must be set before load, and the activity must be an EntryActivity because select
 * casts it.
 */
package com.jt.liaop.message.emoj.pic;

import android.database.Cursor;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * 从媒体库读出图片（新的在前），按所在目录分成相册；第一个相册是全部图片。
 * 选中的相册交给选图页显示。
 */
public class ImageLoader2 {
    private final FragmentActivity activity;
    private ImageLoadListener listener;

    public interface ImageLoadListener {
        void onAlbumsLoaded(ArrayList<ImageItem> albums);
    }

    public ImageLoader2(FragmentActivity activity) {
        this.activity = activity;
    }

    public void setListener(ImageLoadListener listener) {
        this.listener = listener;
    }

    public void load() {
        ArrayList<ImageItem> images = new ArrayList<>();
        // Keyed by bucket display name, and insertion order keeps albums in the order of their
        // newest image. E.g. rows A(Camera), B(Shots), C(Camera) give Camera [A, C] with cover A,
        // then Shots [B].
        LinkedHashMap<String, ImageItem> folders = new LinkedHashMap<>();
        Cursor cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.BUCKET_DISPLAY_NAME},
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        // A null cursor leaves the lists empty, so only the all-images album is delivered.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Column indexes follow the projection: 0 is the file path, 1 the display name, 2
                // the bucket name.
                ImageItem image = new ImageItem(cursor.getString(0), cursor.getString(1));
                images.add(image);
                ImageItem folder = folders.get(cursor.getString(2));
                if (folder == null) {
                    folder = new ImageItem(image.getPath(), cursor.getString(2));
                    folders.put(cursor.getString(2), folder);
                }
                folder.images.add(image);
            }
            cursor.close();
        }
        // The cover is the newest image, or null when there are no images.
        ImageItem all = new ImageItem(images.isEmpty() ? null : images.get(0).getPath(), "所有图片");
        all.images.addAll(images);
        ArrayList<ImageItem> albums = new ArrayList<>();
        albums.add(all);
        albums.addAll(folders.values());
        // Albums go to the listener before the first one is shown, so the listener sees the full
        // list first.
        listener.onAlbumsLoaded(albums);
        select(all);
    }

    public void select(ImageItem album) {
        ((EntryActivity) activity).showImages(album.images);
    }
}
