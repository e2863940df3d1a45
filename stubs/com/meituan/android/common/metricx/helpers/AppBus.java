// Stands in for the metrics base SDK's AppBus: tells registered listeners when an activity stops and when the
// app goes to the background, from the activity lifecycle of the application given to attach.
package com.meituan.android.common.metricx.helpers;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppBus {
    private static final AppBus INSTANCE = new AppBus();

    private final List<OnBackgroundListener> backgroundListeners = new CopyOnWriteArrayList<>();
    private final List<OnStopListener> stopListeners = new CopyOnWriteArrayList<>();
    private Application application;
    private int startedCount = 0;

    public static AppBus getInstance() {
        return INSTANCE;
    }

    public void register(OnBackgroundListener listener) {
        if (listener != null) {
            backgroundListeners.add(listener);
        }
    }

    public void register(OnStopListener listener) {
        if (listener != null) {
            stopListeners.add(listener);
        }
    }

    /** Starts following the application's activities (once per application). */
    public synchronized void attach(Application app) {
        if (app == null || app == application) {
            return;
        }
        application = app;
        startedCount = 0;
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                synchronized (AppBus.this) {
                    startedCount++;
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                boolean background;
                synchronized (AppBus.this) {
                    startedCount = Math.max(0, startedCount - 1);
                    background = startedCount == 0;
                }
                for (OnStopListener listener : stopListeners) {
                    listener.onStopped(activity);
                }
                if (background) {
                    for (OnBackgroundListener listener : backgroundListeners) {
                        listener.onBackground();
                    }
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    public interface OnBackgroundListener {
        void onBackground();
    }

    public interface OnStopListener {
        void onStopped(Activity activity);
    }
}
