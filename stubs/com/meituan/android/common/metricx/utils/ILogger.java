// Stands in for the metrics base SDK's logger interface: each call joins its parts into one line.
package com.meituan.android.common.metricx.utils;

public interface ILogger {
    void d(Object... parts);

    void i(Object... parts);

    void e(Object... parts);
}
