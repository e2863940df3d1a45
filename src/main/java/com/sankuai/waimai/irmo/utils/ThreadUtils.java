package com.sankuai.waimai.irmo.utils;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Runs work on the UI thread: runOnUiThread runs at once when already there, postOnUiThread always
 * posts. The name labels the work in the log when it throws.
 */
public final class ThreadUtils {

    private static final Handler UI_HANDLER = new Handler(Looper.getMainLooper());

    private ThreadUtils() {
    }

    public static void runOnUiThread(Runnable runnable, String name) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            safeRun(runnable, name);
        } else {
            postOnUiThread(runnable, name);
        }
    }

    public static void postOnUiThread(final Runnable runnable, final String name) {
        UI_HANDLER.post(new Runnable() {
            @Override
            public void run() {
                safeRun(runnable, name);
            }
        });
    }

    private static void safeRun(Runnable runnable, String name) {
        try {
            runnable.run();
        } catch (RuntimeException e) {
            Log.e("ThreadUtils", "task " + name + " failed", e);
            throw e;
        }
    }
}
