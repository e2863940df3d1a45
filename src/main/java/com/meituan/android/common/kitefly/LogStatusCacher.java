/*
 * Keeps per-type counters for the log pipeline (entries, uploads, blacklist hits, deletions,
 * traffic and largest delay) and turns them into a daily statistics report. The static increment
 * methods forward to one instance, which posts each change to its own statistics thread; there the
 * delta is added to a LogStatisticsEntity kept in concurrentHashMap under that type. When a delta
 * crosses LIMIT_COUNT, DELETE_LIMIT_COUNT or NETFLOW_LIMIT, updateCount adds it to the matching
 * column of the type's row in the SQLite table managed by SQLHelper and zeroes it in memory;
 * updateData flushes all types at once. On start the instance posts report, which, at most once
 * per date outside debug mode, turns the stored rows into logs, hands them to LogConvertor and
 * LogUploader, saves the date and empties the table. init must run first, because the increment
 * and error methods return silently until it has, and counting and reporting are skipped outside
 * the main process.
 */
package com.meituan.android.common.kitefly;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.dianping.networklog.a_2;
import com.meituan.android.cipstorage.n;
import com.meituan.android.common.kitefly.utils.CommonUtils;
import com.meituan.android.common.metricx.Internal;
import com.meituan.android.common.metricx.utils.ILogger;
import com.meituan.android.common.metricx.utils.Logger;
import com.meituan.metrics.util.TimeUtil;
import com.sankuai.common.utils.ProcessUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class LogStatusCacher {
    /**
     * Selects which counters an increment touches. In each increment switch RT has no break and
     * falls into the NRT branch, so an RT call updates both the RT field and the general field,
     * while NRT updates only the general one. The same value is also passed to
     * logCacher.queryCountGroupByType.
     */
    static final int RT = 0;
    static final int NRT = 1;
    /**
     * Error codes passed to recordErrorInfo; they are written as errorCode in the JSON and are not
     * interpreted anywhere in this class.
     */
    static final int INSERT_FAIL = 1, QUERY_FAIL = 3, DELETE_FAIL = 2, NETWORK_FAIL = 4, POPULATE_JSON_FAIL = 5;
    /**
     * Key in the n store under which report saves the date of its last report; it differs from
     * SQLHelper.KEY_DATE, which names a table column.
     */
    private static final String KEY_DATE = "DATE";
    private static final String SP_NAME = "LOG_INDEX";
    /**
     * Created lazily on first use by configStringValue or obtainStringValue and shared by both;
     * debugLock guards the creation and every read or write through it.
     */
    private static n statistics;
    private static final byte[] debugLock = new byte[0];

    /**
     * Set by init only after self is assigned; the static entry points test it, so calls made
     * before init are dropped rather than queued.
     */
    private static volatile boolean isInit = false;
    private static volatile LogStatusCacher self;
    /**
     * Threshold on the pending enterCount, reportCount, blacklist sum and rtReportCount that
     * schedules a flush into SQLite.
     */
    private static final int LIMIT_COUNT = 50;
    /**
     * Flush threshold for the pending deleteCount of a type.
     */
    private static final int DELETE_LIMIT_COUNT = 10;
    /**
     * Flush threshold for the pending netflow of a type, compared with >= like the counts.
     */
    private static final int NETFLOW_LIMIT = 512;
    private Context mContext;
    private LogCacher logCacher;
    /**
     * Background thread that receives every counter change, flush, report and display task posted
     * by this class.
     */
    private OperateThread statistisThread;

    private static boolean isApplicationRegister = false;
    /**
     * Built with the caller's context and used only by report, to trigger uploads for each key
     * returned by LogConvertor.
     */
    private final LogUploader mUploader;

    private SQLHelper sqlHelper;

    /**
     * Deltas per log type not yet merged into SQLite. Blocks that change or flush it synchronize
     * on the map itself, so an increment cannot slip between a merge and the reset that follows
     * it.
     */
    private final ConcurrentHashMap<String, LogStatisticsEntity> concurrentHashMap;

    private static final String CH_MEITUAN_INTERNAL_TEST = "meituaninternaltest";

    /**
     * Builds the SQLite helper, uploader and LogCacher, keeping the application context rather
     * than the one passed in, then starts the statistics thread.
     */
    private LogStatusCacher(Context context) {
        this.mContext = context.getApplicationContext();
        sqlHelper = new SQLHelper(mContext);
        this.mUploader = new LogUploader(context, null);
        this.logCacher = new LogCacher(mContext);
        concurrentHashMap = new ConcurrentHashMap<>();
        statistisThread = new OperateThread("statistis") {
            @Override
            protected void onLooperPrepared() {
                // A non-zero delay from TypeConfig overrides the 20-second default; DELAY_TIME is
                // static, so the override stays for any later read.
                if (TypeConfig.configBean != null && TypeConfig.configBean.delay != 0) {
                    DELAY_TIME = TypeConfig.configBean.delay;
                }
                // On the internal test channel the launch task runs with no delay at all.
                if (TextUtils.equals(CH_MEITUAN_INTERNAL_TEST, Internal.getAppEnvironment().getChannel()))
                    DELAY_TIME = 0;
                // After DELAY_TIME seconds (20 by default, so 20 * 1000 = 20000 ms) this marks
                // KiteFly as launched and sends one placeholder log with tag no-use and report
                // channel "null" through both logRT and log.
                statistisThread.postTask(new Runnable() {
                    @Override
                    public void run() {
                        KiteFly.isLaunched = true;
                        Log logbuild = new Log.Builder("1").tag("no-use").reportChannel("null").build();
                        KiteFly.logRT(logbuild);
                        KiteFly.log(logbuild);
                    }
                }, DELAY_TIME * 1000);
                // Posts the daily report check without a delay argument, independent of
                // DELAY_TIME.
                report();
            }
        };
        statistisThread.start();
    }

    /**
     * Seconds to wait before the launch task; multiplied by 1000 to give the milliseconds passed
     * to postTask.
     */
    private static int DELAY_TIME = 20;// 启动后N秒上传记录

    /**
     * Creates the singleton once; a null context is ignored, and once isInit is set later calls do
     * nothing.
     */
    public static void init(Context context) {
        if (context == null) return;
        if (!isInit) {
            // self is written before the volatile isInit, so a thread that reads isInit as true
            // also sees the assigned self.
            self = new LogStatusCacher(context);
            isInit = true;
        }
    }

    /**
     * Stores one string under key in the n store, creating statistics on first use; any failure is
     * logged and the value is dropped.
     */
    private void configStringValue(Context context, String key, String value) {
        if (context == null) return;
        try {
            synchronized (debugLock) {
                if (statistics == null) {
                    statistics = n.a(context, SP_NAME, 2);
                }
                statistics.a(key, value);
            }
        } catch (Throwable e) {
            Logger.getBabelLogger().e("KiteFly configBooleanValue method", e);
        }
    }

    /**
     * Reads the date saved under KEY_DATE; returns null when context is null, nothing is stored,
     * or the read throws.
     */
    private String obtainStringValue(Context context) {
        if (context == null) return null;
        String result = null;
        try {
            synchronized (debugLock) {
                if (statistics == null) {
                    statistics = n.a(context, SP_NAME, 2);
                }
                result = statistics.b(KEY_DATE, (String) null);
            }
        } catch (Throwable e) {
            Logger.getBabelLogger().e("KiteFly obtainBooleanValue method", e);
        }
        return result;
    }

    /**
     * Runs only in the main process, on the statistics thread: reads per-type row counts from
     * logCacher for RT and NRT and calls sqlHelper.insertBatch with map only when queryAll finds
     * no rows, so existing rows are left untouched.
     */
    private void recordSqlCount() {
        if (!ProcessUtils.isMainProcess(mContext)) {
            return;
        }
        statistisThread.postTask(new Runnable() {
            @Override
            public void run() {
                Cursor cursor = null;
                try {
                    if (logCacher == null) return;
                    Map<String, Integer> dbCount = logCacher.queryCountGroupByType(RT);
                    Map<String, Integer> queueCount = logCacher.queryCountGroupByType(NRT);
                    Map<String, LogStatisticsEntity> map = new HashMap<>();
                    for (Map.Entry<String, Integer> entry : dbCount.entrySet()) {
                        LogStatisticsEntity entity = new LogStatisticsEntity();
                        entity.rtSqlCount = entry.getValue();
                        entity.type = entry.getKey();
                    }
                    for (Map.Entry<String, Integer> entry : queueCount.entrySet()) {
                        LogStatisticsEntity entity = map.get(entry.getKey());
                        if (entity != null) {
                            entity.nrtSqlCount = entry.getValue();
                        } else {
                            entity = new LogStatisticsEntity();
                            entity.nrtSqlCount = entry.getValue();
                            entity.type = entry.getKey();
                        }
                    }
                    cursor = sqlHelper.queryAll();
                    if (!cursor.moveToFirst()) {
                        sqlHelper.insertBatch(map);
                    }
                } catch (Throwable th) {
                    th.printStackTrace();
                } finally {
                    if (cursor != null) {
                        try {
                            cursor.close();
                        } catch (Throwable throwable) {
                            throwable.printStackTrace();
                        }
                    }
                }

            }
        });
    }

    /**
     * Posts the daily upload of the statistics table; runs only in the main process.
     */
    private void report() {
        if (!ProcessUtils.isMainProcess(mContext)) {
            return;
        }
        statistisThread.postTask(new Runnable() {
            @Override
            public void run() {
                Cursor cursor = null;
                try {
                    // Compares today's date from TimeUtil.currentTimeMillisSNTP with the date
                    // saved after the last report.
                    String lastDate = obtainStringValue(mContext);
                    String date = CommonUtils.getDate(TimeUtil.currentTimeMillisSNTP());
                    android.util
                            .Log.i("LogStatusCacher:", "current date:" + date + " sp date:" + lastDate);
                    // Outside debug mode a matching date ends the task, so a report is built at
                    // most once per date; with KiteFly.isDebug every call reports.
                    if (!KiteFly.isDebug && date.equals(lastDate)) {
                        android.util.Log.i("LogStatusCacher:", "need report:false");
                        return;
                    }
                    // Only the second pair of per-type counts, taken after queryAll, is put into
                    // rtSqlCount and nrtSqlCount; the first pair is looked up per row but not
                    // reported.
                    Map<String, Integer> dbCount = logCacher.queryCountGroupByType(RT);
                    Map<String, Integer> queueCount = logCacher.queryCountGroupByType(NRT);
                    List<Log> logList = new ArrayList<Log>();
                    cursor = sqlHelper.queryAll();
                    Map<String, Integer> dbCount2 = logCacher.queryCountGroupByType(RT);
                    Map<String, Integer> queueCount2 = logCacher.queryCountGroupByType(NRT);
                    // A null cursor means queryAll failed; the date stays unsaved, so the next
                    // report call tries again.
                    if (cursor == null) {
                        return;
                    }
                    // An empty table skips building, uploading, saving the date and clearing, so
                    // the report stays pending for today.
                    if (cursor.moveToFirst()) {
                        do {
                            int rtEntercount = cursor.getInt(1);
                            int enterCount = cursor.getInt(2);
                            int reportCount = cursor.getInt(3);
                            int rtReportCount = cursor.getInt(4);
                            // Columns 5 and 6 hold the stored SQL counts; they are read and
                            // discarded, and the live counts from logCacher go into the report
                            // instead.
                            cursor.getInt(5);
                            cursor.getInt(6);
                            int rtBlackListCount = cursor.getInt(7);
                            int nrtBlackListCount = cursor.getInt(8);
                            int deleteCount = cursor.getInt(9);
                            String rowDate = cursor.getString(10);
                            String type = cursor.getString(11);
                            long netflow = cursor.getLong(12);
                            long maxDelay = cursor.getLong(13);
                            // A type missing from a count map counts as 0; for example a row whose
                            // type has no cached logs reports rtSqlCount 0 and nrtSqlCount 0.
                            Integer temp = dbCount.get(type);
                            int count1 = 0;
                            if (temp != null) {
                                count1= temp;
                            }
                            temp = queueCount.get(type);
                            int count2 = 0;
                            if (temp != null) {
                                count2= temp;
                            }
                            temp = dbCount2.get(type);
                            int count1_1 = 0;
                            if (temp != null) {
                                count1_1= temp;
                            }
                            temp = queueCount2.get(type);
                            int count2_2 = 0;
                            if (temp != null) {
                                count2_2= temp;
                            }
                            // Each key becomes a field name in the uploaded log, so renaming one
                            // changes the reported data.
                            Map<String, Object> map = new HashMap<>();
                            map.put("rtEnterCount", rtEntercount);
                            map.put("enterCount", enterCount);
                            map.put("reportCount", reportCount);
                            map.put("rtReportCount", rtReportCount);
                            map.put("rtBlackListCount", rtBlackListCount);
                            map.put("nrtBlalckListCount", nrtBlackListCount);
                            map.put("logType", type);
                            map.put("date", rowDate);
                            map.put("rtSqlCount", count1_1);
                            map.put("nrtSqlCount", count2_2);
                            map.put("deleteCount", deleteCount);
                            map.put("netflow", netflow);
                            map.put("maxDelay", maxDelay);
                            // One log per row, tagged babel_statistics on channel
                            // met_babel_statistics and stamped with the current time; the row's
                            // own date travels in the date field.
                            logList.add(new Log.Builder().tag("babel_statistics").optional(map).ts(TimeUtil.currentTimeMillisSNTP()).reportChannel("met_babel_statistics").build());

                        } while (cursor.moveToNext());

                        // populateLog returns logs grouped in a map, and triggerNetOpt is called
                        // once for each key of that map.
                        Map<String, List<Log>> logs = LogConvertor.populateLog(mContext, logList);
                        for (Map.Entry<String, List<Log>> entry : logs.entrySet()) {
                            mUploader.triggerNetOpt(entry.getKey());
                        }
                        // The date is saved once uploads are triggered, not confirmed, and only
                        // after every row has become a log.
                        configStringValue(mContext, KEY_DATE, date);
                        // Deletes all rows; afterwards updateCount and updateAllInner find no row
                        // for a type and insert a fresh one, which starts the next period's
                        // counts.
                        sqlHelper.clear();
                    }
                } catch (Throwable th) {
                    th.printStackTrace();
                } finally {
                    if (cursor != null) {
                        try {
                            cursor.close();
                        } catch (Throwable throwable) {
                            throwable.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    /**
     * Logs the whole table on the statistics thread; it calls self directly, so init must have
     * run.
     */
    public static void displayDB() {
        self.displayDBInner();
    }

    private void displayDBInner() {
        statistisThread.postTask(new Runnable() {
            @Override
            public void run() {
                Cursor cursor = null;
                try {
                    cursor = sqlHelper.queryAll();
                    ILogger iLogger = Logger.getBabelLogger();
                    // Logs the value obtained by calling get on logCacher.calculateDBCount, then
                    // one LogStatisticsEntity per row built from columns 1 to 13.
                    iLogger.i("log db:", logCacher.calculateDBCount().get());
                    if (cursor.moveToFirst()) {
                        do {
                            int rtEntercount = cursor.getInt(1);
                            int enterCount = cursor.getInt(2);
                            int reportCount = cursor.getInt(3);
                            int rtReportCount = cursor.getInt(4);
                            int rtSqlCount = cursor.getInt(5);
                            int nrtSqlCount = cursor.getInt(6);
                            int rtBlackListCount = cursor.getInt(7);
                            int nrtBlackListCount = cursor.getInt(8);
                            int deleteCount = cursor.getInt(9);
                            String date = cursor.getString(10);
                            String type = cursor.getString(11);
                            long netflow = cursor.getLong(12);
                            long maxDelay = cursor.getLong(13);
                            LogStatisticsEntity entity = new LogStatisticsEntity();
                            entity.rtEntercount = rtEntercount;
                            entity.enterCount = enterCount;
                            entity.reportCount = reportCount;
                            entity.rtReportCount = rtReportCount;
                            entity.rtSqlCount = rtSqlCount;
                            entity.nrtSqlCount = nrtSqlCount;
                            entity.rtBlackListCount = rtBlackListCount;
                            entity.nrtBlackListCount = nrtBlackListCount;
                            entity.deleteCount = deleteCount;
                            entity.date = date;
                            entity.type = type;
                            entity.netflow = netflow;
                            entity.maxDelay = maxDelay;
                            iLogger.i("LogStatusCacher", entity);
                        } while (cursor.moveToNext());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (cursor != null) {
                        try {
                            cursor.close();
                        } catch (Throwable throwable) {
                            throwable.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    /**
     * Merges one pending counter of type into its SQLite row: reads the stored value at column
     * flag, adds the delta, writes the sum back, and on success zeroes the delta with
     * resetLogStatistcs. For example stored enter_count 120 plus a pending 50 writes 170 and
     * leaves entity.enterCount at 0. The delta is read when the posted task runs, not when
     * updateCount is called.
     */
    private void updateCount(final int flag, final String type) {
        if (!isInit) return;
        if (!ProcessUtils.isMainProcess(mContext)) {
            return;
        }
        if (logCacher == null) return;
        statistisThread.postTask(new Runnable() {
            @Override
            public void run() {
                // The map lock spans the read, the write and the reset, so an increment that also
                // locks the map cannot land between the sum and the reset and be lost.
                synchronized (concurrentHashMap) {
                    ContentValues values = new ContentValues();
                    Cursor cursor = null;
                    try {
                        cursor = sqlHelper.queryByType(type);
                        // hasUpdate tells whether the type already has a row; without one the
                        // counter starts from 0 and the row is inserted, since type is UNIQUE and
                        // a second insert for it would fail.
                        boolean hasUpdate = cursor.moveToFirst();
                        LogStatisticsEntity entity = concurrentHashMap.get(type);
                        // flag is the column index of the counter in the log_index cursor
                        switch (flag) {
                            case 1:
                                int count = 0;
                                if (hasUpdate) {
                                    count = cursor.getInt(1);
                                }
                                count += entity == null ? 0 : entity.rtEntercount;
                                values.put("rt_enter_count", count);
                                break;
                            case 2:
                                count = 0;
                                if (hasUpdate) {
                                    count = cursor.getInt(2);
                                }
                                count += entity == null ? 0 : entity.enterCount;
                                values.put("enter_count", count);
                                break;
                            case 3:
                                count = 0;
                                if (hasUpdate) {
                                    count = cursor.getInt(3);
                                }
                                count += entity == null ? 0 : entity.reportCount;
                                values.put("report_count", count);
                                break;
                            case 4:
                                count = 0;
                                if (hasUpdate) {
                                    count = cursor.getInt(4);
                                }
                                count += entity == null ? 0 : entity.rtReportCount;
                                values.put("rt_report_count", count);
                                break;
                            case 7:
                                count = 0;
                                if (hasUpdate) {
                                    count = cursor.getInt(7);
                                }
                                count += entity == null ? 0 : entity.rtBlackListCount;
                                values.put("rt_black_list_count", count);
                                break;
                            case 8:
                                count = 0;
                                if (hasUpdate) {
                                    count = cursor.getInt(8);
                                }
                                count += entity == null ? 0 : entity.nrtBlackListCount;
                                values.put("nrt_black_list_count", count);
                                break;
                            case 9:
                                count = 0;
                                if (hasUpdate) {
                                    count = cursor.getInt(9);
                                }
                                count += entity == null ? 0 : entity.deleteCount;
                                values.put("delete_count", count);
                                break;
                            case 12:
                                long nFlow = 0;
                                if (hasUpdate) {
                                    nFlow = cursor.getLong(12);
                                }
                                nFlow += entity == null ? 0 : entity.netflow;
                                values.put("netflow", nFlow);
                                break;
                            // max_delay keeps the larger value: with stored 800 and pending 500
                            // nothing is put for that column, yet type and date are still written
                            // and maxDelay is reset to 0 afterwards.
                            case 13:
                                long last = 0;
                                if (hasUpdate) {
                                    last = cursor.getLong(13);
                                }
                                long now = entity == null ? 0 : entity.maxDelay;
                                if (last > now) break;
                                values.put("max_delay", now);
                                break;
                        }
                        // Every write also sets date to today, so a row's date is the day of its
                        // latest merge.
                        values.put("type", type);
                        values.put("date", CommonUtils.getDate(TimeUtil.currentTimeMillisSNTP()));
                        boolean result;
                        if (!hasUpdate) {
                            result = sqlHelper.insert(values);
                        } else {
                            // update reports true whenever it throws nothing, so the reset also
                            // happens when no row matched.
                            result = sqlHelper.update(values, "type=?", new String[]{type});
                        }
                        // On failure the delta stays in memory and is merged at the next threshold
                        // crossing or by updateAll.
                        if (result) {
                            resetLogStatistcs(flag, entity);
                        }
                    } catch (Throwable th) {
                        th.printStackTrace();
                    } finally {
                        if (cursor != null) {
                            try {
                                cursor.close();
                            } catch (Throwable throwable) {
                                throwable.printStackTrace();
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Zeroes the field that updateCount just merged, keyed by the same column-index flags; a null
     * entity or an unlisted flag leaves everything unchanged.
     */
    void resetLogStatistcs(int flag, LogStatisticsEntity entity) {
        if (entity == null) return;
        switch (flag) {
            case 1:
                entity.rtEntercount = 0;
                break;
            case 2:
                entity.enterCount = 0;
                break;
            case 3:
                entity.reportCount = 0;
                break;
            case 4:
                entity.rtReportCount = 0;
                break;
            case 7:
                entity.rtBlackListCount = 0;
                break;
            case 8:
                entity.nrtBlackListCount = 0;
                break;
            case 9:
                entity.deleteCount = 0;
                break;
            case 12:
                entity.netflow = 0;
                break;
            case 13:
                entity.maxDelay = 0;
                break;
        }
    }

    /**
     * Flushes every pending type; it calls self directly, so init must have run.
     */
    static void updateData() {
        self.updateAll();
    }

    /**
     * Posts one task that merges each type in concurrentHashMap into SQLite while holding the map
     * lock for the whole loop.
     */
    private void updateAll() {
        if (!isInit) return;
        if (!ProcessUtils.isMainProcess(mContext)) {
            return;
        }
        statistisThread.postTask(new Runnable() {
            @Override
            public void run() {
                synchronized (concurrentHashMap) {
                    // ConcurrentHashMap iterators are weakly consistent, so updateAllInner
                    // removing the current type does not throw ConcurrentModificationException.
                    Iterator<Map.Entry<String, LogStatisticsEntity>> iterator = concurrentHashMap.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<String, LogStatisticsEntity> entry = iterator.next();
                        String type = entry.getKey();
                        updateAllInner(type);
                    }
                }
            }
        });
    }

    /**
     * Writes all counters of one type in one insert or update: each column becomes its stored
     * value plus the delta, netflow is summed as a long, and max_delay is written only when the
     * pending value is larger. On success the whole entry is removed from the map rather than
     * zeroed, so the next increment creates a new entity. Relies on the map lock held by
     * updateAll.
     */
    private void updateAllInner(String type) {
        ContentValues values = new ContentValues();
        Cursor cursor = sqlHelper.queryByType(type);
        try {
            boolean hasUpdate = cursor.moveToFirst();
            LogStatisticsEntity entity = self.concurrentHashMap.get(type);
            if (entity != null) {
                int count = 0;
                if (hasUpdate) {
                    count = cursor.getInt(1);
                }
                values.put("rt_enter_count", count + entity.rtEntercount);
                count = 0;
                if (hasUpdate) {
                    count = cursor.getInt(2);
                }
                values.put("enter_count", count + entity.enterCount);
                count = 0;
                if (hasUpdate) {
                    count = cursor.getInt(3);
                }
                values.put("report_count", count + entity.reportCount);
                count = 0;
                if (hasUpdate) {
                    count = cursor.getInt(4);
                }
                values.put("rt_report_count", count + entity.rtReportCount);
                count = 0;
                if (hasUpdate) {
                    count = cursor.getInt(7);
                }
                values.put("rt_black_list_count", count + entity.rtBlackListCount);
                count = 0;
                if (hasUpdate) {
                    count = cursor.getInt(8);
                }
                values.put("nrt_black_list_count", count + entity.nrtBlackListCount);
                count = 0;
                if (hasUpdate) {
                    count = cursor.getInt(9);
                }
                values.put("delete_count", count + entity.deleteCount);
                values.put("date", CommonUtils.getDate(TimeUtil.currentTimeMillisSNTP()));
                values.put("type", type);
                long netFlow = 0;
                if (hasUpdate) {
                    netFlow = cursor.getLong(12);
                }
                values.put("netflow", netFlow + entity.netflow);
                long lastDelay = 0;
                if (hasUpdate) {
                    lastDelay = cursor.getLong(13);
                }
                // For example stored 300 and pending 450 write 450, while stored 450 and pending
                // 300 leave the column as it is.
                if (lastDelay < entity.maxDelay)
                    values.put("max_delay", entity.maxDelay);
            }
            boolean result = true;
            if (!hasUpdate) {
                result = sqlHelper.insert(values);
            } else {
                result = sqlHelper.update(values, "type=?", new String[]{type});
            }
            if (result) {
                concurrentHashMap.remove(type);
            }
        } catch (Exception th) {
            th.printStackTrace();
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        }
    }

    /**
     * api的总数，包括rt和nrt
     */
    static void incrementApiCount(final int rt, final int count, final String type) {
        if (!isInit) return;
        self.incrementApiCountInner(rt, count, type);
    }

    /**
     * 上传的总数，包括rt和nrt
     */
    static void incrementReportCount(final int rt, final int count, final String type) {
        if (!isInit) return;
        self.incrementReportCountInner(rt, count, type);

    }

    /**
     * 黑名单的总数，包括rt和nrt
     */
    static void incrementBlackListCount(final int rt, final int count, final String type) {
        if (!isInit) return;
        self.incrementBlackListCountInner(rt, count, type);
    }

    /**
     * 删除总数
     */
    static void incrementDeleteCount(final int count, final String type) {
        if (!isInit) return;
        self.incrementDeleteCountInner(count, type);
    }

    static void increaseNetflow(final long netflow, final String type) {
        if (!isInit) return;
        self.increaseNetflowInnner(netflow, type);
    }

    static void updateMaxDelay(final long delay, final String type) {
        if (!isInit) return;
        self.updateMaxDelayInner(delay, type);
    }

    /**
     * 记录错误信息
     */
    static void recordErrorInfo(final int errorCode, final String errorInfo) {
        // Same as the three-argument form with no extra fields.
        if (!isInit) return;
        recordErrorInfo(errorCode, errorInfo, null);
    }

    /**
     * 记录错误信息
     */
    static void recordErrorInfo(final int errorCode, final String errorInfo, final Map<String, Object> map) {
        if (!isInit) return;
        self.recordErrorInfoInner(errorCode, errorInfo, map);
    }

    /**
     * Adds count to the entry counters of type and flushes both entry columns once the pending
     * enterCount reaches LIMIT_COUNT.
     */
    private void incrementApiCountInner(final int rt, final int count, final String type) {
        if (!ProcessUtils.isMainProcess(mContext)) {
            return;
        }
        statistisThread.postTask(new Runnable() {
            @Override
            public void run() {
                try {
                    LogStatisticsEntity entityRT = null;
                    synchronized (concurrentHashMap) {
                        // With no break after RT, an RT call adds count to rtEntercount, falls
                        // into NRT and adds it to enterCount too; an rt other than RT or NRT
                        // changes nothing and leaves entityRT null, so no check follows.
                        switch (rt) {
                            case RT:
                                LogStatisticsEntity entitynew = concurrentHashMap.get(type);
                                if (entitynew != null) {
                                    entitynew.rtEntercount += count;
                                } else {
                                    entitynew = new LogStatisticsEntity();
                                    entitynew.type = type;
                                    entitynew.rtEntercount += count;
                                    concurrentHashMap.put(type, entitynew);
                                }
                            case NRT:
                                entityRT = concurrentHashMap.get(type);
                                if (entityRT != null) {
                                    entityRT.enterCount += count;
                                } else {
                                    entityRT = new LogStatisticsEntity();
                                    entityRT.type = type;
                                    entityRT.enterCount += count;
                                    concurrentHashMap.put(type, entityRT);
                                }
                        }
                    }
                    if (entityRT != null) {
                        ILogger iLogger = Logger.getBabelLogger();
                        iLogger.i("LogStatusCacher", "incrementApiCountInner 内存中的值 ", entityRT);
                        // Only enterCount is tested: for example 49 pending plus 1 gives 50, which
                        // schedules updateCount for columns 1 and 2, and each resets its own field
                        // after a successful write.
                        if (entityRT.enterCount >= LIMIT_COUNT) {
                            updateCount(1, type);
                            updateCount(2, type);
                        }
                    }
                } catch (Throwable th) {
                    ILogger iLogger = Logger.getBabelLogger();
                    iLogger.e(th.getMessage(), th);
                }
            }
        });
    }

    /**
     * Same pattern for uploads: RT adds to rtReportCount and reportCount, NRT to reportCount only,
     * and reportCount reaching LIMIT_COUNT schedules flushes of columns 4 and 3.
     */
    private void incrementReportCountInner(final int rt, final int count, final String type) {
        if (!ProcessUtils.isMainProcess(mContext)) {
            return;
        }
        statistisThread.postTask(new Runnable() {
            @Override
            public void run() {
                try {
                    LogStatisticsEntity entityRT = null;
                    synchronized (concurrentHashMap) {
                        switch (rt) {
                            case RT:
                                LogStatisticsEntity entitynew = concurrentHashMap.get(type);
                                if (entitynew != null) {
                                    entitynew.rtReportCount += count;
                                } else {
                                    entitynew = new LogStatisticsEntity();
                                    entitynew.type = type;
                                    entitynew.rtReportCount += count;
                                    concurrentHashMap.put(type, entitynew);
                                }
                            case NRT:
                                entityRT = concurrentHashMap.get(type);
                                if (entityRT != null) {
                                    entityRT.reportCount += count;
                                } else {
                                    entityRT = new LogStatisticsEntity();
                                    entityRT.type = type;
                                    entityRT.reportCount += count;
                                    concurrentHashMap.put(type, entityRT);
                                }
                        }
                    }
                    if (entityRT != null) {
                        ILogger iLogger = Logger.getBabelLogger();
                        iLogger.i("LogStatusCacher", "incrementReportCountInner 内存中的值", entityRT.toString());
                        if (entityRT.reportCount >= LIMIT_COUNT) {
                            updateCount(4, type);
                            updateCount(3, type);
                        }
                    }
                } catch (Throwable th) {
                    th.printStackTrace();
                }
            }
        });
    }

    /**
     * Counts blacklist hits per type with the same RT-into-NRT fall-through: RT adds to
     * rtBlackListCount and nrtBlackListCount, NRT only to nrtBlackListCount.
     */
    private void incrementBlackListCountInner(final int rt, final int count, final String type) {
        if (!ProcessUtils.isMainProcess(mContext)) {
            return;
        }
        statistisThread.postTask(new Runnable() {
            @Override
            public void run() {
                try {
                    LogStatisticsEntity entityRT;
                    synchronized (concurrentHashMap) {
                        // entityRT is read before the switch, so for an rt outside RT and NRT an
                        // existing entity is still checked against the threshold.
                        entityRT = concurrentHashMap.get(type);
                        switch (rt) {
                            case RT:
                                LogStatisticsEntity entitynew = concurrentHashMap.get(type);
                                if (entitynew != null) {
                                    entitynew.rtBlackListCount += count;
                                } else {
                                    entitynew = new LogStatisticsEntity();
                                    entitynew.type = type;
                                    entitynew.rtBlackListCount += count;
                                    concurrentHashMap.put(type, entitynew);
                                }
                            case NRT:
                                entityRT = concurrentHashMap.get(type);
                                if (entityRT != null) {
                                    entityRT.nrtBlackListCount += count;
                                } else {
                                    entityRT = new LogStatisticsEntity();
                                    entityRT.type = type;
                                    entityRT.nrtBlackListCount += count;
                                    concurrentHashMap.put(type, entityRT);
                                }
                        }
                    }
                    if (entityRT != null) {
                        ILogger iLogger = Logger.getBabelLogger();
                        iLogger.i("LogStatusCacher", "incrementReportCountInner 内存中的值", entityRT);
                        // The sum of both blacklist fields is tested, but only one column is
                        // flushed, 7 for an RT call and 8 otherwise, so the other field stays
                        // pending until a call of the other kind or updateAll merges it.
                        if (entityRT.rtBlackListCount + entityRT.nrtBlackListCount >= LIMIT_COUNT) {
                            if (rt == RT) {
                                updateCount(7, type);
                            } else {
                                updateCount(8, type);
                            }
                        }
                    }
                } catch (Throwable th) {
                    th.printStackTrace();
                }
            }
        });
    }

    /**
     * Adds count to the pending deleteCount of type, with no RT or NRT split, and flushes column 9
     * once it reaches DELETE_LIMIT_COUNT, for example after ten deletions of one each.
     */
    private void incrementDeleteCountInner(final int count, final String type) {
        if (!ProcessUtils.isMainProcess(mContext)) {
            return;
        }
        statistisThread.postTask(new Runnable() {
            @Override
            public void run() {
                try {
                    LogStatisticsEntity entityRT;
                    synchronized (concurrentHashMap) {
                        LogStatisticsEntity entityNew = concurrentHashMap.get(type);
                        entityRT = concurrentHashMap.get(type);
                        if (entityRT != null) {
                            entityRT.deleteCount += count;
                        } else {
                            entityRT = new LogStatisticsEntity();
                            entityRT.type = type;
                            entityRT.deleteCount += count;
                            concurrentHashMap.put(type, entityRT);
                        }
                    }
                    if (entityRT != null) {
                        ILogger iLogger = Logger.getBabelLogger();
                        iLogger.i("LogStatusCacher", "incrementDeleteCountInner 内存中的值", entityRT);
                        if (entityRT.deleteCount >= DELETE_LIMIT_COUNT) {
                            updateCount(9, type);
                        }
                    }
                } catch (Throwable th) {
                    ILogger iLogger = Logger.getBabelLogger();
                    iLogger.e(th.getMessage(), th);
                }
            }
        });
    }

    /**
     * Accumulates netflow per type as a long and flushes column 12 once the pending amount reaches
     * NETFLOW_LIMIT; for example 300 then 250 gives 550 and schedules the flush.
     */
    private void increaseNetflowInnner(final long count, final String type) {
        if (!ProcessUtils.isMainProcess(mContext)) {
            return;
        }
        statistisThread.postTask(new Runnable() {
            @Override
            public void run() {
                try {
                    LogStatisticsEntity entityRT;
                    synchronized (concurrentHashMap) {
                        entityRT = concurrentHashMap.get(type);
                        if (entityRT != null) {
                            entityRT.netflow += count;
                        } else {
                            entityRT = new LogStatisticsEntity();
                            entityRT.type = type;
                            entityRT.netflow += count;
                            concurrentHashMap.put(type, entityRT);
                        }
                    }
                    if (entityRT != null && entityRT.netflow >= NETFLOW_LIMIT) {
                        updateCount(12, type);
                    }
                } catch (Throwable th) {
                    th.printStackTrace();
                }
            }
        });
    }

    /**
     * Keeps the largest delay seen per type since the last flush; a new entity starts from the
     * given delay.
     */
    private void updateMaxDelayInner(final long delay, final String type) {
        if (!ProcessUtils.isMainProcess(mContext)) {
            return;
        }
        statistisThread.postTask(new Runnable() {
            @Override
            public void run() {
                try {
                    LogStatisticsEntity entityRT;
                    synchronized (concurrentHashMap) {
                        LogStatisticsEntity entityNew = concurrentHashMap.get(type);
                        entityRT = concurrentHashMap.get(type);
                        if (entityRT != null) {
                            // For example a pending 120 and a new delay of 90 keep 120, while a
                            // new delay of 150 replaces it.
                            entityRT.maxDelay = entityRT.maxDelay > delay ? entityRT.maxDelay : delay;
                        } else {
                            entityRT = new LogStatisticsEntity();
                            entityRT.type = type;
                            entityRT.maxDelay = delay;
                            concurrentHashMap.put(type, entityRT);
                        }
                    }
                    if (entityRT != null) {
                        // The max_delay flush is gated on the pending rtReportCount rather than on
                        // the delay, so it waits for RT uploads to reach LIMIT_COUNT or for
                        // updateAll.
                        if (entityRT.rtReportCount >= LIMIT_COUNT) {
                            updateCount(13, type);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Builds a JSON object with Babel, errorCode and msg, copies any extra map entries into it,
     * logs it and passes its text with 3 to a_2.a. Runs on the calling thread without the
     * main-process check, and any failure is only logged.
     */
    private void recordErrorInfoInner(final int errorCode, final String errorInfo, final Map<String, Object> map) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("Babel", "babel exception");
            jsonObject.put("errorCode", errorCode);
            jsonObject.put("msg", errorInfo);
            if (map != null) {
                // Extra entries are put after the fixed keys, so a map key such as msg replaces
                // the fixed value.
                for (Map.Entry<String, Object> entry : map.entrySet()) {
                    jsonObject.put(entry.getKey(), entry.getValue());
                }
            }
            Logger.getBabelLogger().i("LogStatusCacheErorr", jsonObject);
            a_2.a(jsonObject.toString(), 3);
        } catch (Throwable throwable) {
            Logger.getBabelLogger().e(throwable.getMessage(), throwable);
        }
    }

    /**
     * Wraps the kitefly_statistis.db database holding one log_index row per type. Each method
     * locks the same object, and failures are logged and turned into false, null or 0 instead of
     * being thrown.
     */
    static class SQLHelper {

        private final SQLiteOpenHelper mDB;

        /**
         * 多线程
         */
        private final byte[] lock = new byte[0];

        SQLHelper(Context context) {
            mDB = new SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    createTable(db);
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                    // An upgrade drops and recreates the table, so stored counts are lost on a
                    // version change.
                    dropTable(db);
                    onCreate(db);
                }

                private void createTable(SQLiteDatabase db) {
                    // type is UNIQUE, which gives one row per type; columns after id follow the
                    // order of the query projections, and callers depend on that order for cursor
                    // indices.
                    final String sql = "CREATE TABLE " + TABLE_LOG_STATISTIS + "("
                            + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                            + KEY_RT_ENTER_COUNT + " INT,"
                            + KEY_ENTER_COUNT + " INT,"
                            + KEY_REPORT_COUNT + " INT,"
                            + KEY_RT_REPORT_COUNT + " INT,"
                            + KEY_RT_SQL_COUNT + " INT,"
                            + KEY_NRT_SQL_COUNT + " INT,"
                            + KEY_RT_BLACK_LIST + " INT,"
                            + KEY_NRT_BLACK_LIST + " INT,"
                            + KEY_DELETE_COUNT + " INT,"
                            + KEY_DATE + " " + "TEXT,"
                            + KEY_TYPE + " " + "TEXT UNIQUE,"
                            + KEY_NETFLOW + " " + "INT,"
                            + KEY_MAX_DELAY + " INT"
                            + ")";
                    Logger.getBabelLogger().i("create table sql: ", sql);
                    db.execSQL(sql);
                }

                private void dropTable(SQLiteDatabase db) {
                    final String sql = "DROP TABLE IF EXISTS " + TABLE_LOG_STATISTIS;
                    db.execSQL(sql);
                }
            };
        }

        /**
         * Returns true when SQLite gives a row id, false for -1, a null database or an exception;
         * inserting a type that already has a row returns false because of the UNIQUE constraint.
         */
        boolean insert(final ContentValues list) {
            synchronized (lock) {
                try {
                    final SQLiteDatabase db = mDB.getWritableDatabase();
                    if (db == null) {
                        return false;
                    }
                    return db.insert(TABLE_LOG_STATISTIS, null, list) != -1;
                } catch (Exception e) {
                    Logger.getBabelLogger().e("SQLHelper statistis insert", e);
                    return false;
                }
            }
        }

        /**
         * Returns the row for type, or null when the database is null or the query throws; the
         * caller must close the cursor.
         */
        Cursor queryByType(final String type) {
            synchronized (lock) {
                try {
                    SQLiteDatabase db = mDB.getReadableDatabase();
                    if (db != null) {
                        // Projection order fixes the cursor indices used across the class: 0 id, 1
                        // rt_enter_count, 2 enter_count, 3 report_count, 4 rt_report_count, 5
                        // rt_sql_count, 6 nrt_sql_count, 7 rt_black_list_count, 8
                        // nrt_black_list_count, 9 delete_count, 10 date, 11 type, 12 netflow, 13
                        // max_delay.
                        return db.query(TABLE_LOG_STATISTIS, new String[]{KEY_ID, KEY_RT_ENTER_COUNT, KEY_ENTER_COUNT, KEY_REPORT_COUNT
                                , KEY_RT_REPORT_COUNT, KEY_RT_SQL_COUNT, KEY_NRT_SQL_COUNT, KEY_RT_BLACK_LIST, KEY_NRT_BLACK_LIST, KEY_DELETE_COUNT, KEY_DATE, KEY_TYPE, KEY_NETFLOW, KEY_MAX_DELAY}, "type=?", new String[]{type}, null, null, null, null);
                    }
                    return null;
                } catch (Exception e) {
                    Logger.getBabelLogger().e("SQLHelper queryAll", e);
                    return null;
                }
            }
        }

        /**
         * Inserts one row per map entry with one compiled statement inside one transaction;
         * returns true after the commit and false on any exception.
         */
        boolean insertBatch(final Map<String, LogStatisticsEntity> list) {
            synchronized (lock) {
                try {
                    SQLiteDatabase db = mDB.getWritableDatabase();
                    SQLiteStatement stat = db.compileStatement(new StringBuilder().append("insert into ")
                            .append(TABLE_LOG_STATISTIS).append("(")
                            .append(KEY_RT_ENTER_COUNT).append(",")
                            .append(KEY_ENTER_COUNT).append(",")
                            .append(KEY_REPORT_COUNT).append(",")
                            .append(KEY_RT_REPORT_COUNT).append(",")
                            .append(KEY_RT_SQL_COUNT).append(",")
                            .append(KEY_NRT_SQL_COUNT).append(",")
                            .append(KEY_RT_BLACK_LIST).append(",")
                            .append(KEY_NRT_BLACK_LIST).append(",")
                            .append(KEY_DELETE_COUNT).append(",").append(",")
                            .append(KEY_DATE).append(",").append(KEY_TYPE).append(",")
                            .append(KEY_NETFLOW).append(KEY_MAX_DELAY).append(")").append("values(?,?,?,?,?,?,?,?,?,?,?,?,?)")
                            .toString());
                    db.beginTransaction();
                    for (Map.Entry<String, LogStatisticsEntity> entry : list.entrySet()) {
                        // Counters not carried by the entities are bound as 0; the rest take the
                        // SQL counts, deleteCount, today's date, the map key as type, netflow and
                        // maxDelay.
                        stat.bindLong(1, 0L);
                        stat.bindLong(2, 0L);
                        stat.bindLong(3, 0L);
                        stat.bindLong(4, 0L);
                        stat.bindLong(5, entry.getValue().rtSqlCount);
                        stat.bindLong(6, entry.getValue().nrtSqlCount);
                        stat.bindLong(7, 0L);
                        stat.bindLong(8, 0L);
                        stat.bindLong(9, entry.getValue().deleteCount);
                        stat.bindString(10, CommonUtils.getDate(TimeUtil.currentTimeMillisSNTP()));
                        stat.bindString(11, entry.getKey());
                        stat.bindLong(12, entry.getValue().netflow);
                        stat.bindLong(13, entry.getValue().maxDelay);
                        stat.executeInsert();
                    }
                    db.setTransactionSuccessful();
                    db.endTransaction();
                    return true;
                } catch (Exception e) {
                    Logger.getBabelLogger().e("SQLHelper statistis insertBatch", e);
                    return false;
                }
            }
        }

        /**
         * Returns every row with the same projection as queryByType, or null on failure; the
         * caller closes it.
         */
        Cursor queryAll() {
            synchronized (lock) {
                try {
                    SQLiteDatabase db = mDB.getReadableDatabase();
                    if (db != null) {
                        return db.query(TABLE_LOG_STATISTIS, new String[]{KEY_ID, KEY_RT_ENTER_COUNT, KEY_ENTER_COUNT, KEY_REPORT_COUNT
                                , KEY_RT_REPORT_COUNT, KEY_RT_SQL_COUNT, KEY_NRT_SQL_COUNT, KEY_RT_BLACK_LIST, KEY_NRT_BLACK_LIST, KEY_DELETE_COUNT, KEY_DATE, KEY_TYPE, KEY_NETFLOW, KEY_MAX_DELAY}, null, null, null, null, null, null);
                    }
                    return null;
                } catch (Exception e) {
                    Logger.getBabelLogger().e("SQLHelper queryAll", e);
                    return null;
                }
            }
        }

        /**
         * The number of rows changed is not checked, so true only means nothing was thrown.
         */
        boolean update(final ContentValues value, String whereClause, String[] whereArgs) {
            synchronized (lock) {
                try {
                    mDB.getWritableDatabase().update(TABLE_LOG_STATISTIS, value, whereClause, whereArgs);
                    return true;
                } catch (Exception e) {
                    Logger.getBabelLogger().e("SQLHelper statistis update", e);
                    return false;
                }
            }
        }

        /**
         * Deletes every row and returns how many were removed, or 0 if the delete throws.
         */
        int clear() {
            synchronized (lock) {
                try {
                    return mDB.getWritableDatabase().delete(TABLE_LOG_STATISTIS, null, null);
                } catch (Exception e) {
                    Logger.getBabelLogger().e("SQLHelper statistis update", e);
                    return 0;
                }
            }
        }

        /**
         * Raising this value makes onUpgrade run, which recreates the table empty.
         */
        private static final int DATABASE_VERSION = 2;

        private static final String DATABASE_NAME = "kitefly_statistis.db";

        private static final String TABLE_LOG_STATISTIS = "log_index";

        private static final String KEY_ID = "id";

        /**
         * Column names; updateCount and updateAllInner use the same names as string literals in
         * ContentValues, so a rename must change both.
         */
        private static final String KEY_RT_ENTER_COUNT = "rt_enter_count";
        private static final String KEY_ENTER_COUNT = "enter_count";
        private static final String KEY_REPORT_COUNT = "report_count";
        private static final String KEY_RT_REPORT_COUNT = "rt_report_count";
        private static final String KEY_RT_SQL_COUNT = "rt_sql_count";
        private static final String KEY_NRT_SQL_COUNT = "nrt_sql_count";
        private static final String KEY_RT_BLACK_LIST = "rt_black_list_count";
        private static final String KEY_NRT_BLACK_LIST = "nrt_black_list_count";
        private static final String KEY_DELETE_COUNT = "delete_count";
        private static final String KEY_DATE = "date";
        private static final String KEY_TYPE = "type";
        private static final String KEY_NETFLOW = "netflow";
        private static final String KEY_MAX_DELAY = "max_delay";

    }
}
