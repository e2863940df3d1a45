package com.sankuai.meituan.mtmall.base;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.meituan.android.singleton.ContextSingleton;

/**
 * The mall's environment: debug build or not, the device's union id and the host its API requests go to.
 */
public class AppEnvConfig {

    private static String unionId;

    private static String apiHost = "https://mall.example";

    /**
     * True for a debuggable build of the app.
     */
    public static boolean isDebug() {
        Context context = ContextSingleton.getInstance();
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static String getUnionId() {
        return unionId;
    }

    public static void setUnionId(String id) {
        unionId = id;
    }

    public static String getApiHost() {
        return apiHost;
    }

    public static void setApiHost(String host) {
        apiHost = host;
    }
}
