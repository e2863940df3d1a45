/*
 * Thin android.util.Log wrapper with its own MapChannel default tag, debug-level log and d, and an
 * error-level e, turning null messages into the text null.
 */
package com.meituan.sankuai.map.unity.lib.utils;

import android.util.Log;

/**
 * 日志输出
 */
public final class Logger {

    private static final String TAG = "MapChannel";

    private Logger() {
    }

    public static void log(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    /**
     * Error level, unlike log and d, and takes no throwable.
     */
    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static String getStackTrace(Throwable e) {
        return Log.getStackTraceString(e);
    }
}
