/*
 * Stores logs waiting for upload in one SQLite table and reads them back for sending. Writers turn
 * each Log into a row through toValues, which adds device, app, network and process facts taken at
 * insert time. Readers get rows back as LogEntity objects through toEntity, whose column positions
 * follow COLUMNS. Every database call holds the static sLock, so calls from any instance in the
 * process run one at a time, and each call catches all Throwables and logs them. Rows leave the
 * table only through deleteUploadedLog by their _id, or all at once when onUpgrade drops the
 * table.
 */
package com.meituan.android.common.kitefly;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.text.TextUtils;

import com.meituan.android.common.metricx.utils.Logger;
import com.sankuai.common.utils.ProcessUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Keeps logs that are not sent yet in a SQLite table, one row per log (the columns of
 * {@link LogEntity}). Real-time logs are stored with status RT (0), batched ones with NRT (1). All
 * instances of a process take turns on the database.
 */
class LogCacher {
    /**
     * This value is written into each row's _sversion and into each upload env's sdkVersion.
     */
    static final String SDK_VERSION = "3.5.8";

    private static final String DATABASE_NAME = "kitefly_log.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE = "kitefly_log";
    /**
     * At most this many rows are read for one flush.
     */
    private static final int QUERY_LIMIT = 500;

    /**
     * The order matters because toEntity reads by index: index 0 is _id and index 20 is
     * _processName. Adding a column means changing this array and toEntity together.
     */
    private static final String[] COLUMNS = {"_id", "_status", "_raw", "_details", "_sversion", "_oversion",
            "_aversion", "_category", "_tags", "_value", "_type", "_token", "_logUUId", "_uploaded", "_env",
            "_threadId", "_threadName", "_time", "_networkType", "_isMainThread", "_processName"};

    private final SQLiteOpenHelper mHelper;
    /**
     * Because it is static, it serializes database work across all LogCacher instances, not just
     * within one.
     */
    private static final Object sLock = new Object();

    private final Context mContext;

