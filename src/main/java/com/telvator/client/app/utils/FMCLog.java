/*
 * Lazily creates one shared logger and forwards messages to logcat; String.valueOf turns a null
 * message into the text "null" instead of passing null on.
 */
package com.telvator.client.app.utils;

import android.content.Context;
import android.util.Log;

public class FMCLog {
    private static FMCLog instance;

    public static synchronized FMCLog getInstance(Context context) {
        if (instance == null) {
            instance = new FMCLog();
        }
        return instance;
    }

    public void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public void warn(String tag, Throwable tr) {
        Log.w(tag, tr);
    }

    public void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
