package com.meituan.android.common.aidata.ai.bundle;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Executors of the ai work: a small pool for parallel work and a single thread for serial work.
 */
public class AiExecutor {
    public static final Executor DOWNLOAD_EXECUTOR = newPool(4);

    public static final Executor SERIAL_EXECUTOR = newPool(1);

    private static ThreadPoolExecutor newPool(int size) {
        ThreadPoolExecutor executor = new ThreadPoolExecutor(size, size, 30, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>());
        executor.allowCoreThreadTimeOut(true);
        return executor;
    }
}
