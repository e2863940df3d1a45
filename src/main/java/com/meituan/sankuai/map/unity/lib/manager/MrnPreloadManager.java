/*
 * Forwards to MrnPreloader.preload, which drops null contexts, empty names and bundles already
 * requested.
 */
package com.meituan.sankuai.map.unity.lib.manager;

import android.content.Context;

/**
 * MrnPreloader under the travel page's name.
 */
public final class MrnPreloadManager {

    private MrnPreloadManager() {
    }

    public static void preload(Context context, String bundleName) {
        MrnPreloader.preload(context, bundleName);
    }
}
