/*
 * Decides whether debug map styling is on: the build must be debuggable, and the "close map style"
 * flag in its private preferences file must be unset.
 */
package com.meituan.sankuai.map.unity.lib.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;

/**
 * Debug switches: a debuggable build uses the debug map style unless the developer tool's
 * "close map style" box is checked.
 */
public final class DebugUtils {
    private static final String PREFS = "map_channel_debug";
    private static final String KEY_CLOSE_MAP_STYLE = "close_map_style";

    private DebugUtils() {
    }

    public static boolean isDebug(Context context) {
        if (context == null) {
            return false;
        }
        ApplicationInfo info = context.getApplicationInfo();
        // FLAG_DEBUGGABLE comes from the manifest's debuggable attribute, so release builds always
        // get false here.
        boolean debuggable = info != null && (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        // The preference is only read for debuggable builds, because && stops early.
        return debuggable && !isCloseMapStyle(context);
    }

    public static boolean isDebugMode(Context context) {
        return isDebug(context);
    }

    public static boolean isCloseMapStyle(Context context) {
        return prefs(context).getBoolean(KEY_CLOSE_MAP_STYLE, false);
    }

    public static void setCloseMapStyle(Context context, boolean close) {
        prefs(context).edit().putBoolean(KEY_CLOSE_MAP_STYLE, close).apply();
    }

    private static SharedPreferences prefs(Context context) {
        // The application context is used so every caller reads and writes the same preferences
        // file.
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
