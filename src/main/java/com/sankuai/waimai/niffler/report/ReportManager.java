/*
 * Keeps each ad report of the process in one shared instance as a "key:code" string and logs it,
 * so a caller can read back a snapshot list of what was reported.
 */
package com.sankuai.waimai.niffler.report;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Collects the niffler ad reports (a code under a metric key) and logs them.
 */
public final class ReportManager {

    private static final ReportManager INSTANCE = new ReportManager();
    private final List<String> reports = Collections.synchronizedList(new ArrayList<String>());

    public static ReportManager getInstance() {
        return INSTANCE;
    }

    public void report(int code, String key) {
        // For example report(3, "show") stores "show:3" and logs "show 3".
        reports.add(key + ":" + code);
        Log.d("NifflerReport", key + " " + code);
    }

    public List<String> getReports() {
        synchronized (reports) {
            return new ArrayList<>(reports);
        }
    }
}
