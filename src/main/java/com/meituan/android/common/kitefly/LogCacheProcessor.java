/*
 * Routes one log by its status. Status 1 goes straight to the database outside the main process.
 * In the main process it joins the shared logArray, which is flushed to the database at
 * BATCH_THRESHOLD. An upload of cached logs follows on Wi-Fi or when the database count reaches
 * REQUEST_THRESHOLD. Status 4 is reported at once and then insertExistLog runs; other statuses use
 * the base implementation, and any Throwable goes to reportSelf and yields false.
 */
package com.meituan.android.common.kitefly;

import android.content.Context;

import com.meituan.android.common.metricx.utils.Logger;
import com.sankuai.common.utils.NetWorkUtils;
import com.sankuai.common.utils.ProcessUtils;

/**
 * 实现日志的缓存及批量上报LOG
 *
 */
class LogCacheProcessor extends LogProcessor {
    LogCacheProcessor(Context context, LogCacher cacher, LogUploader logUploader) {
        super(context, cacher, logUploader);
    }

    /**
     * 主进程中将该条LOG缓存到内存队列，达到阈值后批量入库或上报；
     * 非主进程则直接入库
     */
    @Override
    boolean process(Log log) {
        try {
            if (log.status == 1) {
                if (!ProcessUtils.isMainProcess(mContext)) {
                    return justcachingInDB(log);
                }
                // Holding arrayLock keeps the add, size check and batch insert together against
                // other users of the same lock.
                synchronized (arrayLock) {
                    boolean isSuccessed = logArray.add(log);
                    if (logArray.size() >= BATCH_THRESHOLD) {
                        // The insert result is returned only when off Wi-Fi and below
                        // REQUEST_THRESHOLD; otherwise the upload result replaces it.
                        boolean cacheResult = insertBatchDBInner();
                        if (NetWorkUtils.isWifiConnected(mContext)) {
                            return reportCachedLog();
                        } else {
                            if (mCacher.calculateDBCount().get() >= REQUEST_THRESHOLD) {
                                Logger.getBabelLogger().i("LogCacheProcessor over threshold~  ",
                                        REQUEST_THRESHOLD);
                                return reportCachedLog();
                            }
                            return cacheResult;
                        }
                    } else {
                        // The database count is checked on every add, so a backlog reaching
                        // REQUEST_THRESHOLD triggers an upload even before the array fills.
                        if (mCacher.calculateDBCount().get() >= REQUEST_THRESHOLD) {
                            Logger.getBabelLogger().i("LogCacheProcessor over threshold~  ",
                                    REQUEST_THRESHOLD);
                            return reportCachedLog();
                        }
                        return isSuccessed;
                    }
                }
            } else if (log.status == 4) {
                // The returned value reflects only this immediate report, not insertExistLog.
                boolean success = reportQuickly(log);
                insertExistLog();
                return success;
            } else {
                return super.process(log);
            }
        } catch (Throwable e) {
            reportSelf(e);
            return false;
        }

    }
}
