/*
 * Static helpers for an Android app. They cache the launcher icon as a PNG, hide the soft keyboard
 * when views outside text fields are touched, and size list views to fit every row. They also
 * format dates, durations, file sizes and numbers, read package, meta-data and device identifiers,
 * and delete or measure directory trees. The only shared state is the static cache path and saved
 * flag: saveLauncherIcon writes them and getLauncherIconPath reads them. Every other method works
 * only on its arguments.
 */
package com.jt.liaop.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.velnolio.log.Logger;
import com.velnolio.utils.StringUtils;
import com.jt.liaop.R;
import com.lesports.glivesports.widget.footloadinglistview.FootLoadingListView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.TimeZone;

public class AppUtils {
    /**
     * Number of characters truncateText keeps before it appends "...".
     */
    private final static int TRUNCATE_LENGTH = 10; // 截断文字的字数
    /**
     * Appended to the end of every id getDeviceUniqueId returns, so changing it changes all such
     * ids.
     */
    public static String deviceIdSalt = "YOUR_DEVICE_ID_SALT";
    /**
     * Set by each saveLauncherIcon call and empty until the first call.
     */
    public static String cachePath = "";
    /**
     * Starts with a slash because it is concatenated directly onto cachePath.
     */
    public static String launcherIconFileName = "/ic_launcher.png";
    /**
     * Becomes true only after the PNG has been written, flushed and closed without an IOException,
     * and nothing resets it to false.
     */
    public static boolean launcherIconSaved = false;

