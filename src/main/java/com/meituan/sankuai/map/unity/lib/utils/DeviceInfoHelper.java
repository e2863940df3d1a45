package com.meituan.sankuai.map.unity.lib.utils;

/**
 * AppInfoProvider under the route and card pages' name.
 */
public final class DeviceInfoHelper {

    private DeviceInfoHelper() {
    }

    public static AppInfoProvider getInstance() {
        return AppInfoProvider.getInstance();
    }
}
