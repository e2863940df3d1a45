package com.sankuai.meituan.mtmall.platform.base.log;

import android.util.Log;
import android.view.View;

/**
 * The mall's business log: each line carries its tag and business, or the view it is about.
 */
public class MTMLog {

    public static void log(String tag, String biz, String msg) {
        Log.d(tag, "[" + biz + "] " + msg);
    }

    public static void info(String tag, String biz, String msg) {
        Log.i(tag, "[" + biz + "] " + msg);
    }

    public static void error(String tag, String biz, String msg) {
        Log.e(tag, "[" + biz + "] " + msg);
    }

    public static void logWithView(View view, String msg) {
        Log.d("MTMLog", (view == null ? "null" : view.getClass().getSimpleName() + "@"
                + Integer.toHexString(System.identityHashCode(view))) + " " + msg);
    }
}
