// Stand-in for the metrics SDK entry point: keeps which custom FPS sessions are running.
package com.meituan.metrics;

import java.util.HashSet;
import java.util.Set;

public class Metrics {
    private static final Metrics INSTANCE = new Metrics();
    private final Set<String> runningFps = new HashSet<>();

    public static Metrics getInstance() {
        return INSTANCE;
    }

    public synchronized void startCustomFPS(String pageName) {
        runningFps.add(pageName);
    }

    public synchronized void stopCustomFPS(String pageName) {
        runningFps.remove(pageName);
    }

    public synchronized boolean isCustomFPSRunning(String pageName) {
        return runningFps.contains(pageName);
    }
}
