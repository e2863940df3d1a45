// Stand-in for the touch-matrix SDK's monitor: keeps the failure reports it is given (nothing is sent).
package com.sankuai.waimai.touchmatrix.monitor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MonitorManager {
    private static final MonitorManager INSTANCE = new MonitorManager();
    private final List<Map<String, Object>> reports = Collections.synchronizedList(new ArrayList<Map<String, Object>>());

    public static MonitorManager getInstance() {
        return INSTANCE;
    }

    public void report(Map<String, Object> params) {
        reports.add(new HashMap<>(params));
    }

    private int dialogShows;

    public void onDialogShow() {
        dialogShows++;
    }

    public int getDialogShowCount() {
        return dialogShows;
    }

    public List<Map<String, Object>> getReports() {
        return new ArrayList<>(reports);
    }
}
