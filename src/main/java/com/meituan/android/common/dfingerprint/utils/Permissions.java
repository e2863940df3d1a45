/*
 * Checks a permission against this app's own process id and uid.
 */
package com.meituan.android.common.dfingerprint.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

public class Permissions {
    /**
     * False for a null context or a check that throws.
     */
    public static boolean isPermissionGranted(String permission, Context context) {
        // A null permission also gives false, before the context is called.
        if (context == null || permission == null) {
            return false;
        }
        try {
            return context.checkPermission(permission, Process.myPid(), Process.myUid())
                    == PackageManager.PERMISSION_GRANTED;
        } catch (Throwable t) {
            // Any Throwable, errors included, becomes false.
            return false;
        }
    }
}
