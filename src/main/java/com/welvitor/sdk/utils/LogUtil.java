package com.welvitor.sdk.utils;

import android.util.Log;

/**
 * The SDK's log calls, written to the Android log.
 */
public class LogUtil {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    /** The callers pass true for request texts; they go to the same info log. */
    public static void i(String tag, String msg, boolean always) {
        Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    /**
     * The throwable's text is the message, and passing the throwable also writes its stack trace.
     */
    public static void e(String tag, Throwable e) {
        Log.e(tag, String.valueOf(e), e);
    }
}
