package com.sankuai.waimai.niffler.timer;

import android.os.CountDownTimer;

import java.lang.ref.WeakReference;

/**
 * Counts down a duration in milliseconds, telling its listener the seconds left (rounded up) each
 * second and when it ends. A listener set to null silences the timer.
 */
public class CountDownHelper {

    private final long duration;
    private volatile TickListener<?> listener;
    private CountDownTimer timer;

    public CountDownHelper(long duration) {
        this.duration = duration;
    }

    public void setListener(TickListener<?> listener) {
        this.listener = listener;
    }

    public void start() {
        if (timer != null) {
            timer.cancel();
        }
        timer = new CountDownTimer(duration, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                TickListener<?> l = listener;
                if (l != null) {
                    l.tick(String.valueOf((millisUntilFinished + 999) / 1000));
                }
            }

            @Override
            public void onFinish() {
                TickListener<?> l = listener;
                if (l != null) {
                    l.finish();
                }
            }
        };
        timer.start();
    }

    public void cancel() {
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Gets the ticks for a view, held weakly; once the view is gone the ticks stop reaching it.
     */
    public abstract static class TickListener<V> {
        private final WeakReference<V> viewRef;

        public TickListener(V view) {
            this.viewRef = new WeakReference<>(view);
        }

        void tick(String time) {
            V view = viewRef.get();
            if (view != null) {
                onTick(view, time);
            }
        }

        void finish() {
            V view = viewRef.get();
            if (view != null) {
                onFinish(view);
            }
        }

        protected abstract void onTick(V view, String time);

        protected abstract void onFinish(V view);
    }
}
