package com.meituan.sankuai.map.unity.lib.network.httpmanager;

import android.content.Context;

/**
 * The connection type as NetworkChecker reads it: 0 means offline.
 */
public class NetworkStatus {
    public static int getNetworkType(Context context) {
        return NetworkChecker.getNetworkType(context);
    }
}
