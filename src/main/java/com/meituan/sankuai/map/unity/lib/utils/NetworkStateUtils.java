/*
 * Checks whether the device has a connected active network through ConnectivityManager, and passes
 * the debug-build check straight to DebugUtils.
 */
package com.meituan.sankuai.map.unity.lib.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态与调试包判断
 */
public final class NetworkStateUtils {

    private NetworkStateUtils() {
    }

    /**
     * 当前有已连接的网络
     */
    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        // Each missing piece (context, manager, or active network info) counts as offline rather
        // than throwing.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isDebugMode(Context context) {
        return DebugUtils.isDebugMode(context);
    }
}
