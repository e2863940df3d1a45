package com.meituan.sankuai.map.unity.lib.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import com.meituan.android.common.babel.Babel;
import com.meituan.android.common.kitefly.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Privacy checks and reports for sensitive actions done under a business token: location may be
 * read only when the app holds a location permission; each use of a sensitive kind (for example
 * "Storage") is logged with its token.
 */
public final class ActionReporter {
    private ActionReporter() {
    }

    public static boolean check(Context context, String token) {
        if (context == null || token == null || token.isEmpty()) {
            return false;
        }
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    public static void report(Context context, String kind, String token) {
        Map<String, Object> options = new HashMap<>();
        options.put("kind", kind);
        options.put("token", token);
        Babel.log(new Log.Builder(kind).tag("privacy_action").optional(options).build());
    }
}
