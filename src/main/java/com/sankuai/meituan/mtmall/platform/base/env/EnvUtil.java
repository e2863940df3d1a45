package com.sankuai.meituan.mtmall.platform.base.env;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.meituan.android.singleton.ContextSingleton;

/**
 * Facts about the running build.
 */
public class EnvUtil {

    /**
     * True for a debuggable build of the app.
     */
    public static boolean isDebug() {
        Context context = ContextSingleton.getInstance();
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
