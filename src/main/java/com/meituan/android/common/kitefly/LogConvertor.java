/*
 * Builds upload request bodies from logs, either fresh Log objects or rows read back from the
 * cache as LogEntity. Each public path groups its input and renders each group's logs to a JSON
 * array. It then passes that array to body(), together with the group's first member's category,
 * token and env map. body() adds device and app facts and wraps the result in a one-element array.
 * The returned maps use the body text as key and the source group as value, so a caller can act on
 * exactly the logs one body carried.
 */
package com.meituan.android.common.kitefly;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;

import com.meituan.metrics.util.TimeUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Turns logs into upload bodies: a JSON array holding one object with the batch's "category", its
 * "env" (token, device and app facts, and the log's env values) and its "logs" (each with its
 * "type", the log's tag).
 */
class LogConvertor {
    /**
     * Category of logs that name none; the uploader maps it by log type.
     */
    static final String DEFAULT_CATEGORY = "fe_log_report";

    /**
     * Single-log path: the log is wrapped in a one-item list, and a JSON failure returns null
     * without recording an error.
     */
    static String populateLog(Context context, Log log) {
        List<Log> logs = new ArrayList<>();
        logs.add(log);
        try {
            return body(context, log.reportChannel, log.token, log.envMaps, logsJson(logs));
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * One body for each category and token among the logs, keyed by the body text.
     */
    static Map<String, List<Log>> populateLog(Context context, List<Log> logs) {
        Map<String, List<Log>> groups = new LinkedHashMap<>();
        for (Log log : logs) {
            // Logs with the same channel and token share one body whatever their type; two logs on
            // channel "c" with a null token both get the key "c#null".
            String key = log.reportChannel + "#" + log.token;
            List<Log> group = groups.get(key);
            if (group == null) {
                group = new ArrayList<>();
                groups.put(key, group);
            }
            group.add(log);
        }
        Map<String, List<Log>> bodies = new LinkedHashMap<>();
        for (List<Log> group : groups.values()) {
            Log first = group.get(0);
            try {
                // Only the first log's envMaps reach the body, so env values of later logs in the
                // group are not sent. A group that fails here is left out of the result.
                bodies.put(body(context, first.reportChannel, first.token, first.envMaps, logsJson(group)), group);
            } catch (JSONException e) {
                LogStatusCacher.recordErrorInfo(LogStatusCacher.POPULATE_JSON_FAIL, String.valueOf(e));
            }
        }
        return bodies;
    }

    /**
     * One body for each group of stored logs, keyed by the body text.
     */
    static Map<String, List<LogEntity>> populateCacheLog(Context context, Map<String, List<LogEntity>> map) {
        Map<String, List<LogEntity>> bodies = new LinkedHashMap<>();
        // The incoming keys are ignored; each non-empty group becomes its own body.
        for (List<LogEntity> group : map.values()) {
            if (group == null || group.isEmpty()) {
                continue;
            }
            LogEntity first = group.get(0);
            try {
                JSONArray logs = new JSONArray();
                for (LogEntity entity : group) {
                    JSONObject item = new JSONObject();
                    item.put("type", entity._type);
                    item.put("log", entity._raw);
                    // The stored text, such as "3.0", goes out as a string, whereas fresh logs
                    // send a number.
                    item.put("value", entity._value);
                    if (!TextUtils.isEmpty(entity._tags)) {
                        // Malformed stored tag text throws here, and the whole group is skipped
                        // with its error recorded.
                        item.put("tags", new JSONObject(entity._tags));
                    }
                    item.put("ts", String.valueOf(entity._time));
                    item.put("uuid", entity._logUUId);
                    item.put("threadId", entity._threadId);
                    item.put("threadName", entity._threadName);
                    // The column holds 1 or 0; only 1 means true.
                    item.put("mainThread", entity._isMainThread == 1);
                    item.put("process", entity._processName);
                    item.put("network", entity._networkType);
                    logs.put(item);
                }
                Map<String, Object> env = null;
                if (!TextUtils.isEmpty(first._env)) {
                    env = new LinkedHashMap<>();
                    JSONObject envJson = new JSONObject(first._env);
                    JSONArray names = envJson.names();
                    // names() is null for an empty object, so an env of "{}" leaves an empty map.
                    for (int i = 0; names != null && i < names.length(); i++) {
                        env.put(names.getString(i), envJson.get(names.getString(i)));
                    }
                }
                bodies.put(body(context, first._category, first._token, env, logs), group);
            } catch (JSONException e) {
                LogStatusCacher.recordErrorInfo(LogStatusCacher.POPULATE_JSON_FAIL, String.valueOf(e));
            }
        }
        return bodies;
    }

    static String networkType(Context context) {
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
            // A missing service, no active network, or a network that is not connected all give
            // "none".
            if (info == null || !info.isConnected()) {
                return "none";
            }
            // Any connected type other than Wi-Fi, such as ethernet, is reported as "mobile".
            return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
        } catch (Throwable e) {
            return "unknown";
        }
    }

    private static JSONArray logsJson(List<Log> logs) throws JSONException {
        JSONArray array = new JSONArray();
        for (Log log : logs) {
            JSONObject item = new JSONObject();
            // org.json's put with a null value removes the key, so a null tag or null text leaves
            // that field out.
            item.put("type", log.tag);
            item.put("log", log.log);
            item.put("value", log.value);
            if (log.option != null) {
                item.put("tags", new JSONObject(log.option));
            }
            item.put("ts", String.valueOf(log.ts));
            item.put("uuid", log.logUUId);
            item.put("threadId", log.threadId);
            item.put("threadName", log.threadName);
            item.put("mainThread", log.isMainThread);
            array.put(item);
        }
        return array;
    }

    private static String body(Context context, String category, String token, Map<String, Object> envMaps,
                               JSONArray logs) throws JSONException {
        JSONObject env = new JSONObject();
        // The token is always present, as "" when it is null.
        env.put("token", token == null ? "" : token);
        env.put("os", "Android");
        env.put("osVersion", Build.VERSION.RELEASE);
        env.put("sdkVersion", LogCacher.SDK_VERSION);
        env.put("pkg", context == null ? "" : context.getPackageName());
        if (context != null) {
            env.put("network", networkType(context));
        }
        // This is the send time for the whole body, separate from each log's own ts.
        env.put("ts", TimeUtil.currentTimeMillisSNTP());
        if (envMaps != null) {
            // These entries go in last, so an env key such as "token" or "ts" overrides the value
            // set above.
            for (Map.Entry<String, Object> entry : envMaps.entrySet()) {
                env.put(entry.getKey(), entry.getValue());
            }
        }
        JSONObject batch = new JSONObject();
        // A null or empty category both fall back to DEFAULT_CATEGORY.
        batch.put("category", TextUtils.isEmpty(category) ? DEFAULT_CATEGORY : category);
        batch.put("env", env);
        batch.put("logs", logs);
        return new JSONArray().put(batch).toString();
    }
}
