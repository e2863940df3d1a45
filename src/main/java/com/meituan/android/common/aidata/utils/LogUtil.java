/*
 * Logs at info level; every tag is prefixed, e.g. rule becomes aidata_rule.
 */
package com.meituan.android.common.aidata.utils;

import android.util.Log;

public class LogUtil {
    private static final String PREFIX = "aidata_";

    public static void i(String tag, String msg) {
        Log.i(PREFIX + tag, msg);
    }
}
