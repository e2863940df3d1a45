/*
 * Detects main-thread stalls by installing a Printer on the main Looper. Each dispatch-start log
 * line posts a delayed callback on a background handler thread, and any other line cancels it. The
 * listener therefore fires only when a single message runs longer than ANR_DELAY. The singleton is
 * created through a holder class, and the listener is set on it afterward and read on the watcher
 * thread.
 */
package com.meituan.android.common.kitefly;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.util.Printer;

import com.sankuai.common.utils.ReflectUtils;

/**
 * 检查应用是否anr
 * <p/>
 * 思路：通过 Looper.getMainLooper().setMessageLogging(printer) 给主线程设置一个Printer，
 * 然后监听主线程的消息执行，看消息是否在约5秒内执行完毕。
 */
public class AnrWatcher {
    /**
     * Delay in milliseconds before the callback fires, just under the roughly five seconds named
     * in the class comment.
     */
    private static final long ANR_DELAY = 4950;
    private static final String START = ">>>>> Dispatching";

    /**
     * Assigned on the watcher thread in onLooperPrepared, so it stays null until that thread has
     * started; the printer ignores messages dispatched before then.
     */
    @Nullable
    private Handler handler;
    private Runnable mRunnable;

    private OnAnrTriggeredListener onAnrTriggeredListener;

    private AnrWatcher() {
        try {
            HandlerThread handlerThread = new HandlerThread("kitefly_check") {
                @Override
                protected void onLooperPrepared() {
                    handler = new Handler(getLooper());
                }
            };
            handlerThread.start();
            mRunnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        if (onAnrTriggeredListener != null) {
                            onAnrTriggeredListener.onAnrTriggered();
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            };

            // An existing main-looper Printer is left in place; in that case no KiteflyPrinter is
            // installed and the listener never fires.
            Object getLogging = ReflectUtils.getValue(Looper.getMainLooper(), "mLogging");
            //主线程已设置Printer时不覆盖
            if (getLogging == null) {
                KiteflyPrinter printer = new KiteflyPrinter();
                Looper.getMainLooper().setMessageLogging(printer);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * The JVM builds the instance once, when getInstance first touches this class.
     */
    static class SingletonHolder {
        private final static AnrWatcher anrWatcher = new AnrWatcher();

        private SingletonHolder() {}
    }

    public static AnrWatcher getInstance() {
        return SingletonHolder.anrWatcher;
    }

    /**
     * 设置anr触发时的回调
     *
     * @param onAnrTriggeredListener listener
     */
    void setOnAnrTriggeredListener(OnAnrTriggeredListener onAnrTriggeredListener) {
        this.onAnrTriggeredListener = onAnrTriggeredListener;
    }

    class KiteflyPrinter implements Printer {
        @Override
        public void println(String x) {
            if (handler == null) {
                return;
            }
            try {
                if (x.startsWith(START)) {
                    // A message starting at 0 ms and finishing at 3000 ms removes the callback
                    // before it runs; one still running at 4950 ms triggers onAnrTriggered.
                    handler.postDelayed(mRunnable, ANR_DELAY);
                } else {
                    handler.removeCallbacks(mRunnable);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    interface OnAnrTriggeredListener {
        void onAnrTriggered();
    }
}
