// Stands in for the web container's environment: the debug flag the host sets (off until set).
package com.sankuai.meituan.android.knb;

public class KNBEnvironment {
    private static volatile boolean debug;

    public static boolean isDebug() {
        return debug;
    }

    public static void setDebug(boolean value) {
        debug = value;
    }
}
