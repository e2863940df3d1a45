// Stands in for the MSI runtime's log (written to logcat).
package com.meituan.msi.log;

import android.util.Log;

public class MsiLog {
    public static void log(String msg) {
        Log.i("msi", msg);
    }
}
