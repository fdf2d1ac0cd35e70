/*
 * Static helpers that turn epoch timestamps or durations into display strings with
 * SimpleDateFormat, building a new formatter on every call, and that pick relative phrases from
 * string resources for recent times. Some methods take seconds and multiply by 1000, while others
 * take milliseconds directly. All calendar formatting uses the device's default time zone except
 * formatElapsedTime.
 */
package com.jt.liaop.core.utils;

import android.annotation.SuppressLint;
import android.content.Context;

import com.jt.liaop.R;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

@SuppressLint("SimpleDateFormat")
public class DateUtils {
    /** 相对时间的增量 */
    public static final long RELATIVE_TIME_THRESHOLD = 300;

    static private long ONE_MINUTE_MILLIS = 60000L;
    static private long ONE_HOUR_MILLIS = ONE_MINUTE_MILLIS * 60L;
    static private long ONE_DAY_MILLIS = ONE_HOUR_MILLIS * 24L;
    /**
     * 日期
     * @param seconds
     * @return
     */
    public static String formatMonthDayTime(long seconds) {
        SimpleDateFormat fmt = new SimpleDateFormat("MM月dd日 HH:mm");
        return fmt.format(new Date(seconds * 1000));
    }

    /**
     * 输出完整的日期
     * @param millis 毫秒数
     * @return 格式"yyyy年MM月dd日 HH:mm:ss"
     */
    public static String formatFullDateTime(long millis) {
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
        return fmt.format(new Date(millis));
    }
    /**
     * 日期
     * @param seconds
     * @return
     */
    public static String formatDate(long seconds) {
        GregorianCalendar gc = new GregorianCalendar();
        // The seconds value is scaled to milliseconds here, as in formatMonthDayTime, before the
        // calendar is set.
        gc.setTimeInMillis(seconds * 1000);

        SimpleDateFormat fmt = new SimpleDateFormat("yyyy.MM.dd");
        return fmt.format(gc.getTime());
    }

    /**
     * 判断两个时间点的差是否超过RELATIVE_TIME_THRESHOLD
     * @param one
     * @param another
     * @return
     */
    public static boolean isTimeDiffExceeded(long one, long another){
        // The difference is signed, not absolute. With the threshold of 300, (1000, 600) gives 400
        // and true, but (600, 1000) gives -400 and false. Both values must use the same unit.
        return (one - another) > RELATIVE_TIME_THRESHOLD;
    }

    /**
     * 格式化为时间点距离当前的时间。例如:1分钟前 1小时前…… 如果超过24小时,显示yy/MM/dd HH:mm
     * @param context
     * @param millis 毫秒数
     * @return
     */
    public static String formatRelativeTime( Context context , long millis ) {
        SimpleDateFormat fmt = new SimpleDateFormat("yy/MM/dd HH:mm");
        // A timestamp in the future gives a negative diff and falls into the first case. Example:
        // a diff of 125,000 ms is over a minute and at most an hour, so 125,000 / 60,000 = 2 is
        // put in front of the minutes-ago string. Exactly 60,000 ms still counts as the first
        // case.
        long diff = System.currentTimeMillis() - millis;

        if (diff <= ONE_MINUTE_MILLIS)
            return context.getString(R.string.just);
        if (diff <= ONE_HOUR_MILLIS)
            return (diff / ONE_MINUTE_MILLIS) + context.getString(R.string.minutes_ago);
        if (diff <= ONE_DAY_MILLIS)
            return (diff / ONE_HOUR_MILLIS) + context.getString(R.string.hour_ago);
        else
            return fmt.format(new Date(millis)).toString();
    }

    /**
     * 距离当前的时间，如果超过24小时,显示yy/MM/dd
     */
    public static String formatRelativeDate(Context context , long millis ) {
        SimpleDateFormat fmt = new SimpleDateFormat("yy/MM/dd");
        // Same thresholds as formatRelativeTime; only the fallback pattern drops the time of day.
        long diff = System.currentTimeMillis() - millis;

        if (diff <= ONE_MINUTE_MILLIS)
            return context.getString(R.string.just);
        if (diff <= ONE_HOUR_MILLIS)
            return (diff / ONE_MINUTE_MILLIS) + context.getString(R.string.minutes_ago);
        if (diff <= ONE_DAY_MILLIS)
            return (diff / ONE_HOUR_MILLIS) + context.getString(R.string.hour_ago);
        else
            return fmt.format(new Date(millis)).toString();
    }
    
    /**
     * 日期
     */
    public static String getCurrentDate() {
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy/MM/dd");
        return fmt.format(Calendar.getInstance().getTime());
    }

    /**
     * 将一段时间（毫秒）格式化为00:00:00的格式
     * @param timeInMillis
     * @return
     */
    public static String formatElapsedTime(long timeInMillis){
    	String format = "";
    	if(timeInMillis >= 0){
	    	try{
	    	    SimpleDateFormat fmt = new SimpleDateFormat("HH:mm:ss");
	    		// GMT+0 keeps the local offset out, so the milliseconds are read as a duration:
	    		// 3,661,000 gives "01:01:01". HH is the hour of the day, so a 25-hour duration
	    		// (90,000,000 ms) wraps to "01:00:00". A negative input returns the empty string.
	    		fmt.setTimeZone(TimeZone.getTimeZone("GMT+0"));
	    		 format= fmt.format(timeInMillis);
	    	}catch(Exception e){
	    		e.printStackTrace();
	    	}
    	}
    	return format;
    } 
}
