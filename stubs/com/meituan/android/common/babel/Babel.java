// Stands in for the Babel log SDK's facade: init sets up the kitefly log pipeline and follows the app's
// activities; log and logRT hand a log to it. PROXYHOST (also read from the system property
// "babel.proxyhost") sends every report to that host instead, e.g. a server on this machine.
package com.meituan.android.common.babel;

import android.app.Application;
import android.content.Context;

import com.meituan.android.common.kitefly.KiteFly;
import com.meituan.android.common.kitefly.Log;
import com.meituan.android.common.metricx.helpers.AppBus;

public class Babel {
    public static volatile String PROXYHOST = System.getProperty("babel.proxyhost");

    public static void init(Context context) {
        if (context == null) {
            return;
        }
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (app instanceof Application) {
            AppBus.getInstance().attach((Application) app);
        }
        KiteFly.init(app);
    }

    /** A log sent with the others in batches. */
    public static void log(Log log) {
        KiteFly.log(log);
    }

    /** A log sent at once. */
    public static void logRT(Log log) {
        KiteFly.logRT(log);
    }
}
