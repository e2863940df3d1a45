// Stand-in for the sign-in SDK's monitor manager: its monitors by name.
package com.meituan.passport.exception.skyeyemonitor;

import com.meituan.passport.exception.skyeyemonitor.module.BaseMonitor;
import com.meituan.passport.exception.skyeyemonitor.module.LoginErrorMonitor;

import java.util.HashMap;
import java.util.Map;

public class SkyeyeMonitorManager {
    private static final SkyeyeMonitorManager INSTANCE = new SkyeyeMonitorManager();
    private final Map<String, BaseMonitor> monitors = new HashMap<>();

    private SkyeyeMonitorManager() {
        monitors.put("login_error", new LoginErrorMonitor());
    }

    public static SkyeyeMonitorManager getInstance() {
        return INSTANCE;
    }

    public synchronized BaseMonitor getMonitor(String name) {
        return monitors.get(name);
    }
}
