package com.jt.liaop.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.jt.liaop.HeydoApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtil {

    public enum FileType {
        AUDIO
    }

    /**
     * 交给别的应用（安装器、相机）的文件 Uri：Android 7 起 file:// 不能出应用，改用 FileProvider 的 content://
     */
    public static Uri shareableUri(Context context, File file) {
        // getUriForFile only succeeds when a FileProvider is registered under the authority
        // package name + ".fileprovider" and the file lies in one of its configured paths.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file) : Uri.fromFile(file);
    }

    /**
     * Uri 对应的本地文件路径：file:// 直接取路径，content:// 查询 _data 列，取不到返回 null
     */
    public static String getPath(Context context, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        // Asks only for the _data column; a provider that lacks it or returns no rows leads to
        // null below.
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            // moveToFirst is false for an empty result, which yields null; the cursor is closed in
            // finally either way.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * 公共目录（如 Environment.DIRECTORY_DOWNLOADS）下是否已有该文件
     */
    public static boolean exists(String fileName, String dirType) {
        return new File(Environment.getExternalStoragePublicDirectory(dirType), fileName).exists();
    }

    /**
     * 把数据写到公共目录下的文件，失败返回 null
     */
    public static File createFile(byte[] data, String fileName, String dirType) {
        File dir = Environment.getExternalStoragePublicDirectory(dirType);
        // The result of mkdirs is ignored; if the directory still cannot be made, the
        // FileOutputStream below throws and the method returns null.
        dir.mkdirs();
        File file = new File(dir, fileName);
        try {
            // An existing file with the same name is overwritten.
            FileOutputStream out = new FileOutputStream(file);
            out.write(data);
            out.close();
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 缓存目录下的临时文件
     */
    public static File getTempFile(FileType type) throws IOException {
        // AUDIO gives the prefix "audio", which meets the three-character minimum; a null suffix
        // makes createTempFile use ".tmp".
        return File.createTempFile(type.name().toLowerCase(), null, HeydoApplication.getAppContext().getCacheDir());
    }
}
