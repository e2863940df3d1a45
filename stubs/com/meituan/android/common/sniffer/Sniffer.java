// Stand-in for the Sniffer business-monitoring SDK: records normal and abnormal ("smell") reports locally.
package com.meituan.android.common.sniffer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Sniffer {
    private static final List<String[]> REPORTS = new ArrayList<>();

    private Sniffer() {
    }

    public static synchronized void normal(String business, String module, String type) {
        REPORTS.add(new String[]{"normal", business, module, type, null, null});
    }

    public static synchronized void smell(String business, String module, String type, String describe, String log) {
        REPORTS.add(new String[]{"smell", business, module, type, describe, log});
    }

    public static synchronized void smell(String business, String module, String type, String describe) {
        smell(business, module, type, describe, null);
    }

    /** Each report: kind ("normal"/"smell"), business, module, type, describe, log. */
    public static synchronized List<String[]> getReports() {
        return Collections.unmodifiableList(new ArrayList<>(REPORTS));
    }
}
