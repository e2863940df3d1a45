// Stands in for the metrics base SDK's EmptyExecutor: an executor that drops what it is given.
package com.meituan.android.common.metricx.utils;

import java.util.concurrent.Executor;

public class EmptyExecutor implements Executor {
    public static EmptyExecutor newInstance() {
        return new EmptyExecutor();
    }

    @Override
    public void execute(Runnable command) {
    }
}
