package com.sankuai.waimai.irmo.mach;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Collects the irmo effect metrics (a metric name and value, and an error code for failures) and
 * logs them.
 */
public final class MachReporter {

    private static final List<String> REPORTS = Collections.synchronizedList(new ArrayList<String>());

    private MachReporter() {
    }

    public static void report(String metric, Integer value) {
        REPORTS.add(metric + "=" + value);
        Log.d("MachReporter", metric + "=" + value);
    }

    public static void reportError(String metric, Integer value, int errorCode) {
        REPORTS.add(metric + "=" + value + ",code=" + errorCode);
        Log.w("MachReporter", metric + "=" + value + " code " + errorCode);
    }

    public static List<String> getReports() {
        synchronized (REPORTS) {
            return new ArrayList<>(REPORTS);
        }
    }
}
