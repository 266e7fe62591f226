/*
 * Logs to logcat and, for most methods, appends a timestamped line to a per-day file named
 * yyyyMMdd.log in the log folder; e writes to logcat only. The same dayLog name is read by the
 * crash report and matched by FileUtil.deleteLogFiles.
 */
package com.telvator.client.app.utils;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;

public class XLog {
    private static final String TAG = "XLog";

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
        write(msg);
    }

    public static void i(String msg, Context context) {
        i(msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void Error(Context context, String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
        write(tag + " " + msg);
    }

    public static void H5Log(String level, String logs, Context context) {
        Log.i(TAG, level + " " + logs);
        write("[" + level + "] " + logs);
    }

    static File dayLog() {
        return new File(Constant.LOGPATH, new SimpleDateFormat("yyyyMMdd").format(new Date()) + ".log");
    }

    /**
     * Synchronized so that lines from different threads are not interleaved; the file is opened in
     * append mode and closed on each call.
     */
    private static synchronized void write(String text) {
        try {
            File file = dayLog();
            file.getParentFile().mkdirs();
            Writer writer = new OutputStreamWriter(new FileOutputStream(file, true), "UTF-8");
            writer.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date()) + " " + text + "\n");
            writer.close();
        } catch (Exception e) {
            Log.e(TAG, "write log failed", e);
        }
    }
}
