package com.meituan.sankuai.map.unity.lib;

import android.app.Application;

import com.meituan.android.common.babel.Babel;
import com.meituan.android.singleton.ContextSingleton;

/**
 * The app's start: sets up what the code reads at start before any screen opens.
 */
public class MapChannelApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // The platform context singleton hands the application context to the code that has no other.
        ContextSingleton.init(this);
        // Starts the log pipeline (kitefly) that Babel.log hands the app's logs to.
        Babel.init(this);
    }
}
