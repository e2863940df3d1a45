// Stand-in for the test-environment switcher SDK: keeps the environment address it was last switched to.
package com.sankuai.meituan.switchtestenv;

import android.content.Context;

public final class TestEnvSwitcher {
    private static volatile String currentEnv;

    private TestEnvSwitcher() {
    }

    public static void switchEnv(Context context, String envUrl) {
        currentEnv = envUrl;
    }

    public static String getCurrentEnv() {
        return currentEnv;
    }
}
