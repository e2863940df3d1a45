/*
 * Helpers for log records: turning a caught throwable into a crash Log, checking a string against
 * the configured black list, and estimating a Log's size in bytes.
 */
package com.meituan.android.common.kitefly;

import android.text.TextUtils;

import com.meituan.metrics.util.TimeUtil;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

class LogUtils {

    /**
     * catchexception
     */
    static Log reportLocalCrash(final Throwable throwable) {
        if (null == throwable) {
            return null;
        }
        // The body is the full printed stack trace. The record is tagged catchexception with
        // status 1, sent on fe_perf_report, stamped with SNTP time and marked with a fixed source
        // and version. A failure while building returns null and is printed only in debug mode.
        try {
            StringWriter stringWriter = new StringWriter();
            PrintWriter printWriter = new PrintWriter(stringWriter);
            throwable.printStackTrace(printWriter);
            String log = stringWriter.toString();
            Log.Builder builder = new Log.Builder(log);
            builder.tag("catchexception");
            builder.status(1);
            builder.reportChannel("fe_perf_report");
            builder.ts(TimeUtil.currentTimeMillisSNTP());
            Map<String, Object> opt = new HashMap<>();
            opt.put("source", "kitefly crash");
            opt.put("crashVersion", "3.5.8");
            builder.optional(opt);
            return builder.build();
        } catch (Throwable error) {
            if (KiteFly.isDebug) {
                error.printStackTrace();
            }
        }
        return null;
    }

    static boolean isInblackList(String str) {
        // Returns false while the config or its black list is not loaded, so nothing is filtered
        // before config arrives.
        if (null != TypeConfig.configBean && null != TypeConfig.configBean.black_list) {
            return TypeConfig.configBean.black_list.contains(str);
        }
        return false;
    }

    /**
     * Sums the byte lengths of the body and of each option key and value (via String.valueOf) in
     * the platform charset, without separators. Example: body abc with option {k: 12} gives 3 + 1
     * + 2 = 6; a null value adds only its key.
     */
    public static int logSize(Log log) {
        if (log == null) {
            return 0;
        }
        int length = 0;
        if (!TextUtils.isEmpty(log.log)) {
            length += log.log.getBytes().length;
        }
        if (log.option == null) {
            return length;
        }
        Iterator<Map.Entry<String, Object>> it = log.option.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, Object> entry = it.next();
            String key = entry.getKey();
            if (!TextUtils.isEmpty(key)) {
                length += key.getBytes().length;
            }

            if (entry.getValue() == null) {
                continue;
            }
            String value = String.valueOf(entry.getValue());
            if (!TextUtils.isEmpty(value)) {
                length += value.getBytes().length;
            }
        }
        return length;
    }
}
