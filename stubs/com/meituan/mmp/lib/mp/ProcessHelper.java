// Stands in for the mini-program engine's process helper: everything runs in the app's one process here.
package com.meituan.mmp.lib.mp;

import android.app.Application;

public class ProcessHelper {
    public static String getTargetProcess() {
        Application app = android.app.ActivityThread.currentApplication();
        return app != null ? app.getPackageName() : null;
    }
}
