// Stands in for the mini-program engine's trace log (written to logcat).
package com.meituan.mmp.lib.trace;

import android.util.Log;

public class TraceLog {
    public static void log(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void b(String tag, String msg) {
        Log.i(tag, msg);
    }
}
