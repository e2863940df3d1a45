package com.meituan.sankuai.map.unity.lib.utils;

import android.content.Context;

import com.meituan.android.common.babel.Babel;
import com.meituan.android.common.kitefly.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports a map measurement (for example the map load time) as a Babel log: the key is its tag,
 * the description its text, the "mmc_value" property its value when numeric, and all properties
 * go along as options.
 */
public final class MmcReporter {
    private MmcReporter() {
    }

    public static void report(Context context, String key, String description, Map<String, Object> properties) {
        Map<String, Object> options = properties == null ? new HashMap<String, Object>() : new HashMap<>(properties);
        Log.Builder builder = new Log.Builder(description).tag(key).optional(options);
        Object value = options.get("mmc_value");
        if (value instanceof Number) {
            builder.value(((Number) value).doubleValue());
        }
        Babel.log(builder.build());
    }
}
