// Stand-in for the platform's application-context singleton: the context ContextSingleton holds, else the running
// application.
package com.meituan.android.singleton;

import android.content.Context;

public final class ApplicationContextSingleton {
    private ApplicationContextSingleton() {
    }

    public static Context getInstance() {
        Context context = ContextSingleton.getInstance();
        return context != null ? context : android.app.ActivityThread.currentApplication();
    }
}
