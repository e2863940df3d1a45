package com.meituan.sankuai.map.unity.lib.utils;

import android.content.Context;

/**
 * DebugUtils' debug map style switch under the route page's name.
 */
public final class MapStyleDebugUtils {

    private MapStyleDebugUtils() {
    }

    public static boolean isDebugStyleEnabled(Context context) {
        return context != null && DebugUtils.isDebug(context);
    }
}
