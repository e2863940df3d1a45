package com.meituan.sankuai.map.unity.lib.statistics;

import android.content.Context;
import android.os.SystemClock;

/**
 * Counts the open map pages. A session starts when the first one opens and ends when the last one
 * closes (end or stop); clear ends it whatever is still open.
 */
public final class MapSessionTracker {
    private static int openPages;
    private static long sessionStart = -1;

    private MapSessionTracker() {
    }

    public static synchronized void start(Context context) {
        if (openPages == 0) {
            sessionStart = SystemClock.elapsedRealtime();
        }
        openPages++;
    }

    public static synchronized void end() {
        if (openPages > 0) {
            openPages--;
        }
        if (openPages == 0) {
            sessionStart = -1;
        }
    }

    public static void stop() {
        end();
    }

    public static synchronized void clear() {
        openPages = 0;
        sessionStart = -1;
    }
}
