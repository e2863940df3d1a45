package com.meituan.android.common.kitefly;

import android.os.HandlerThread;

import com.meituan.android.common.babel.Babel;
import com.meituan.android.common.metricx.helpers.AppBus;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Each Robolectric test has its own application and data folder while the pipeline's singletons
 * live on in the sandbox: this forgets them, as a new process would.
 */
final class KiteFlyTestSupport {
    private KiteFlyTestSupport() {
    }

    /** Where reports go while no test names its server: a closed local port (as the build's babel.proxyhost). */
    private static final String NO_SERVER = "http://127.0.0.1:1";

    static void newProcess() throws Exception {
        endProcess();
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
        KiteFly.sThread = null;
        KiteFly.sCacheProcessor = null;
        KiteFly.sRealTimeProcessor = null;
        LogPool.clear();
        LogPool.isRunning.set(false);
        LogPool.isNeedPostTask.set(true);
        LogProcessor.logArray.clear();
        TypeConfig.configBean = null;
    }

    /**
     * Ends the pipeline that runs now (built by the app's start in an earlier test class, or by an earlier
     * test): its threads stop and the tasks it queued on the shared executor have run. Until then such a
     * pipeline may still be flushing an earlier test's stored logs, group by group with pauses between
     * retries, to whatever PROXYHOST names when it gets there; meanwhile that is no server.
     */
    static void endProcess() throws Exception {
        Babel.PROXYHOST = NO_SERVER;
        Field statisticsThread = LogStatusCacher.class.getDeclaredField("statistisThread");
        statisticsThread.setAccessible(true);
        Field self = LogStatusCacher.class.getDeclaredField("self");
        self.setAccessible(true);
        Object statusCacher = self.get(null);
        if (statusCacher != null) {
            stop((Thread) statisticsThread.get(statusCacher));
        }
        LogProcessor realTime = KiteFly.sRealTimeProcessor;
        if (realTime != null) {
            stop(realTime.mLogThread);
        }
        stop(KiteFly.sThread);
        Field executor = LogProcessor.class.getDeclaredField("mExecutorService");
        executor.setAccessible(true);
        FutureTask<Void> queued = new FutureTask<>(() -> null);
        ((Executor) executor.get(null)).execute(queued);
        queued.get(60, TimeUnit.SECONDS);
    }

    private static void stop(Thread thread) throws InterruptedException {
        if (thread == null || !thread.isAlive()) {
            return;
        }
        if (thread instanceof HandlerThread) {
            ((HandlerThread) thread).quit();
        }
        thread.join(100);
        long end = System.currentTimeMillis() + 60000;
        while (thread.isAlive() && System.currentTimeMillis() < end) {
            // Cuts the pause before an upload's next try.
            thread.interrupt();
            thread.join(20);
        }
        if (thread.isAlive()) {
            throw new IllegalStateException(thread.getName() + " still runs");
        }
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
