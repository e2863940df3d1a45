/*
 * Logs a throwable with its stack trace under tag dfp; null is ignored.
 */
package com.meituan.android.common.dfingerprint.utils.log;

import android.util.Log;

public class DFPLog {
    private static final String TAG = "dfp";

    public static void error(Throwable t) {
        if (t != null) {
            Log.e(TAG, t.toString(), t);
        }
    }
}
