package com.sankuai.meituan.mtmall.platform.base.env;

import com.sankuai.meituan.mtmall.base.AppEnvConfig;

/**
 * Facts about the running build.
 */
public class EnvUtil {

    /**
     * True for a debuggable build of the app (the mall's environment answers it).
     */
    public static boolean isDebug() {
        return AppEnvConfig.isDebug();
    }
}
