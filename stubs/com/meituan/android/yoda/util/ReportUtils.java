// Stand-in for the yoda SDK's ReportUtils: keeps each report locally (no upload).
package com.meituan.android.yoda.util;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public final class ReportUtils {
    private static final List<String> REPORTS = new ArrayList<>();

    private ReportUtils() {
    }

    public static synchronized void report(String type, JsonObject content) {
        REPORTS.add(type + ":" + (content == null ? "" : content.toString()));
    }

    public static synchronized List<String> getReports() {
        return new ArrayList<>(REPORTS);
    }
}
