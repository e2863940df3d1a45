package com.meituan.android.common.kitefly;

import com.meituan.android.common.metricx.helpers.AppBus;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Each Robolectric test has its own application and data folder while the pipeline's singletons
 * live on in the sandbox: this forgets them, as a new process would.
 */
final class KiteFlyTestSupport {
    private KiteFlyTestSupport() {
    }

    static void newProcess() throws Exception {
        setStatic(LogStatusCacher.class, "self", null);
        setStatic(LogStatusCacher.class, "isInit", false);
        // The statistics store (where the last report date is kept) was opened on an earlier test's data folder.
        setStatic(LogStatusCacher.class, "statistics", null);
        // The app's start (Babel.init) and earlier tests registered pipelines with AppBus: an activity stop would
        // make each of them flush its own database to this test's server.
        for (String name : new String[]{"backgroundListeners", "stopListeners"}) {
            Field listeners = AppBus.class.getDeclaredField(name);
            listeners.setAccessible(true);
            ((List<?>) listeners.get(AppBus.getInstance())).clear();
        }
        Field first = LogProcessor.class.getDeclaredField("isFirst");
        first.setAccessible(true);
        ((AtomicBoolean) first.get(null)).set(true);
        if (KiteFly.sThread != null) {
            KiteFly.sThread.quit();
        }
        KiteFly.sThread = null;
        KiteFly.sCacheProcessor = null;
        KiteFly.sRealTimeProcessor = null;
        LogPool.clear();
        LogPool.isRunning.set(false);
        LogPool.isNeedPostTask.set(true);
        LogProcessor.logArray.clear();
        TypeConfig.configBean = null;
    }

    /** As if today's statistics report had been sent, so that a start doesn't send and clear them. */
    static void statisticsSentToday(android.content.Context context) {
        context.getSharedPreferences("LOG_INDEX", 0).edit()
                .putString("DATE", com.meituan.android.common.kitefly.utils.CommonUtils.getDate(System.currentTimeMillis()))
                .commit();
    }

    static void setStatic(Class<?> cls, String name, Object value) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Waits up to timeoutMillis for the condition. */
    static boolean waitFor(long timeoutMillis, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (System.currentTimeMillis() < end) {
            if (Boolean.TRUE.equals(condition.call())) {
                return true;
            }
            Thread.sleep(50);
        }
        return Boolean.TRUE.equals(condition.call());
    }
}
