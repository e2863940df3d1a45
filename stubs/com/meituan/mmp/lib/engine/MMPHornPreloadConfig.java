// Stands in for the mini-program engine's preload config: keeps the preload app id and records preload requests.
package com.meituan.mmp.lib.engine;

import android.app.Application;

public class MMPHornPreloadConfig {
    private static final MMPHornPreloadConfig INSTANCE = new MMPHornPreloadConfig();
    private static volatile String preloadAppId;
    private volatile int preloadCount;

    public static MMPHornPreloadConfig getInstance() {
        return INSTANCE;
    }

    public static void setPreloadAppId(String appId) {
        preloadAppId = appId;
    }

    public static String getPreloadAppId() {
        return preloadAppId;
    }

    public void preload(Application application, boolean preloadEngine, boolean preloadApp) {
        preloadCount++;
    }

    public int getPreloadCount() {
        return preloadCount;
    }
}
