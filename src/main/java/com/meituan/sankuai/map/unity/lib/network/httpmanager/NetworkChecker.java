/*
 * Asks ConnectivityManager for the active network and maps it to one of the three constants.
 * getNetworkState and getNetworkStatus only delegate to getNetworkType, so all three give the same
 * answer. A null context, a missing service or any exception falls back to NETWORK_NONE.
 */
package com.meituan.sankuai.map.unity.lib.network.httpmanager;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Reads the active connection: 0 when there is none, 1 for Wi-Fi, 2 for any other network.
 */
public class NetworkChecker {
    public static final int NETWORK_NONE = 0;
    public static final int NETWORK_WIFI = 1;
    public static final int NETWORK_MOBILE = 2;

    public static int getNetworkType(Context context) {
        if (context == null) {
            return NETWORK_NONE;
        }
        // Exceptions from the system service calls also become NETWORK_NONE; callers get no
        // exception.
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
            // A network that exists but is not connected yet counts as none.
            if (info == null || !info.isConnected()) {
                return NETWORK_NONE;
            }
            // Any type other than Wi-Fi, such as ethernet, reads as NETWORK_MOBILE.
            return info.getType() == ConnectivityManager.TYPE_WIFI ? NETWORK_WIFI : NETWORK_MOBILE;
        } catch (Exception e) {
            return NETWORK_NONE;
        }
    }

    public static int getNetworkState(Context context) {
        return getNetworkType(context);
    }

    public static int getNetworkStatus(Context context) {
        return getNetworkType(context);
    }
}
