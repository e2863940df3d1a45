// Stands in for the web container's runtime: runs work on the main thread after a delay.
package com.sankuai.meituan.android.knb;

import android.os.Handler;
import android.os.Looper;

public class KNBRuntime {
    private static final KNBRuntime RUNTIME = new KNBRuntime();
    private final Handler main = new Handler(Looper.getMainLooper());

    public static KNBRuntime getRuntime() {
        return RUNTIME;
    }

    public void executeOnUIThread(Runnable runnable, long delayMillis) {
        main.postDelayed(runnable, delayMillis);
    }
}
