/*
 * Runs or queues Runnables on the main thread through one shared Handler bound to the main Looper.
 */
package com.meituan.sankuai.map.unity.lib.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * 主线程调度
 */
public class ThreadUtil {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    protected ThreadUtil() {
    }

    /**
     * 已在主线程时直接执行，否则投递到主线程
     */
    public static void runOnMainThread(Runnable runnable) {
        // Comparing loopers detects the main thread. There the runnable runs synchronously before
        // this method returns; otherwise it runs later, in queue order.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }

    public static void runOnUiThread(Runnable runnable) {
        runOnMainThread(runnable);
    }

    /**
     * post always queues, even when called on the main thread.
     */
    public static void post(Runnable runnable) {
        MAIN.post(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        MAIN.postDelayed(runnable, delayMillis);
    }
}
