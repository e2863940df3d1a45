/*
 * Holds one log record made through the nested Builder. The Builder collects text, tag, value,
 * token, channel, time stamp, status and options, and build() fills in a missing time before
 * passing itself to the private constructor. The constructor adds what only the moment of building
 * knows: a fresh random UUID, the calling thread's id and name, and whether that thread runs the
 * main looper. Other classes in the package read the fields directly.
 */
package com.meituan.android.common.kitefly;

import java.util.HashMap;
import java.util.Map;

/**
 * One log the app reports: its text, tag (the log type), value, options and where it goes. Built
 * with {@link Builder}.
 */
public class Log {
    String log;
    String tag;
    double value;
    String token;
    String reportChannel;
    /**
     * Milliseconds; build() replaces any value of zero or below with the current SNTP-corrected
     * time.
     */
    long ts;
    int status;
    Map<String, Object> option;
    Map<String, Object> envMaps;
    String logUUId;
    String threadId;
    String threadName;
    boolean isMainThread;

    private Log(Builder builder) {
        this.log = builder.log;
        this.tag = builder.tag;
        this.value = builder.value;
        this.token = builder.token;
        this.reportChannel = builder.reportChannel;
        this.ts = builder.ts;
        this.status = builder.status;
        this.option = builder.option;
        // Each built Log gets a new UUID, so two builds from one Builder have two different ids.
        this.logUUId = java.util.UUID.randomUUID().toString();
        // The thread facts come from the thread that calls build(), not from the one that made the
        // Builder.
        Thread thread = Thread.currentThread();
        this.threadId = String.valueOf(thread.getId());
        this.threadName = thread.getName();
        this.isMainThread = android.os.Looper.myLooper() == android.os.Looper.getMainLooper();
    }

    public String getTag() {
        return tag;
    }

    public static class Builder {
        private String log;
        private String tag;
        private double value;
        private String token;
        private String reportChannel;
        private long ts;
        private int status;
        private Map<String, Object> option;

        public Builder() {
            this("");
        }

        public Builder(String log) {
            this.log = log;
        }

        public Builder tag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder value(double value) {
            this.value = value;
            return this;
        }

        public Builder token(String token) {
            this.token = token;
            return this;
        }

        public Builder reportChannel(String reportChannel) {
            this.reportChannel = reportChannel;
            return this;
        }

        public Builder ts(long ts) {
            this.ts = ts;
            return this;
        }

        public Builder status(int status) {
            this.status = status;
            return this;
        }

        public Builder optional(Map<String, Object> option) {
            // Copying the map means later changes by the caller do not reach the log; the copy is
            // shallow, so nested values are still shared.
            this.option = option == null ? null : new HashMap<>(option);
            return this;
        }

        public Log build() {
            // For example, ts(0) and ts(-5) both become the current time, while ts(1) is kept as
            // it is.
            if (ts <= 0) {
                ts = com.meituan.metrics.util.TimeUtil.currentTimeMillisSNTP();
            }
            return new Log(this);
        }
    }
}
