/*
 * Uploads logs one at a time, caches failed logs through LogCacher, and re-uploads that cache when
 * the app goes to the background. The first instance made in a process schedules a cache flush and
 * registers app lifecycle listeners. Those listeners move the in-memory logArray into the store,
 * drain the shared LogPool through logBatchProcessor on the handler thread, and send crash entries
 * saved to a file. logArray, processCount, the locks and the executor are static and shared by
 * every instance. process only forwards to mNext; subclasses override it to choose a path.
 */
package com.meituan.android.common.kitefly;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.meituan.android.common.kitefly.utils.CommonInfoUtils;
import com.meituan.android.common.kitefly.utils.CommonUtils;
import com.meituan.android.common.metricx.Internal;
import com.meituan.android.common.metricx.helpers.AppBus;
import com.meituan.android.common.metricx.utils.EmptyExecutor;
import com.meituan.android.common.metricx.utils.ILogger;
import com.meituan.android.common.metricx.utils.Logger;
import com.meituan.android.common.metricx.utils.ProcessLock;
import com.meituan.metrics.util.TimeUtil;
import com.sankuai.android.jarvis.b;
import com.sankuai.common.utils.FileUtils;
import com.sankuai.common.utils.ProcessUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class LogProcessor {

    static int REQUEST_THRESHOLD = 20;

    static int BATCH_THRESHOLD = 200;

    /**
     * Running count of logs handed on for upload. It goes up by one for each direct report in
     * LogReportProcessor and by each list's size when the pool is drained; it is only logged.
     */
    static volatile int processCount = 0;

    /**
     * Static and shared by all instances, so only the first LogProcessor created in the process
     * runs the constructor's one-time setup.
     */
    private static AtomicBoolean isFirst = new AtomicBoolean(true);

    /**
     * Serializes reportCachedLog so two flushes never query and upload the same cached rows at
     * once.
     */
    private static final Object cacheLock = new Object();

    /**
     * Held around every insertBatchDBInner call, so a flush of logArray on the executor and one
     * from the ANR listener never run together.
     */
    static final Object arrayLock = new Object();

    /**
     * In-memory logs waiting for a batch insert into the store. The copy-on-write list lets
     * insertLogs iterate a snapshot while other threads add.
     */
    static List<Log> logArray = new CopyOnWriteArrayList<>();

    /**
     * Background executor for every disk and network task in this class, set once in the static
     * block.
     */
    private static Executor mExecutorService;

    /**
     * Becomes true after the first registerAnrListener call, so the listener is installed only
     * once.
     */
    private static boolean isNeedSetAnrListener = false;

    /**
     * Minimum gap in seconds between two cache flushes in clearDBInner; it is multiplied by 1000
     * there to compare with millisecond times.
     */
    static int REQUEST_GAP = 5;

    private final LogUploader mUploader;

    protected final LogCacher mCacher;

    /**
     * File under the cache dir holding one serialized long: the SNTP time in ms of the last
     * successful cache flush.
     */
    private final File mRequestTimeFile;

    final Context mContext;

    /**
     * Created here but started lazily by LogReportProcessor.process; its looper backs handler.
     */
    HandlerThread mLogThread = new HandlerThread("LogReportProcessor");

    /**
     * Null until the log thread is first started, so reportLogPool returns early before any log
     * has been processed.
     */
    Handler handler;

    /**
     * Receives each list drained from LogPool. LogReportProcessor sets it; in a bare LogProcessor
     * it stays null, which is why reportLogPool checks it.
     */
    LogProcessor logBatchProcessor;

    /**
     * Next stage in the chain; when it is null, process ends with false.
     */
    LogProcessor mNext;

    static {
        // If b.a returns null, an EmptyExecutor takes its place so later execute calls never hit a
        // null reference.
        mExecutorService = b.a("Babel-LogProcessor");
        if (mExecutorService == null) {
            mExecutorService = EmptyExecutor.newInstance();
        }
    }

    LogProcessor(Context context, LogCacher logCacher, LogUploader logUploader) {
        mContext = context;
        mCacher = logCacher;
        mUploader = logUploader;
        mRequestTimeFile = new File(context.getCacheDir() + "/kitefly", "last_notrealtime_request_time");
        // getAndSet flips the shared flag atomically. LogReportProcessor's constructor builds a
        // second processor (its logBatchProcessor) right afterwards, but only the first object
        // schedules clearDB and registers the AppBus listeners, so no callback is registered
        // twice.
        if (isFirst.getAndSet(false)) {
            clearDB();
            registerApplicationCallbackInner();
        }
    }

    private void reportStatisticsData(final Context context) {
        try {
            mExecutorService.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        LostRatioStatistics lostRatioStatistics = LostRatioStatistics.newStatisticsInstance(context);
                        lostRatioStatistics.reportAll();
                    } catch (Throwable e1) {
                        e1.printStackTrace();
                    }
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void uploadCommonInfo(Context context) {
        if (CommonInfoUtils.init(context)) {
            HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("apkhash", Internal.getAppEnvironment().getApkHash());
            Log log = new Log.Builder("").tag("common_info").status(1).optional(hashMap).ts(TimeUtil.currentTimeMillisSNTP()).build();
            justcachingInDB(log);
        }
    }

    private void clearDB() {
        mExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                clearDBInner();
            }
        });
    }

    private void reportCommonInfo(final Context context) {
        mExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                uploadCommonInfo(context);
            }
        });
    }

    /**
     * Moves logArray into the store on the executor. arrayLock must wrap insertBatchDBInner
     * because the ANR listener can call it from another thread.
     */
    void insertExistLog() {
        mExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (arrayLock) {
                    insertBatchDBInner();
                }
            }
        });
    }

    /**
     * Caller must hold arrayLock. Returns false when there is nothing to write or no cacher.
     * logArray is cleared only after insertLogs reports success, so a failed write keeps the logs
     * for the next attempt: with 3 pending logs and a failed insert, all 3 stay and false is
     * returned.
     */
    boolean insertBatchDBInner() {
        Logger.getBabelLogger().i("insert Inner");
        if (logArray == null || mCacher == null) {
            return false;
        }
        if (logArray.size() == 0) {
            return false;
        }

        boolean result = mCacher.insertLogs(logArray);

        if (result) {
            logArray.clear();
        }

        return result;
    }

    /**
     * Flushes the cache at most once per REQUEST_GAP, and only from the main process. The
     * ProcessLock keeps the read of the last flush time, the upload and the write of the new time
     * together with respect to other processes.
     */
    private void clearDBInner() {

        // 是否是主进程
        if (!ProcessUtils.isMainProcess(mContext)) {
            return;
        }
        // 获取最近一次非即时上报时间

        ProcessLock processLock = null;
        try {
            processLock = ProcessLock.lock(mContext);
            long lastRequestSuccessedTime = obtainRequestTimeLocked();
            long nowtimemills = TimeUtil.currentTimeMillisSNTP();
            // Worked example: a stored time of 1,000,000 and now 1,003,000 give a gap of 3000 ms,
            // below 5000, so nothing is sent. With no file the stored value is -1, so any real
            // clock time passes.
            if ((nowtimemills - lastRequestSuccessedTime) >= REQUEST_GAP * 1000) {
                Logger.getBabelLogger().i("clearDBInner~");
                boolean result = reportCachedLog();
                if (result) {
                    // reportCachedLog already writes a time on full success; here it is written
                    // again with the time taken before the upload.
                    cacheRequestTime(nowtimemills);
                }
            }
        } catch (Throwable t) {

        } finally {
            try {
                if (processLock != null) {
                    processLock.close();
                }
            } catch (Throwable throwable) {
            }
        }
    }

    /**
     * Drains LogPool right away instead of waiting for the delayed batch task, as on an activity
     * stop. It does nothing unless merge_log is on in the config and handler exists, which needs
     * LogReportProcessor.process to have run once.
     */
    void reportLogPool() {
        if (TypeConfig.configBean == null || !TypeConfig.configBean.merge_log) {
            return;
        }

        final ILogger logger = Logger.getBabelLogger();
        logger.i("use merge: ", TypeConfig.configBean.merge_log);
        logger.i("logProcessor report log when enter in backstage");

        if (handler == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                LogPool.isRunning.set(true);
                logger.i("msg:enter log batch");
                // isRunning is set before locking so that LogReportProcessor.process waits instead
                // of adding to the pool mid-drain. notifyAll releases the waiters. Running on the
                // handler thread keeps this in order with the delayed batch task.
                synchronized (LogPool.isRunning) {
                    for (Map.Entry<String, List<Log>> entry : LogPool.concurrentHashMap
                            .entrySet()) {
                        logger.i("LogProcessor log size ", entry.getValue().size(), " map size ", LogPool.concurrentHashMap.size());
                        List<Log> list = entry.getValue();
                        processCount += list.size();
                        logger.i("batch report count ", processCount);
                        if (logBatchProcessor != null) {
                            logBatchProcessor.process(list);
                        }
                    }
                    // Status counters are saved before the pool is emptied and waiting adders are
                    // released.
                    LogStatusCacher.updateData();
                    LogPool.clear();
                    LogPool.isRunning.set(false);
                    LogPool.isRunning.notifyAll();
                }
            }
        });
    }

    /**
     * Installs one ANR listener that synchronously writes logArray into the store under arrayLock
     * when an ANR is reported.
     */
    void registerAnrListener() {
        if (!isNeedSetAnrListener) {
            AnrWatcher.getInstance().setOnAnrTriggeredListener(new AnrWatcher.OnAnrTriggeredListener() {
                @Override
                public void onAnrTriggered() {
                    synchronized (arrayLock) {
                        insertBatchDBInner();
                    }
                }
            });
            Logger.getBabelLogger().d("LogProcess", "register AnrListener");
            isNeedSetAnrListener = true;
        }
    }

    /**
     * Sends crash entries saved in files/babel/catchexception.log, one upload per entry, then
     * deletes the file. Each entry becomes a catchexception log with status 1 on the
     * fe_perf_report channel, converted by LogConvertor and sent with triggerNetOpt, whose result
     * is not checked.
     */
    void reportCrash() {
        if (mContext == null) {
            return;
        }
        mExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                File cachecrashFile = new File(mContext.getFilesDir(), "/babel/catchexception.log");
                if (!cachecrashFile.exists()) {
                    return;
                }
                String crasheInfoString = FileUtils.readFile(cachecrashFile);
                if (!TextUtils.isEmpty(crasheInfoString)) {
                    // entries are separated by a literal "||"
                    String[] crashInfoArray = crasheInfoString.split("\\|\\|");
                    // split drops trailing empty strings, and the isEmpty check skips empty ones
                    // at the start or in the middle: "||a||b||" gives ["", "a", "b"], so two logs
                    // are sent.
                    for (String crashInfo : crashInfoArray) {
                        if (TextUtils.isEmpty(crashInfo)) {
                            continue;
                        }
                        Log.Builder builder = new Log.Builder(crashInfo.toString());
                        builder.tag("catchexception");
                        builder.status(1);
                        builder.reportChannel("fe_perf_report");
                        builder.ts(TimeUtil.currentTimeMillisSNTP());
                        Map<String, Object> maps = new HashMap<>();
                        maps.put("source", "kitefly crash");
                        maps.put("crashVersion", "3.5.8");
                        builder.optional(maps);
                        String bodyString = LogConvertor.populateLog(mContext, builder.build());
                        if (mUploader != null) {
                            mUploader.triggerNetOpt(bodyString);
                        }
                    }
                    // The file is deleted after the loop whether or not each upload went through.
                    // A file whose content is empty is left in place.
                    cachecrashFile.delete();
                }
            }
        });
    }

    /**
     * Called once per process from the constructor. Going to the background flushes the store and
     * sends saved crashes. Each activity stop moves logArray into the store, drains LogPool and
     * saves the status counters.
     */
    private void registerApplicationCallbackInner() {
        AppBus.getInstance().register(new AppBus.OnBackgroundListener() {
            @Override
            public void onBackground() {
                clearDB();
                reportCrash();
            }
        });
        AppBus.getInstance().register(new AppBus.OnStopListener() {
            @Override
            public void onStopped(Activity activity) {
                insertExistLog();
                reportLogPool();
                LogStatusCacher.updateData();
            }
        });
    }

    /**
     * Caller must hold the ProcessLock. Returns -1 when the file is missing or cannot be read,
     * which makes the next gap check in clearDBInner pass.
     */
    private long obtainRequestTimeLocked() {
        try {
            File cachedFile = mRequestTimeFile;
            if (!cachedFile.exists()) {
                return -1l;
            }
            FileInputStream fin = new FileInputStream(cachedFile);
            try {
                ObjectInputStream objectInputStream = new ObjectInputStream(fin);
                long lastRequestTime = objectInputStream.readLong();
                objectInputStream.close();
                return lastRequestTime;
            } finally {
                fin.close();
            }
        } catch (Throwable ex) {

        }
        return -1l;
    }

    /**
     * Rewrites the time file from scratch under ProcessLock. If any step fails the file is
     * deleted, so the next read returns -1 and the next flush is allowed at once.
     */
    private void cacheRequestTime(long timemills) {
        File cachedFile = mRequestTimeFile;
        ProcessLock processLock = null;
        try {
            processLock = ProcessLock.lock(mContext);
            if (cachedFile.exists()) {
                cachedFile.delete();
            }
            // The kitefly folder under the cache dir may not exist before the first write.
            cachedFile.getParentFile().mkdirs();
            cachedFile.createNewFile();
            FileOutputStream fileOutputStream = new FileOutputStream(cachedFile);
            try {
                ObjectOutputStream objectOutputStream = new ObjectOutputStream(
                        fileOutputStream);
                objectOutputStream.writeLong(timemills);
                objectOutputStream.flush();
                objectOutputStream.close();
            } finally {
                fileOutputStream.close();
            }
        } catch (Throwable t) {
            try {
                if (cachedFile != null && cachedFile.exists()) {
                    cachedFile.delete();
                }
            } catch (Exception e) {

            }
        } finally {
            try {
                if (processLock != null) {
                    processLock.close();
                }
            } catch (Throwable throwable) {
            }
        }
    }

    /**
     * Default stage: passes the log to mNext and returns its result, or false at the end of the
     * chain. Any Throwable is turned into a local crash log by reportSelf instead of reaching the
     * caller.
     */
    boolean process(Log log) {
        try {
            if (mNext == null) {
                Logger.getBabelLogger().i("BaseProcessor end request~");
                return false;
            }
            return mNext.process(log);
        } catch (Throwable e) {
            reportSelf(e);
            return false;
        }
    }

    /**
     * List form of the same pass-through, used for lists drained from the pool.
     */
    boolean process(List<Log> logs) {
        try {
            if (mNext == null) {
                Logger.getBabelLogger().i("BaseProcessor end request~");
                return false;
            }
            return mNext.process(logs);
        } catch (Throwable e) {
            reportSelf(e);
            return false;
        }
    }

    /**
     * Writes a single log into the store through LogCacher.inserLog; null input gives false.
     */
    boolean justcachingInDB(Log log) {
        if (log == null) {
            return false;
        }
        return mCacher.inserLog(log);
    }

    /**
     * Builds a log from the throwable with LogUtils.reportLocalCrash and caches it instead of
     * uploading it. Errors while doing so are dropped, so reporting a failure cannot throw again.
     */
    void reportSelf(Throwable e) {
        if (e == null) {
            return;
        }

        try {
            justcachingInDB(LogUtils.reportLocalCrash(e));
        } catch (Throwable ext) {

        }
    }

    private long computeMaxCreatedTime(String bodyString) {
        try {
            List<Long> listStrings = new ArrayList<>();
            Pattern pattern = Pattern.compile("\"ts\":(\\s)*\"(\\d+)\"");
            Matcher matcher = pattern.matcher(bodyString);
            while (matcher.find()) {
                listStrings.add(Long.valueOf(matcher.group(2).trim()));
            }

            if (listStrings.size() == 0) {
                return TimeUtil.currentTimeMillisSNTP() / 1000;
            }

            long sumTime = 0;
            for (long value : listStrings) {
                sumTime += value;
            }
            return new BigDecimal(sumTime).divide(new BigDecimal(listStrings.size()), 0).longValue();
        } catch (Throwable throwable) {
        }
        return TimeUtil.currentTimeMillisSNTP() / 1000;
    }

    /**
     * Uploads one prepared body; a null UploaderResult counts as failure. Only successful uploads
     * are added to LostRatioStatistics.
     */
    boolean reportInputLog(String bodyString) {
        UploaderResult result = mUploader.triggerNetOpt(bodyString);
        if (result == null) {
            return false;
        }

        Logger.getBabelLogger().i("reportInputLog result:", result.isResult);
        reportStatistics(bodyString, result);

        return result.isResult;
    }

    /**
     * Failures are not counted. Errors here only print a stack trace, so they cannot change the
     * upload result.
     */
    private void reportStatistics(String bodyString, UploaderResult result) {
        try {
            if (result.isResult) {
                LostRatioStatistics lostRatioStatistics = LostRatioStatistics.newStatisticsInstance(mContext);
                lostRatioStatistics.statisticsReportCount(bodyString);
            }
        } catch (Throwable e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Sends one log now, and blacklisted tags are dropped without caching. A failed upload caches
     * the log so reportCachedLog can retry it. A success adds 1 to the status 0 count for the tag
     * and records now minus ts after CommonUtils.convertToMills: if that gives 10,000 and now is
     * 10,500, the delay is 500. If an exception is thrown, the log is not cached.
     */
    boolean reportQuickly(Log log) {
        if (log == null) {
            return false;
        }

        if (LogUtils.isInblackList(log.tag)) {
            return false;
        }

        boolean result = false;
        try {
            result = reportInputLog(LogConvertor.populateLog(mContext, log));
            if (!result) {
                justcachingInDB(log);
            } else {
                LogStatusCacher.incrementReportCount(0, 1, log.getTag());
                long maxCreatedTime = CommonUtils.convertToMills(log.ts);
                LogStatusCacher.updateMaxDelay(TimeUtil.currentTimeMillisSNTP() - maxCreatedTime, log.getTag());
            }
        } catch (Throwable e) {
            Logger.getBabelLogger().e("LogProcessor reportQuickly", e);
            reportSelf(e);
        }

        return result;
    }

    /**
     * Uploads everything in the store and removes what was sent, under cacheLock so concurrent
     * callers take turns. Returns true only if every request body succeeded, including when there
     * was nothing to send; on true the flush time is saved.
     */
    boolean reportCachedLog() {

        synchronized (cacheLock) {
            boolean isUploadResult = false;
            try {
                // A group whose first entity has a blacklisted _type is removed from the copy and
                // all its rows are deleted without upload; only the first entity of each group is
                // checked.
                Map<String, List<LogEntity>> map = mCacher.queryLogs();
                Map<String, List<LogEntity>> needDeletedMap = new HashMap<>(map);
                for (Map.Entry<String, List<LogEntity>> entry : map.entrySet()) {
                    if (entry == null || entry.getValue() == null || entry.getValue().size() <= 0) {
                        continue;
                    }
                    LogEntity logEntity = entry.getValue().get(0);
                    if (logEntity == null || !LogUtils.isInblackList(logEntity._type)) {
                        continue;
                    }
                    needDeletedMap.remove(entry.getKey());
                    List<LogEntity> logDeletedEntity = entry.getValue();
                    for (LogEntity entity : logDeletedEntity) {
                        mCacher.deleteUploadedLog(String.valueOf(entity._id));
                    }
                }

                // Each key of the populated map is a ready request body and its value the entities
                // inside it. A body's rows are deleted only when that body was accepted, so a
                // failed body keeps its rows for the next flush.
                Map<String, List<LogEntity>> populatedMap = LogConvertor.populateCacheLog(mContext, needDeletedMap);
                String currentDate = CommonUtils.getDate(TimeUtil.currentTimeMillisSNTP());
                boolean allUploaded = true;
                for (Map.Entry<String, List<LogEntity>> entry : populatedMap.entrySet()) {
                    boolean result = reportInputLog(entry.getKey());
                    // &= keeps going after a failure, so later bodies are still tried: results
                    // true, false, true give allUploaded false, and the rows of the first and
                    // third bodies are deleted.
                    allUploaded &= result;
                    if (result) {
                        List<LogEntity> logEntityList = entry.getValue();
                        for (LogEntity log : logEntityList) {
                            mCacher.deleteUploadedLog(String.valueOf(log._id));
                            // Only entities created on the current date add to today's report
                            // count, so older rows sent today are not counted under today.
                            if (currentDate.equals(CommonUtils.getDate(log._time))) {
                                LogStatusCacher.incrementReportCount(log._status, 1, log._type);
                            }
                        }
                    }
                }
                isUploadResult = allUploaded;
            } catch (Exception e) {
                Logger.getBabelLogger().e("LogProcessor reportCachedLog", e);
                reportSelf(e);
            }

            if (isUploadResult) {
                cacheRequestTime(TimeUtil.currentTimeMillisSNTP());
            }

            return isUploadResult;
        }
    }

}
