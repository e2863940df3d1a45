package com.meituan.android.common.kitefly;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Entry of the log pipeline. init builds it once per process: the statistics cacher, the real-time
 * chain (LogReportProcessor, which merges or sends at once) and the batched chain
 * (LogCacheProcessor, which gathers logs in memory and the database), and the ANR hook that saves
 * pending logs. log and logRT count the call and hand the log to its chain on the pipeline's own
 * thread.
 */
public class KiteFly {
    static volatile boolean isDebug = false;
    static volatile boolean isMock = false;
    static volatile boolean isLaunched = false;

    /**
     * Set when the host's Lv4 report config has arrived; until then no batch is sent as Lv4.
     */
    static volatile boolean reportConfigReady = false;
    static final List<String> hostLv4List = new CopyOnWriteArrayList<>();

    static volatile LogProcessor sRealTimeProcessor;
    static volatile LogProcessor sCacheProcessor;
    static volatile OperateThread sThread;

    public static synchronized void init(Context context) {
        if (context == null || sCacheProcessor != null) {
            return;
        }
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // The statistics cacher comes first: the processors' listeners call into it.
        LogStatusCacher.init(app);
        OperateThread thread = new OperateThread("kitefly");
        thread.start();
        sThread = thread;
        LogCacher cacher = new LogCacher(app);
        LogUploader uploader = new LogUploader(app, null);
        sRealTimeProcessor = new LogReportProcessor(app, cacher, uploader);
        LogProcessor cacheProcessor = new LogCacheProcessor(app, cacher, uploader);
        cacheProcessor.registerAnrListener();
        sCacheProcessor = cacheProcessor;
    }

    static boolean isReportConfigReady() {
        return reportConfigReady;
    }

    static List<String> getHostLv4List() {
        return hostLv4List;
    }

    /**
     * A log sent with others: status 1 (batched) unless the log asks for another.
     */
    public static void log(Log log) {
        if (log != null && log.status == 0) {
            log.status = 1;
        }
        dispatch(sCacheProcessor, log, LogStatusCacher.NRT);
    }

    /**
     * A log sent at once, or merged with others of its kind when the config says so.
     */
    public static void logRT(Log log) {
        dispatch(sRealTimeProcessor, log, LogStatusCacher.RT);
    }

    private static void dispatch(final LogProcessor processor, final Log log, int rt) {
        OperateThread thread = sThread;
        if (log == null || processor == null || thread == null) {
            return;
        }
        LogStatusCacher.incrementApiCount(rt, 1, log.tag);
        if (LogUtils.isInblackList(log.tag)) {
            LogStatusCacher.incrementBlackListCount(rt, 1, log.tag);
        }
        thread.postTask(new Runnable() {
            @Override
            public void run() {
                processor.process(log);
            }
        });
    }
}