    public static void saveLauncherIcon(Context context) {
        if (isExternalStorageMounted()) {
            // The cache directory's path string gets "lesports" appended with no separator, so the
            // folder is a sibling such as ".../cachelesports", not a subfolder of the cache
            // directory.
            cachePath = context.getExternalCacheDir() + "lesports";
        } else {
            cachePath = context.getCacheDir() + "lesports";
        }
        File file = new File(cachePath);

        if (!file.exists()) {
            // mkdir creates only the last path level and its result is ignored, so a failure shows
            // up later as an IOException when the stream is opened.
            file.mkdir();
        }
        File saveFile = new File(cachePath + launcherIconFileName);

        try {
            // Decodes the launcher drawable into a bitmap and writes it as PNG; PNG is lossless,
            // so the quality value 80 has no effect.
            Bitmap bitmapChannel = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(saveFile));
            bitmapChannel.compress(Bitmap.CompressFormat.PNG, 80, bos);
            bos.flush();
            bos.close();
            // The flag is set only after close, so a failed write leaves it false and the next
            // getLauncherIconPath call tries the save again.
            launcherIconSaved = true;
        } catch (IOException e) {
            // The error is only printed; cachePath has already been updated, but launcherIconSaved
            // stays false.
            e.printStackTrace();
        }
    }

    /**
     * 外部存储是否可用
     */
    public static boolean isExternalStorageMounted() {

        // Only the MEDIA_MOUNTED state counts as available; read-only and every other state send
        // the save to internal cache.
        return (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED));
    }

    public static String getLauncherIconPath(Context context) {
        // 尚未保存时先尝试保存，并返回空字符串
        String path = "";
        // The first call saves the icon and returns "", and a later call returns the full path
        // once the save has succeeded.
        if (launcherIconSaved) {
            path = cachePath + launcherIconFileName;
        } else {
            saveLauncherIcon(context);
        }
        return path;
    }

    /***
     * 单击空白区域隐藏键盘
     */
    public static void bindHideKeyboardOnTouch(final Activity activity, View v) {
        // EditText views get no listener, so touching a text field keeps the keyboard open, while
        // every other view, containers included, hides it.
        if (!(v instanceof EditText)) {
            v.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    hideSoftInput(activity);
                    // Returning false leaves the touch unconsumed, so clicks and scrolling on the
                    // view still happen.
                    return false;
                }
            });
        }

        //If this is a container ,ensure that its children has the attributes above
        if (v instanceof ViewGroup) {
            // Recurses depth-first through the whole tree, so it should be called on the root
            // after inflation; views added afterwards get no listener.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View innerView = ((ViewGroup) v).getChildAt(i);
                bindHideKeyboardOnTouch(activity, innerView);
            }
        }
    }

    public static void hideSoftInput(Activity activity) {
        // There is nothing to hide without an activity or a focused view, and the window token
        // comes from the focused view.
        if (activity == null || activity.getCurrentFocus() == null)
            return;

        InputMethodManager imm = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(activity.getCurrentFocus()
                .getWindowToken(), 0);
    }


    /**
     * 动态设置ListView高度
     */
    public static void setListHeightByChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int totalHeight = 0;
        // Each row is built fresh with no recycled view and measured with 0 specs, which means
        // UNSPECIFIED, so it reports its natural height regardless of the list width.
        for (int i = 0; i < adapter.getCount(); i++) {
            View listItem = adapter.getView(i, null, listView);
            if (listItem != null) {
                // 计算子项View 的宽高
                listItem.measure(0, 0);
                // 计算所有子项的高度
                totalHeight += listItem.getMeasuredHeight();
            }
        }
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Example: 3 rows of 100px with a 2px divider give 300 + 2 * 2 = 304. An empty adapter
        // gives minus one divider height, and list padding is never added.
        params.height = totalHeight + listView.getDividerHeight()
                * (adapter.getCount() - 1);
        listView.setLayoutParams(params);
    }


    public static void setFootListHeightByChildren(FootLoadingListView listView) {
        // The adapter and divider are read from the inner list that getRefreshableView returns,
        // but the height is set on the outer FootLoadingListView.
        ListAdapter adapter = listView.getRefreshableView().getAdapter();
        if (adapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View listItem = adapter.getView(i, null, listView);
            if (listItem != null) {
                // 计算子项View 的宽高
                listItem.measure(0, 0);
                // 计算所有子项的高度
                totalHeight += listItem.getMeasuredHeight();
            }
        }
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Same formula as setListHeightByChildren, using the inner list's divider height.
        params.height = totalHeight + listView.getRefreshableView().getDividerHeight()
                * (adapter.getCount() - 1);

        listView.setLayoutParams(params);
    }


    /**
     * 将时间转换为毫秒数，并根据格式进行输出
     *
     * @param dateStr   输入的日期字符串（格式为：yyyyMMddHHmmss）
     * @param formatStr 输出是的毫秒数日期格式
     * @return 格式为空时返回原字符串，否则默认返回为空串
     */
    public static String formatTimestamp(String dateStr, String formatStr) {
        // An empty output pattern returns the input unchanged; otherwise any failure yields "".
        if (StringUtils.isEmpty(formatStr)) {
            return dateStr;
        }

        String newTimeStr = "";

        try {
            // Inputs shorter than 14 characters yield "". parse(String) stops after the pattern,
            // so characters beyond the first 14 are ignored.
            if (!StringUtils.isEmpty(dateStr) && dateStr.length() >= 14) {
                // 先将日期参数转为毫秒数再输出
                SimpleDateFormat inputDateSDF = new SimpleDateFormat(
                        "yyyyMMddHHmmss");
                // Both formats use the device default time zone, so the wall-clock fields carry
                // over unchanged into the output pattern.
                long millisec = inputDateSDF.parse(dateStr).getTime();
                SimpleDateFormat outputDateSDF = new SimpleDateFormat(formatStr);
                newTimeStr = outputDateSDF.format(millisec);
            }
        } catch (Exception e) {
            // Catching Exception also covers an invalid output pattern, whose constructor throws
            // IllegalArgumentException.
            e.printStackTrace();
        }

        return newTimeStr;
    }

    /**
     * 返回格式化的更新期次日期（格式：yyyy.MM.dd）
     *
     * @param date    日期或是时间戳的数据
     * @param context 上下文
     */
    public static String formatUpdateDate(String date, Context context) {
        String newDateStr = "";

        try {
            // Same 14-character minimum as formatTimestamp; shorter input returns "".
            if (!StringUtils.isEmpty(date) && date.length() >= 14) {
                SimpleDateFormat dateSDF = new SimpleDateFormat("yyyyMMddHHmmss");
                long millistsc = dateSDF.parse(date).getTime();
                SimpleDateFormat sfd = new SimpleDateFormat("yyyy.MM.dd");
                newDateStr = sfd.format(millistsc);

                // The context is used only as a switch: non-null wraps the date in "更新至 %1$s 期",
                // and null returns the bare yyyy.MM.dd string.
                if (context != null) {
                    newDateStr = String.format("更新至 %1$s 期", newDateStr);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return newDateStr;
    }

    /**
     * 将秒数格式化为 HH:mm:ss
     *
     * @param durationSec 秒数
     */
    public static String formatDurationSeconds(int durationSec) {
        String duration = "";
        if (durationSec > 0) {
            // The product is computed in int before it widens to long, so inputs above 2147483
            // seconds wrap around.
            long millisec = durationSec * 1000;

            try {
                SimpleDateFormat durationSDF = new SimpleDateFormat("HH:mm:ss");
                // Formatting elapsed milliseconds in GMT makes HH:mm:ss read as a duration: 3725
                // becomes "01:01:05". HH is hour of day, so 90000 seconds gives "01:00:00".
                durationSDF.setTimeZone(TimeZone.getTimeZone("GMT+0"));
                duration = durationSDF.format(millisec);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return duration;
    }

    /**
     * 将秒数格式化为 HH:mm:ss
     *
     * @param durationSec 秒数
     */
    public static String formatDurationMillis(long durationSec) {
        String duration = "";
        // Despite the method name, the input is seconds; multiplying in long avoids int overflow,
        // but the same 24-hour wrap applies.
        if (durationSec > 0) {
            long millisec = 1000L * durationSec;

            try {
                SimpleDateFormat durationSDF = new SimpleDateFormat("HH:mm:ss");
                durationSDF.setTimeZone(TimeZone.getTimeZone("GMT+0"));
                duration = durationSDF.format(millisec);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return duration;
    }

    /**
     * 获取当前的版本号
     */
    public static int getVersionCode(Context context) {
        // 1 is returned whenever the package lookup throws.
        int versionCode = 1;

        try {
            versionCode = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return versionCode;
    }

    /**
     * 获取应用版本名称
     */
    public static String getVersionName(Context c) {
        try {
            String pkName = c.getPackageName();
            String versionName = c.getPackageManager().getPackageInfo(pkName,
                    0).versionName;
            return versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Returns null when the package cannot be found.
        return null;
    }

    /**
     * 将dp值转换为px
     */
    public static int dpToPx(Context c, float dpValue) {
        Resources r = c.getResources();
        // applyDimension returns fractional pixels and the cast truncates: 3dp at density 1.5 is
        // 4.5, which becomes 4.
        int pxValue = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dpValue, r.getDisplayMetrics());
        return pxValue;
    }

    /**
     * 根据指定分隔符拆分字符串
     *
     * @param str       原始字符串
     * @param delimiter 分隔符
     * @return 如果原始字符串或是分隔符为空，将返回空
     */
    public static String[] splitByDelimiter(String str, String delimiter) {
        if (str == null || delimiter == null) {
            return null;
        }

        ArrayList<String> strList = new ArrayList<String>();
        int splitCharIdx = str.indexOf(delimiter);

        // Plain substring matching with no regex, and empty pieces are kept: "a,,b" split on ","
        // gives ["a","","b"], "a," gives ["a",""], and no match gives a one-element array.
        while (-1 != splitCharIdx) {
            strList.add(str.substring(0, splitCharIdx));
            str = str.substring(splitCharIdx + delimiter.length());
            splitCharIdx = str.indexOf(delimiter);
        }

        strList.add(str);
        return strList.toArray(new String[]{});
    }

    public static String truncateText(String str) {
        String truncatedText = str;

        // A null input throws. "abcdefghijkl" becomes "abcdefghij...", and strings of 10
        // characters or fewer are returned unchanged.
        if (truncatedText.length() > TRUNCATE_LENGTH) {
            truncatedText = truncatedText.substring(0, TRUNCATE_LENGTH) + "...";
        }

        return truncatedText;
    }

    /**
     * 获取图片的旋转角度
     */
    public static int getExifRotation(String photoPath) {
        int rotate = 0;

        try {
            ExifInterface exifReader = new ExifInterface(photoPath);

            // A missing orientation tag defaults to normal and so yields 0.
            int orientation = exifReader.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;

                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;

                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;

                // Mirrored and transposed orientations also give 0, because only the three pure
                // rotations are mapped.
                default:
                    break;
            }
        } catch (IOException e) {
            // An unreadable file is logged and gives 0.
            e.printStackTrace();
        }

        return rotate;
    }

    /**
     * 旋转变换
     *
     * @param angle 旋转角度，可正可负
     * @param bm    原图
     * @return 旋转后的图片
     */
    public static Bitmap rotateBitmap(int angle, Bitmap bm) {
        // 旋转图片 动作
        Matrix matrix = new Matrix();
        // createBitmap applies the rotation matrix with filtering on; for 90 and 270 degrees the
        // result's width and height are swapped.
        matrix.postRotate(angle);
        // 创建新的图片
        Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(),
                bm.getHeight(), matrix, true);
        return resizedBitmap;
    }

    /**
     * 返回MAC地址
     *
     * @return 如果异常，将返回空白
     */
    public static String getMacAddress2(Context c) {
        String macAddress = "";

        try {
            WifiManager wifiManager = (WifiManager) c
                    .getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            // Any exception, such as a missing permission, is logged and "" is returned.
            macAddress = wifiInfo.getMacAddress();
        } catch (Exception e) {
            Logger.e("getMAC", e.toString());
        }

        return macAddress;
    }

    /**
     * 返回设备ID（IMEI码）
     *
     * @param c 上下文
     * @return 异常时返回空白
     */
    public static String getDeviceId2(Context c) {
        String deviceId = "";
        try {
            TelephonyManager telManager = (TelephonyManager) c
                    .getSystemService(Context.TELEPHONY_SERVICE);
            // A SecurityException or any other failure is logged and "" is returned.
            deviceId = telManager.getDeviceId();
        } catch (Exception e) {
            Logger.e("Envi", e.toString());
        }

        return deviceId;
    }

    /**
     * 获取设备唯一标识
     */
    public static String getDeviceUniqueId(Context c) {
        String uniqueId = "";
        String androidId = Settings.Secure.getString(c.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // Concatenating onto "" turns a null ANDROID_ID into the text "null".
        uniqueId += androidId;
        String deviceId = getDeviceId2(c);
        // A non-empty IMEI replaces the ANDROID_ID entirely, so the result is either IMEI + salt
        // or ANDROID_ID + salt.
        if (deviceId != null && !"".equals(deviceId)) {
            uniqueId = deviceId;
        }
        // 添加设备ID盐
        uniqueId += deviceIdSalt;
        return uniqueId;
    }

    /**
     * 返回Application的META-DATA的String数据
     *
     * @param context 上下文
     * @param key     meta-data的name
     * @return 异常时返回空, 找不到key时，也返回空
     */
    public static String getMetaDataString(Context context, String key) {
        String value = null;

        // A null context or empty key returns null without querying the PackageManager.
        // Bundle.getString also returns null for non-String values, such as integer meta-data.
        if (context != null && !TextUtils.isEmpty(key)) {
            try {
                PackageManager pm = context.getPackageManager();

                if (pm != null) {
                    ApplicationInfo ai = pm.getApplicationInfo(
                            context.getPackageName(),
                            PackageManager.GET_META_DATA);

                    if (ai != null && ai.metaData != null) {
                        value = ai.metaData.getString(key);
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        return value;
    }

    /**
     * ListView通过每一项的固定高度设置List的高度
     *
     * @param listView   ListView实例
     * @param itemHeight 每个ItemView的固定高度
     */
    public static void setListHeightByItemHeight(ListView listView,
                                                 int itemHeight) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }

        int totalHeight = 0;
        // Equivalent to itemHeight * count: 4 rows of 50px with a 1px divider give 200 + 3 = 203.
        for (int i = 0; i < adapter.getCount(); i++) {
            totalHeight += itemHeight;
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        int dividerHeight = listView.getDividerHeight();
        params.height = totalHeight + (adapter.getCount() - 1) * dividerHeight;
        listView.setLayoutParams(params);
    }

    /**
     * 递归删除文件
     */
    public static boolean deleteFileRecursively(File file) {
        boolean isFinish = false;

        if (file.isFile()) { // 文件，则直接删除
            isFinish = file.delete();
        } else if (file.isDirectory()) { // 是文件夹，递归删除子文件
            File[] childFiles = file.listFiles();

            if (childFiles == null || childFiles.length == 0) {
                isFinish = file.delete();
            } else {
                for (File childFile : childFiles) {
                    // Results for the children are ignored; the final delete of the directory
                    // fails if any child is left, and that result alone is returned.
                    deleteFileRecursively(childFile);
                }

                isFinish = file.delete();
            }
        } else {
            // A path that is neither a file nor a directory returns true if it is absent and false
            // if it exists.
            if (!file.exists()) { // 找不到，说明已删除
                isFinish = true;
            }
        }

        return isFinish;
    }

    /**
     * 获取文件夹大小
     */
    public static long getDirectorySize(File dir) throws Exception {
        long size = 0;

        // A null, missing or non-directory argument gives 0, so passing a plain file does not
        // return its length.
        if (dir != null && dir.exists() && dir.isDirectory()) {
            File[] fileList = dir.listFiles();

            for (File singleFile : fileList) {
                if (singleFile.isDirectory()) {
                    // Recurses into subdirectories, so the total covers file lengths at every
                    // depth.
                    size += getDirectorySize(singleFile);
                } else {
                    size += singleFile.length();
                }
            }
        }

        return size;
    }

    /**
     * 推断文件大小
     *
     * @param fileSize 文件大小，以字节为单位
     */
    public static String formatFileSize(long fileSize) {
        String fileTrueSize = "";
        DecimalFormat df = new DecimalFormat("###.##");
        // Sizes below 1 MiB are shown in KB and larger ones in M, with up to two decimals: 1536
        // gives "1.5KB", 5242880 gives "5M" and 0 gives "0KB".
        float size = (float) ((float) fileSize / (float) (1024 * 1024));

        if (size < 1) {
            size = (float) fileSize / (float) 1024;
            fileTrueSize = df.format((double) size) + "KB";
        } else {
            fileTrueSize = df.format((double) size) + "M";
        }

        return fileTrueSize;
    }

    /**
     * 返回应用名
     */
    public static String getAppName(Context context) {
        PackageManager pm = null;
        ApplicationInfo applicationInfo = null;
        try {
            pm = context.getApplicationContext()
                    .getPackageManager();
            applicationInfo = pm.getApplicationInfo(
                    context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {

        }
        // The label is read from the ApplicationInfo found above and cast straight to String.
        String s = (String) pm
                .getApplicationLabel(applicationInfo);
        return s;
    }

    /*
  * 格式化数字字符串
  */
    public static String formatNumberString(String number) {
        String str = "0";
        try {
            // Long.valueOf accepts only a decimal integer; null or non-numeric input is logged and
            // "0" is returned. The default DecimalFormat groups digits by locale, so "1234567"
            // becomes "1,234,567" in an English locale.
            str = new DecimalFormat().format(Long.valueOf(number));
        } catch (Exception e) {
            Logger.e("biwei", e.toString());
            e.printStackTrace();
        }
        return str;
    }

    /**
     * 格式化数字显示千位分隔符.
     *
     * @param number 数字
     * @return 格式化之后的字符串
     */
    public static String formatNumberWithGrouping(long number) {
        // Same locale-dependent thousands grouping as formatNumberString, applied directly to a
        // long.
        return new DecimalFormat().format(number);
    }

}
