/*
 * Static helpers that empty the app's private directories, measure a directory tree's total size
 * and format byte counts for display. The clear methods all go through clearDirectory, which
 * deletes a directory's contents but keeps the directory itself. clearAll runs each clear method
 * in turn and then empties any extra paths. Failed deletions are not reported, because the results
 * of File.delete are ignored.
 */
package com.jt.liaop.core.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.math.BigDecimal;

public class FileUtils {

	/**
	 * 清除缓存文件
	 * @param context
	 */
	public static void clearCache( Context context ) {
		clearDirectory(context.getCacheDir());
	}
	/**
	 * 清除数据库文件
	 * @param context
	 */
	public static void clearDatabases( Context context  ) {
		clearDirectory(new File("/data/data/" + context.getPackageName() + "/databases"));
	}
	/**
	 * 清除SharedPreference文件
	 * @param context
	 */
	public static void clearSharedPrefs( Context context  ) {
		clearDirectory(new File("/data/data/" + context.getPackageName() + "/shared_prefs"));
	}

	/**
	 * 删除数据库
	 * @param context
	 * @param name 		 数据库名称
	 */
	public static void deleteDatabase( Context context , String name ) {
		context.deleteDatabase(name);
	}
	/**
	 * 清除内部文件
	 * @param context
	 */
	public static void clearFiles(Context context) {
		clearDirectory(context.getFilesDir());
	}
	/**
	 * 清除外部Sd卡缓存
	 * @param context
	 */
	public static void clearExternalCache( Context context ) {
		// Nothing is deleted when external storage is not mounted. getExternalCacheDir can also
		// return null, which clearDirectory ignores.
		if ( !Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
			return;
		clearDirectory(context.getExternalCacheDir());
	}
	/**
	 * 清空目录下的文件
	 * @param path
	 */
	public static void deleteFile( String path ) {
		// The directory at path is emptied but kept. A path that names a plain file fails the
		// isDirectory check in clearDirectory and is left as it is.
		clearDirectory(new File(path));
	}
	/**
	 * 清除所有
	 * @param context 			 		上下文
	 * @param path 						需要额外清空的目录
	 */
	public static void clearAll(Context context, String... path ) {
		clearCache(context);
		clearExternalCache(context);
		clearDatabases(context);
		clearSharedPrefs(context);
		clearFiles(context);
		// Calling with no extra paths gives an empty array; the null check covers an explicitly
		// passed null array.
		if( path != null ) {
			for( String p : path ) deleteFile(p);
		}
	}
	
	/**
	 * Children are deleted recursively, including the contents of subdirectories, and the
	 * directory itself stays. listFiles can return null, for example on an I/O error.
	 */
	private static void clearDirectory(File dirPath) {  
		if ( dirPath != null && dirPath.exists() && dirPath.isDirectory() ) {
			File[] files = dirPath.listFiles();  
			if (files == null)
				return;
	        for (File item : files) {  
	            // Subdirectories are emptied first because File.delete removes a directory only
	            // when it is empty.
	            if (item.isDirectory())
	                clearDirectory(item);
	            item.delete();  
	        }
	    }
    }  
	
	/**
	 * 取得文件夹大小
	 * 
	 * @param f
	 * @return
	 * @throws Exception
	 */
	public static long getFolderSize(File f) throws Exception {
		long size = 0;
		try {
			// For a plain file or an unreadable directory, listFiles returns null and the
			// resulting NullPointerException is caught, so the result is 0. Nested calls catch
			// their own errors, so a failing subdirectory adds only what was summed before it
			// failed.
			File flist[] = f.listFiles();
			for (int i = 0; i < flist.length; i++) {
				if (flist[i].isDirectory()) {
					size = size + getFolderSize(flist[i]);
				} else {
					size = size + flist[i].length();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return size;
	}
	
	/**
     * 递归删除文件夹
     *
     * @param path
     *            文件夹路径
     * @param delThis
     *            是否删除文件夹
     *
     *
     */
    public static void deleteRecursively(String path, boolean delThis) {
        if (TextUtils.isEmpty(path))
            return;
        try {
            File dir = new File(path);
            // Children are deleted first with delThis true, so this directory can be empty by the
            // time its own turn comes.
            if (dir.isDirectory()) {
                File[] files = dir.listFiles();
                for (int i = 0; i < files.length; i++) {
                    deleteRecursively(files[i].getAbsolutePath(), true);
                }
            }
            if (delThis) {
                if (!dir.isDirectory()) {
                    dir.delete();
                } else {
                    // A directory that still has entries after the recursion is kept even when
                    // delThis is true; only an empty one is deleted.
                    if (dir.listFiles().length != 0) {

                    } else {
                        dir.delete();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
	
	 /**
     * 转换文件大小
     *
     *
     */
    // Get human-readable file size. 按1024进位
    public static String formatFileSize(double fileS) {
        String fileSizeString = "";
        // Each step divides by 1024 and stops at the first unit whose value is below 1. For
        // example, 1536 gives kb 1.5 and "1.50KB". 500 stays in bytes and prints as "500.0B"
        // because fileS is a double.
        double kb = fileS / 1024.0f;
        if (kb < 1) {
            fileSizeString = fileS + "B";
        } else {
            double mb = kb / 1024.0f;
            if (mb < 1) {
                // Going through Double.toString makes BigDecimal round the printed decimal form of
                // the double rather than its exact binary value, using HALF_UP to two places.
                fileSizeString = new BigDecimal(Double.toString(kb)).setScale(2,
                        BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
            } else {
                double gb = mb / 1024.0f;
                if (gb < 1) {
                    fileSizeString = new BigDecimal(Double.toString(mb)).setScale(2,
                            BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
                } else {
                    double tb = gb / 1024.0f;
                    if (tb < 1) {
                        fileSizeString = new BigDecimal(Double.toString(gb)).setScale(2,
                                BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
                    } else {
                        fileSizeString = new BigDecimal(tb).setScale(2,
                                BigDecimal.ROUND_HALF_UP).toPlainString() + "TB";
                    }
                }
            }
        }
        return fileSizeString;
    }

    /**
     * 输出文件大小
     *
     * @param f
     * @return
     * @throws Exception
     */
    public static String getFormattedSize(File f) throws Exception {
        // The long folder size widens to a double for formatFileSize. A missing or unreadable
        // directory gives "0.0B".
        double size = getFolderSize(f);
        return formatFileSize(size);
    }
}
