// Stand-in for the metrics SDK's speed-meter task: records named steps with their elapsed time since creation.
package com.meituan.metrics.speedmeter;

import android.os.SystemClock;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MetricsSpeedMeterTask {
    private static final List<MetricsSpeedMeterTask> REPORTED = new ArrayList<>();

    private final String taskName;
    private final long startTime;
    private final Map<String, Long> steps = new LinkedHashMap<>();

    protected MetricsSpeedMeterTask(String taskName) {
        this.taskName = taskName;
        this.startTime = SystemClock.elapsedRealtime();
    }

    public static MetricsSpeedMeterTask createCustomSpeedMeterTask(String taskName) {
        return new MetricsSpeedMeterTask(taskName);
    }

    public MetricsSpeedMeterTask recordStep(String step) {
        steps.put(step, SystemClock.elapsedRealtime() - startTime);
        return this;
    }

    public void report() {
        synchronized (REPORTED) {
            REPORTED.add(this);
        }
    }

    public String getTaskName() {
        return taskName;
    }

    public Map<String, Long> getSteps() {
        return Collections.unmodifiableMap(steps);
    }

    public static List<MetricsSpeedMeterTask> getReported() {
        synchronized (REPORTED) {
            return new ArrayList<>(REPORTED);
        }
    }
}
