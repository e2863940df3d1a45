package com.sankuai.meituan.mtmall.utils;

import android.util.Log;

/**
 * The mall's log lines, written to the system log.
 */
public class Logger {

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void error(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }
}
