/*
 * Reports each log along one of two paths. The first uploads it at once through reportQuickly. The
 * second applies when merging is on and the log has no env map: it adds the log to the shared
 * LogPool, and logBatchProcessor sends the pool in groups about a second later on the handler
 * thread. LogPool.isRunning serves both as the lock and as the flag that makes adders wait while a
 * drain runs. LogPool.isNeedPostTask lets only one delayed drain be pending at a time.
 */
package com.meituan.android.common.kitefly;

import android.content.Context;
import android.os.Handler;

import com.meituan.android.common.metricx.utils.ILogger;
import com.meituan.android.common.metricx.utils.Logger;

import java.util.List;
import java.util.Map;

class LogReportProcessor extends LogProcessor {

    LogReportProcessor(Context context, LogCacher logCacher, LogUploader logUploader) {
        super(context, logCacher, logUploader);
        // Built after super returns, so the shared isFirst flag is already false and this second
        // processor skips the one-time setup.
        logBatchProcessor = new LogBatchProcessor(context, logCacher, logUploader);
    }

    /**
     * Merging needs merge_log on in the config and a null or empty env map; logs that carry env
     * values always go out one by one.
     */
    boolean needMerge(Log log) {
        boolean noEnv = log.envMaps == null || log.envMaps.size() == 0;
        return (TypeConfig.configBean != null && TypeConfig.configBean.merge_log && noEnv);
    }

    @Override
    boolean process(Log log) {
        final boolean[] result = {false};
        try {
            // The lock stops two callers from both seeing NEW and starting the thread twice;
            // handler is then bound to its looper.
            synchronized (this) {
                if (mLogThread.getState() == Thread.State.NEW) {
                    mLogThread.start();
                    handler = new Handler(mLogThread.getLooper());
                }
            }
            final ILogger logger = Logger.getBabelLogger();
            if (!needMerge(log)) {
                synchronized (LogPool.isRunning) {
                    logger.i("batch report count ", ++processCount);
                }
                result[0] = reportQuickly(log);
                return result[0];
            }

            logger.i("use merge: ", TypeConfig.configBean.merge_log);

            synchronized (LogPool.isRunning) {
                if (LogPool.isRunning.get()) {
                    // Waits for a running drain to finish and call notifyAll, so no log is added
                    // to a pool that is being cleared.
                    LogPool.isRunning.wait();
                }
                logger.i("msg:enter log pool");
                result[0] = LogPool.addLog(log);
                // Only the log that finds isNeedPostTask true schedules a drain; later logs just
                // join the pool until the drain sets the flag back.
                if (!(LogPool.isNeedPostTask.get())) {
                    return result[0];
                }
                LogPool.isNeedPostTask.set(false);
            }

            // Runs about 1000 ms later on the log thread. The value this call returns is the one
            // from LogPool.addLog, since the task has not run yet.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    logger.i("msg:enter log batch");
                    synchronized (LogPool.isRunning) {
                        LogPool.isRunning.set(true);
                        for (Map.Entry<String, List<Log>> entry : LogPool.concurrentHashMap
                                .entrySet()) {
                            logger.i("LogProcessor log size ", entry.getValue().size(), " map size ", LogPool.concurrentHashMap.size());
                            List<Log> list = entry.getValue();
                            processCount += list.size();
                            logger.i("batch report count ", processCount);
                            result[0] = logBatchProcessor.process(list);
                        }
                        LogPool.clear();
                        LogPool.isRunning.set(false);
                        LogPool.isNeedPostTask.set(true);
                        LogPool.isRunning.notifyAll();
                    }
                }
            }, 1000);
        } catch (Throwable e) {
            reportSelf(e);
            result[0] = false;
        }
        return result[0];
    }

}
