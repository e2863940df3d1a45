// Stands in for the mini-program engine's background executor.
package com.meituan.mmp.lib.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MMPExecutor {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public static void execute(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }
}
