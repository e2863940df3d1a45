// Stand-in for the platform's context singleton: holds the application context the Application gives it at start.
package com.meituan.android.singleton;

import android.content.Context;

public final class ContextSingleton {
    private static volatile Context sContext;

    private ContextSingleton() {
    }

    public static void init(Context context) {
        sContext = context == null ? null : context.getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }

    public static Context getInstance() {
        return sContext;
    }
}
