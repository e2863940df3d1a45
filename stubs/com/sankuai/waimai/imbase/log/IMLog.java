// Stand-in for the waimai IM base log: writes exceptions to the Android log.
package com.sankuai.waimai.imbase.log;

import android.util.Log;

public final class IMLog {
    private IMLog() {
    }

    public static void logException(Throwable e) {
        Log.w("IMLog", e);
    }
}