    LogCacher(Context context) {
        // The application context is used when there is one, so the helper does not keep a
        // short-lived context alive.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mHelper = new SQLiteOpenHelper(mContext, DATABASE_NAME, null, DATABASE_VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + "("
                        + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + "_status INTEGER,"
                        + "_raw TEXT,"
                        + "_details TEXT,"
                        + "_sversion TEXT,"
                        + "_oversion TEXT,"
                        + "_aversion TEXT,"
                        + "_category TEXT,"
                        + "_tags TEXT,"
                        + "_value TEXT,"
                        + "_type TEXT,"
                        + "_token TEXT,"
                        + "_logUUId TEXT,"
                        + "_uploaded TEXT,"
                        + "_env TEXT,"
                        + "_threadId TEXT,"
                        + "_threadName TEXT,"
                        + "_time INTEGER,"
                        + "_networkType TEXT,"
                        + "_isMainThread INTEGER,"
                        + "_processName TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                // Any version change drops the table, so logs not yet sent are lost rather than
                // migrated.
                db.execSQL("DROP TABLE IF EXISTS " + TABLE);
                onCreate(db);
            }
        };
    }

    /**
     * Returns false for null input, on any failure, or when SQLite reports -1 for the insert. The
     * first getWritableDatabase call may create the table through onCreate.
     */
    boolean inserLog(Log log) {
        if (log == null) {
            return false;
        }
        synchronized (sLock) {
            try {
                return mHelper.getWritableDatabase().insert(TABLE, null, toValues(log)) != -1;
            } catch (Throwable e) {
                Logger.getBabelLogger().e("LogCacher insert", e);
                LogStatusCacher.recordErrorInfo(LogStatusCacher.INSERT_FAIL, String.valueOf(e));
                return false;
            }
        }
    }

    /**
     * All or none: the logs are written in one transaction.
     */
    boolean insertLogs(List<Log> logs) {
        // A null or empty list counts as failure, but a list holding only null entries inserts
        // nothing and returns true.
        if (logs == null || logs.isEmpty()) {
            return false;
        }
        synchronized (sLock) {
            SQLiteDatabase db = null;
            try {
                db = mHelper.getWritableDatabase();
                db.beginTransaction();
                for (Log log : logs) {
                    // Returning here skips setTransactionSuccessful, so endTransaction in the
                    // finally block rolls back rows already inserted by this call.
                    if (log != null && db.insert(TABLE, null, toValues(log)) == -1) {
                        return false;
                    }
                }
                db.setTransactionSuccessful();
                return true;
            } catch (Throwable e) {
                Logger.getBabelLogger().e("LogCacher insertLogs", e);
                LogStatusCacher.recordErrorInfo(LogStatusCacher.INSERT_FAIL, String.valueOf(e));
                return false;
            } finally {
                // db stays null when opening the database failed; in that case no transaction was
                // begun and there is nothing to end.
                if (db != null) {
                    try {
                        db.endTransaction();
                    } catch (Throwable ignored) {
                    }
                }
            }
        }
    }

    /**
     * The stored logs, oldest first, grouped by category, token and type (the key joins them with
     * '#').
     */
    Map<String, List<LogEntity>> queryLogs() {
        Map<String, List<LogEntity>> map = new LinkedHashMap<>();
        synchronized (sLock) {
            Cursor cursor = null;
            try {
                // Rows come oldest first, at most QUERY_LIMIT of them; anything beyond 500 waits
                // for a later query.
                cursor = mHelper.getReadableDatabase().query(TABLE, COLUMNS, null, null, null, null,
                        "_id ASC", String.valueOf(QUERY_LIMIT));
                while (cursor.moveToNext()) {
                    LogEntity entity = toEntity(cursor);
                    // String concatenation turns null into the text "null": category "a", token
                    // null and type "t" give the key "a#null#t". The LinkedHashMap keeps groups in
                    // the order of their oldest row.
                    String key = entity._category + "#" + entity._token + "#" + entity._type;
                    List<LogEntity> list = map.get(key);
                    if (list == null) {
                        list = new java.util.ArrayList<>();
                        map.put(key, list);
                    }
                    list.add(entity);
                }
            } catch (Throwable e) {
                // On failure the map holds whatever rows were read before the error, possibly
                // none.
                Logger.getBabelLogger().e("LogCacher queryLogs", e);
                LogStatusCacher.recordErrorInfo(LogStatusCacher.QUERY_FAIL, String.valueOf(e));
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return map;
    }

    boolean deleteUploadedLog(String id) {
        synchronized (sLock) {
            try {
                // The id is the autoincrement _id read by queryLogs; an id with no matching row
                // gives false.
                return mHelper.getWritableDatabase().delete(TABLE, "_id=?", new String[]{id}) > 0;
            } catch (Throwable e) {
                Logger.getBabelLogger().e("LogCacher delete", e);
                LogStatusCacher.recordErrorInfo(LogStatusCacher.DELETE_FAIL, String.valueOf(e));
                return false;
            }
        }
    }

    AtomicInteger calculateDBCount() {
        synchronized (sLock) {
            Cursor cursor = null;
            try {
                cursor = mHelper.getReadableDatabase().rawQuery("SELECT COUNT(*) FROM " + TABLE, null);
                // An empty table and a failed query both give 0.
                return new AtomicInteger(cursor.moveToFirst() ? cursor.getInt(0) : 0);
            } catch (Throwable e) {
                Logger.getBabelLogger().e("LogCacher count", e);
                return new AtomicInteger(0);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }

    /**
     * Stored rows of one status (RT or NRT), counted by log type.
     */
    Map<String, Integer> queryCountGroupByType(int status) {
        // A null _type becomes a null key, which HashMap accepts. On failure the map may be partly
        // filled or empty, and unlike insert, query and delete, nothing is recorded with
        // LogStatusCacher.
        Map<String, Integer> map = new HashMap<>();
        synchronized (sLock) {
            Cursor cursor = null;
            try {
                cursor = mHelper.getReadableDatabase().rawQuery("SELECT _type, COUNT(*) FROM " + TABLE
                        + " WHERE _status=? GROUP BY _type", new String[]{String.valueOf(status)});
                while (cursor.moveToNext()) {
                    map.put(cursor.getString(0), cursor.getInt(1));
                }
            } catch (Throwable e) {
                Logger.getBabelLogger().e("LogCacher countByType", e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return map;
    }

    private ContentValues toValues(Log log) {
        ContentValues values = new ContentValues();
        // Only status 1 maps to NRT; any other value, such as 0 or 2, is stored as RT.
        values.put("_status", log.status == 1 ? LogStatusCacher.NRT : LogStatusCacher.RT);
        values.put("_raw", log.log);
        values.put("_sversion", SDK_VERSION);
        values.put("_oversion", Build.VERSION.RELEASE);
        values.put("_aversion", appVersion());
        values.put("_category", log.reportChannel);
        if (log.option != null) {
            // Options and env maps are stored as JSON object text and parsed back when the upload
            // body is built.
            values.put("_tags", new JSONObject(log.option).toString());
        }
        // The value is stored as the text of the double, so a value of 3 is stored as "3.0".
        values.put("_value", String.valueOf(log.value));
        values.put("_type", log.tag);
        values.put("_token", log.token);
        values.put("_logUUId", log.logUUId);
        values.put("_uploaded", "0");
        if (log.envMaps != null) {
            values.put("_env", new JSONObject(log.envMaps).toString());
        }
        values.put("_threadId", log.threadId);
        values.put("_threadName", log.threadName);
        // This is the log's own time, set at build; the network type and process name are instead
        // read now, at insert.
        values.put("_time", log.ts);
        values.put("_networkType", LogConvertor.networkType(mContext));
        values.put("_isMainThread", log.isMainThread ? 1 : 0);
        values.put("_processName", ProcessUtils.getCurrentProcessName(mContext));
        return values;
    }

    private static LogEntity toEntity(Cursor cursor) {
        LogEntity entity = new LogEntity();
        entity._id = cursor.getInt(0);
        entity._status = cursor.getInt(1);
        entity._raw = cursor.getString(2);
        entity._details = cursor.getString(3);
        entity._sversion = cursor.getString(4);
        entity._oversion = cursor.getString(5);
        entity._aversion = cursor.getString(6);
        entity._category = cursor.getString(7);
        entity._tags = cursor.getString(8);
        entity._value = cursor.getString(9);
        entity._type = cursor.getString(10);
        entity._token = cursor.getString(11);
        entity._logUUId = cursor.getString(12);
        entity._uploaded = cursor.getString(13);
        entity._env = cursor.getString(14);
        entity._threadId = cursor.getString(15);
        entity._threadName = cursor.getString(16);
        entity._time = cursor.getLong(17);
        entity._networkType = cursor.getString(18);
        entity._isMainThread = cursor.getInt(19);
        entity._processName = cursor.getString(20);
        return entity;
    }

    private String appVersion() {
        try {
            PackageInfo info = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            // A missing version name and any failed lookup both give an empty string.
            return TextUtils.isEmpty(info.versionName) ? "" : info.versionName;
        } catch (Throwable e) {
            return "";
        }
    }
}
