/*
 * Wraps android.util.Log with the default tag MapChannel and many aliases that reduce to d(msg) or
 * d(tag, msg) at debug level, plus info and error helpers. Messages pass through String.valueOf,
 * so a null message logs as the text null.
 */
package com.meituan.sankuai.map.unity.lib.utils;

import android.util.Log;

/**
 * 日志输出(统一 tag)
 */
public final class LogUtils {

    public static final String TAG = "MapChannel";

    private LogUtils() {
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void log(String msg) {
        d(msg);
    }

    public static void log(String tag, String msg) {
        d(tag, msg);
    }

    public static void debug(String msg) {
        d(msg);
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void logDebug(String tag, String msg) {
        d(tag, msg);
    }

    public static void print(String msg) {
        d(msg);
    }

    public static void print(String tag, String msg) {
        d(tag, msg);
    }

    public static void info(String msg) {
        info(TAG, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    /**
     * The tag argument is logged as the message, under TAG as the log tag, together with the
     * throwable's stack trace.
     */
    public static void error(String tag, Throwable e) {
        Log.e(TAG, tag, e);
    }

    public static void printError(String tag, Throwable e) {
        error(tag, e);
    }

    public static void logError(String tag, String msg, Throwable e) {
        // Unlike error, this keeps the caller's tag and message.
        Log.e(tag, msg, e);
    }

    public static String getStackTraceString(Throwable e) {
        // Returns the throwable's stack trace as text for callers that need it as a string.
        return Log.getStackTraceString(e);
    }
}
