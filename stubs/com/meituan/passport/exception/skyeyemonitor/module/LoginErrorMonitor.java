// Stand-in for the sign-in SDK's login error monitor: keeps the reported errors locally (no upload).
package com.meituan.passport.exception.skyeyemonitor.module;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoginErrorMonitor extends BaseMonitor {
    private final List<Map<String, Object>> reports = new ArrayList<>();

    public LoginErrorMonitor() {
        super("login_error");
    }

    public synchronized void reportError(int code, Map<String, Object> details) {
        Map<String, Object> report = details == null ? new HashMap<String, Object>() : new HashMap<>(details);
        report.put("code", code);
        reports.add(report);
    }

    public synchronized List<Map<String, Object>> getReports() {
        return new ArrayList<>(reports);
    }
}
