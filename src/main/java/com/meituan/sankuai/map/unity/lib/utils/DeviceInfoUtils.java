package com.meituan.sankuai.map.unity.lib.utils;

import android.content.Context;

/**
 * AppInfoProvider's device id under the route page's name.
 */
public final class DeviceInfoUtils {

    private DeviceInfoUtils() {
    }

    public static String getDeviceId(Context context) {
        return AppInfoProvider.getInstance().getDeviceId(context);
    }
}
