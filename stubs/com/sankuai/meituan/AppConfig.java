// Stand-in for the host app's build config: a release build unless the host sets DEBUG.
package com.sankuai.meituan;

public final class AppConfig {
    public static boolean DEBUG = false;

    private AppConfig() {
    }
}
