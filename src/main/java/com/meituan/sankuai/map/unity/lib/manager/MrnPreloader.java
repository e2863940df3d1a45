/*
 * Records each RN bundle name once in a static insertion-ordered set and logs the first request
 * for it; the method is synchronized because the set itself is not thread-safe.
 */
package com.meituan.sankuai.map.unity.lib.manager;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * RN 页面包的预加载请求：每个包只请求一次，记下请求过的包名，由 RN 容器据此提前准备
 */
public final class MrnPreloader {

    private static final String TAG = "MrnPreloader";
    private static final Set<String> REQUESTED = new LinkedHashSet<>();

    private MrnPreloader() {
    }

    public static synchronized void preload(Context context, String bundleName) {
        if (context == null || TextUtils.isEmpty(bundleName) || !REQUESTED.add(bundleName)) {
            return;
        }
        Log.d(TAG, "preload " + bundleName);
    }
}
