/*
 * Writes to Android's log. d, i, log and printStackTrace use the fixed jalnoren tag, while e and
 * logWithTag take the caller's tag.
 */
package com.jalnoren.util;

import android.util.Log;

public class LogUtil {

    private static final String TAG = "jalnoren";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void log(String msg) {
        Log.d(TAG, msg);
    }

    public static void logWithTag(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void printStackTrace(Throwable throwable) {
        Log.e(TAG, Log.getStackTraceString(throwable));
    }
}
