// Stands in for the metrics base SDK's Logger: the babel and metricx loggers, writing to android.util.Log.
package com.meituan.android.common.metricx.utils;

import android.util.Log;

public class Logger {
    private static final ILogger BABEL = new LogcatLogger("babel");
    private static final ILogger METRICX = new LogcatLogger("metricx");

    public static ILogger getBabelLogger() {
        return BABEL;
    }

    public static ILogger getMetricxLogger() {
        return METRICX;
    }

    static final class LogcatLogger implements ILogger {
        private final String tag;

        LogcatLogger(String tag) {
            this.tag = tag;
        }

        private static String join(Object... parts) {
            StringBuilder builder = new StringBuilder();
            if (parts != null) {
                for (Object part : parts) {
                    if (!(part instanceof Throwable)) {
                        builder.append(part);
                    }
                }
            }
            return builder.toString();
        }

        private static Throwable throwable(Object... parts) {
            if (parts != null) {
                for (Object part : parts) {
                    if (part instanceof Throwable) {
                        return (Throwable) part;
                    }
                }
            }
            return null;
        }

        @Override
        public void d(Object... parts) {
            Log.d(tag, join(parts));
        }

        @Override
        public void i(Object... parts) {
            Log.i(tag, join(parts));
        }

        @Override
        public void e(Object... parts) {
            Log.e(tag, join(parts), throwable(parts));
        }
    }
}
