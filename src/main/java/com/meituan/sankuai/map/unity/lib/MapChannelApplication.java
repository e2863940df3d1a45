package com.meituan.sankuai.map.unity.lib;

import android.app.Application;

/**
 * The app's start: sets up what the code reads at start before any screen opens.
 */
public class MapChannelApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
