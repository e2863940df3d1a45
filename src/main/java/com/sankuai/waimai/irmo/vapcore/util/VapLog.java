/*
 * Thin static calls through to android.util.Log with the caller's tag, covering the info and error
 * levels only.
 */
package com.sankuai.waimai.irmo.vapcore.util;

import android.util.Log;

/**
 * Log of the VAP player.
 */
public final class VapLog {

    private VapLog() {
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }
}
