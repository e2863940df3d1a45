// Stand-in for the waimai foundation's log helper: writes to the Android log.
package com.sankuai.waimai.foundation.utils.log;

import android.util.Log;

public final class LogUtils {
    private LogUtils() {
    }

    public static void logException(Throwable e) {
        Log.w("LogUtils", e);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
