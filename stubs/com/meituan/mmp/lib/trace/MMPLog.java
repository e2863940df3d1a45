// Stands in for the mini-program engine's log and startup timeline (written to logcat).
package com.meituan.mmp.lib.trace;

import android.util.Log;

public class MMPLog {
    public static final Timeline timeline = new Timeline();

    public static void log(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static class Timeline {
        public void record(String event) {
            Log.i("MMPTimeline", event);
        }
    }
}
