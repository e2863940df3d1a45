// Stands in for the mini-program engine's performance trace: nested begin/end sections, timed in memory.
package com.meituan.mmp.main;

import android.os.SystemClock;
import android.util.Log;

import java.util.ArrayDeque;
import java.util.Deque;

public class PerfTrace {
    private static final ThreadLocal<Deque<Object[]>> SECTIONS = new ThreadLocal<Deque<Object[]>>() {
        @Override
        protected Deque<Object[]> initialValue() {
            return new ArrayDeque<>();
        }
    };

    public static void begin(String name) {
        SECTIONS.get().push(new Object[]{name, SystemClock.elapsedRealtime()});
    }

    public static void end() {
        Object[] section = SECTIONS.get().poll();
        if (section != null) {
            Log.d("PerfTrace", section[0] + " " + (SystemClock.elapsedRealtime() - (Long) section[1]) + "ms");
        }
    }
}
