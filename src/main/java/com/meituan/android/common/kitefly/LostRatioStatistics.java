/*
 * Keeps per-day counts of accepted logs by type in a private SharedPreferences file, under keys
 * made of the day, '#' and the type. statisticsReportCount parses an upload body and adds to
 * today's counts. reportAll turns each earlier day's entry into one statistics log through KiteFly
 * and removes it. Both methods hold the static LOCK around their read-modify-write, so separate
 * instances from newStatisticsInstance do not lose each other's updates.
 */
package com.meituan.android.common.kitefly;

import android.content.Context;
import android.content.SharedPreferences;

import com.meituan.android.common.kitefly.utils.CommonUtils;
import com.meituan.metrics.util.TimeUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Counts the logs the server accepted, per day and log type, so that the server can compare them
 * with what it received. Counts of past days are reported once and then dropped.
 */
class LostRatioStatistics {
    private static final String SP_NAME = "kitefly_lost_ratio";
    private static final String SEPARATOR = "#";
    private static final Object LOCK = new Object();

    private final SharedPreferences mPreferences;

    private LostRatioStatistics(Context context) {
        mPreferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    static LostRatioStatistics newStatisticsInstance(Context context) {
        return new LostRatioStatistics(context);
    }

    /**
     * Adds the logs of one accepted body to today's counts of their types.
     */
    void statisticsReportCount(String body) {
        Map<String, Integer> counts = new HashMap<>();
        try {
            JSONArray batches = new JSONArray(body);
            for (int i = 0; i < batches.length(); i++) {
                JSONArray logs = batches.getJSONObject(i).optJSONArray("logs");
                for (int j = 0; logs != null && j < logs.length(); j++) {
                    // A log with no type is counted under the empty string; "no-use" logs are not
                    // counted.
                    String type = logs.getJSONObject(j).optString("type");
                    if ("no-use".equals(type)) {
                        continue;
                    }
                    Integer count = counts.get(type);
                    counts.put(type, count == null ? 1 : count + 1);
                }
            }
        } catch (Exception e) {
            // A body that fails to parse adds nothing, not even the counts read before the error.
            return;
        }
        String date = CommonUtils.getDate(TimeUtil.currentTimeMillisSNTP());
        synchronized (LOCK) {
            SharedPreferences.Editor editor = mPreferences.edit();
            for (Map.Entry<String, Integer> entry : counts.entrySet()) {
                String key = date + SEPARATOR + entry.getKey();
                // The read and the add both happen inside the lock, and commit writes
                // synchronously, so the next reader sees the new sum.
                editor.putInt(key, mPreferences.getInt(key, 0) + entry.getValue());
            }
            editor.commit();
        }
    }

    /**
     * Reports the counts of every day before today as one statistics log each, then drops them.
     */
    void reportAll() {
        String today = CommonUtils.getDate(TimeUtil.currentTimeMillisSNTP());
        synchronized (LOCK) {
            SharedPreferences.Editor editor = mPreferences.edit();
            for (Map.Entry<String, ?> entry : mPreferences.getAll().entrySet()) {
                String key = entry.getKey();
                // The day text contains no '#', so splitting at the first one stays correct even
                // when the type itself contains '#'.
                int at = key.indexOf(SEPARATOR);
                // Keys without a day part, today's keys (which are still growing) and non-integer
                // values are left in place.
                if (at <= 0 || key.substring(0, at).equals(today) || !(entry.getValue() instanceof Integer)) {
                    continue;
                }
                Map<String, Object> option = new HashMap<>();
                option.put("date", key.substring(0, at));
                option.put("logType", key.substring(at + 1));
                option.put("reportCount", entry.getValue());
                // This runs while holding LOCK; each old key yields one log whose options carry
                // its day, type and count.
                KiteFly.log(new Log.Builder("").tag("babel_lost_ratio").reportChannel("met_babel_statistics")
                        .optional(option).ts(TimeUtil.currentTimeMillisSNTP()).build());
                editor.remove(key);
            }
            editor.commit();
        }
    }
}
