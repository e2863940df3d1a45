// Stands in for the web container's log reporter (written to logcat).
package com.dianping.titans.utils;

import android.util.Log;

public class TitansReporter {
    public static void webviewLog(String tag, String msg) {
        Log.i("TitansReporter", tag + ": " + msg);
    }
}
