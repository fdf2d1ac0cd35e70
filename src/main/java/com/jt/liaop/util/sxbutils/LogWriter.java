package com.jt.liaop.util.sxbutils;

import com.jt.liaop.HeydoApplication;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 把 SxbLog 的日志追加写到应用 files 目录下的 sxb_log.txt
 */
public class LogWriter {
    private static final String LOG_FILE = "sxb_log.txt";

    public static synchronized void write(String prefix, String tag, String msg, Exception exception) {
        try {
            File file = new File(HeydoApplication.getAppContext().getFilesDir(), LOG_FILE);
            PrintWriter writer = new PrintWriter(new FileWriter(file, true));
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date());
            writer.println(time + " " + prefix + tag + ": " + msg);
            if (exception != null) {
                exception.printStackTrace(writer);
            }
            writer.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
