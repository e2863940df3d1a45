package com.meituan.android.common.kitefly;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * A looper thread that runs posted tasks in order. Tasks can be posted from onLooperPrepared on,
 * also by a subclass that overrides it.
 */
class OperateThread extends HandlerThread {
    private volatile Handler mHandler;

    OperateThread(String name) {
        super(name);
    }

    private Handler handler() {
        if (mHandler == null) {
            synchronized (this) {
                if (mHandler == null && getLooper() != null) {
                    mHandler = new Handler(getLooper());
                }
            }
        }
        return mHandler;
    }

    boolean postTask(Runnable task) {
        return postTask(task, 0);
    }

    boolean postTask(Runnable task, long delayMillis) {
        Handler handler = handler();
        if (handler == null || task == null) {
            return false;
        }
        return handler.postDelayed(task, delayMillis);
    }
}
