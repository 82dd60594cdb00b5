/*
 * Thin static wrappers over android.util.Log. v, w, i and log write at verbose, warn, info and
 * debug level. The three error methods all end in logError, which writes at error level with the
 * stack trace, under the default tag.
 */
package com.selrinia.apiutils.util;

import android.util.Log;

/**
 * App-wide logger over android.util.Log. Calls without a tag log under "Logger".
 */
public class Logger {

    private static final String TAG = "Logger";

    public static void v(String tag, String msg) {
        // String.valueOf turns a null message into "null", because Log rejects a null message.
        Log.v(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void log(String msg) {
        log(TAG, msg);
    }

    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void logError(Throwable e) {
        Log.e(TAG, String.valueOf(e), e);
    }

    public static void logException(Throwable e) {
        logError(e);
    }

    public static void logThrowable(Throwable e) {
        logError(e);
    }
}
